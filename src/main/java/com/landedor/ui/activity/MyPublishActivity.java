/*
 * Hosts a SucaiListFragment that lists what one user has published: the user passed in the "user"
 * extra, or the logged-in user when none is passed. The title shows the passed user's nickname
 * followed by the others' suffix, or the own-page text when no user is passed. With neither a
 * passed nor a current user it opens LoginActivity and finishes without adding a fragment. The
 * chosen user and the "page_publish" source tag reach the fragment through its arguments.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.fragment.SucaiListFragment;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.TutuUsers;

public class MyPublishActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        findViewById(R.id.returnhome_img).setVisibility(View.VISIBLE);
        findViewById(R.id.returnhome_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra must be a TutuUsers or absent; any other serializable type fails this cast.
        BaseMccUser info = (TutuUsers) getIntent().getSerializableExtra("user");
        if (info != null) {
            String name = info.getNickname().trim();
            // Nicknames over 8 characters are cut to 7 plus "...", so a 12-character nickname
            // shows 7 characters, "..." and the suffix.
            String title = name.length() > 8 ? name.substring(0, 7) + "..." : name;
            ((TextView) findViewById(R.id.title_text)).setText(title
                    + getString(R.string.mypage_publish_others));
        } else {
            ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.mypage_publish));
            info = MyApplication.getInstance().getCurrentUser();
            if (info == null) {
                startForward(new Intent(MyPublishActivity.this, LoginActivity.class));
                finish();
                return;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new SucaiListFragment();
        Bundle b = new Bundle();
        b.putString("intent_from_where", "page_publish");
        b.putSerializable("user", info);
        fragment.setArguments(b);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the earlier one, and the instance built above goes unused.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
