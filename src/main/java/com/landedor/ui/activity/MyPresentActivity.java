/*
 * Shows a gift summary for one user: the viewer's own when no "uid" extra is passed, otherwise the
 * user named by the "uid" and "name" extras. The own page uses the mypage title and shows the
 * withdraw entry, whose onMore opens WithdrawActivity; another user's page builds its title from
 * the name. A single getGiftSummary request, sent with the uid as given, fills the GiftListAdapter
 * and the total bean text once data arrives.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.GiftListAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.GiftExt;
import com.landedor.ui.view.DrawableCenterTextView;

import org.json.JSONException;

public class MyPresentActivity extends BaseActivity {

    private GiftListAdapter adapter;
    private ListView listView;
    private DrawableCenterTextView infoText;

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_present);

        String uid = getIntent().getStringExtra("uid");
        if (uid == null) {
            ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.mypage_present));
            ((TextView) findViewById(R.id.tv_more))
                    .setText(getString(R.string.withdraw));
            findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
        } else {
            // A "name" extra must come with every "uid", as it is trimmed without a null check.
            // Names over 8 characters keep the first 7 plus "...": a 10-character name gives 7
            // characters, "..." and the page_present text, while an 8-character name is kept
            // whole.
            String name = getIntent().getStringExtra("name").trim();
            String title = name.length() > 8 ? name.substring(0, 7) + "..." + getString(R.string.page_present)
                    : name + getString(R.string.page_present);
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }

        infoText = (DrawableCenterTextView) findViewById(R.id.info);
        listView = (ListView) findViewById(R.id.mListView);

        adapter = new GiftListAdapter(this);

        ApiClient.getInstance().getGiftSummary(this, uid, new JsonResponseListener<GiftExt>(this) {
            @Override
            public void handleData(GiftExt data) throws JSONException {
                // A null result leaves the list without an adapter and the info text unchanged.
                if (data != null) {
                    adapter.setGifts(data.getGiftsummary());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    infoText.setText(data.getTotalbeannum() + "");
                }
            }
        });
    }

    public void onMore(View v) {
        Intent intent = new Intent(this, WithdrawActivity.class);
        startActivity(intent);
    }

}
