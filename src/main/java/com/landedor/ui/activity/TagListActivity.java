/*
 * Lists content for one tag (taken from the Intent) in a single SucaiListFragment and offers two
 * tabs, "recommend" and "new". A tab tap changes the fragment's tag name to "good" or "new",
 * refreshes it and swaps the selected tab styling, with currentTab preventing a reload of the tab
 * already shown. The fragment is added only on a fresh start; after recreation the restored one is
 * looked up and reused.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.fragment.SucaiListFragment;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.view.NormalTitleLayout;

/**
 * 标签所对应的列表界面 （推荐、最新）
 *
 */
public class TagListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SucaiListFragment tagFragment;
    private TextView tvRecommend;
    private View tabRecommend;

    private TextView tvNew;
    private View tabNew;

    /**
     * Starts at 1 to match the "good" tag name given to the fragment in onCreate.
     */
    private int currentTab = 1; // 1: 推荐  2:最新

    private void initTab(){
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        tabRecommend = findViewById(R.id.tab_recommend);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tabNew = findViewById(R.id.tab_new);

        findViewById(R.id.rl_recommend).setOnClickListener(this);
        findViewById(R.id.rl_new).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_recommend:
                // Tapping the tab already selected does nothing, avoiding a needless refresh.
                if (currentTab == 1)
                    return;
                currentTab = 1;
                tagFragment.setTagName("good");
                tagFragment.refresh();
                tvRecommend.setSelected(true);
                tabRecommend.setVisibility(View.VISIBLE);
                tvNew.setSelected(false);
                tabNew.setVisibility(View.GONE);
                break;
            case R.id.rl_new:
                if (currentTab == 2)
                    return;
                currentTab = 2;
                tagFragment.setTagName("new");
                tagFragment.refresh();
                tvRecommend.setSelected(false);
                tabRecommend.setVisibility(View.GONE);
                tvNew.setSelected(true);
                tabNew.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        String tagName = getIntent().getStringExtra("intent_tag");
        String content_type = getIntent().getStringExtra("CONTENT_TYPE");
        initTab();
        ((NormalTitleLayout) findViewById(R.id.title)).setTitleText("#" + tagName);
        ((NormalTitleLayout) findViewById(R.id.title)).setListener(new TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        if (savedInstanceState != null) {
            // The restored fragment stays; adding another would list the tag twice.
            tagFragment = (SucaiListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            // Reset to "good" to match currentTab, which starts at 1 again after recreation.
            tagFragment.setTagName("good");
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        tagFragment = new SucaiListFragment();
        Bundle arguments = new Bundle();
        // These arguments tell the fragment where it is shown and which tag and content type to
        // list.
        arguments.putString("intent_from_where", "page_tag_list");
        arguments.putString("intent_tag", tagName);
        arguments.putString("CONTENT_TYPE", content_type);
        tagFragment.setArguments(arguments);
        tagFragment.setTagName("good");
        transaction.add(R.id.fragment, tagFragment);
        transaction.commit();
    }

    public static void start(Context context, String tag) {
        // Only the tag is put in the Intent, so CONTENT_TYPE read in onCreate is null for screens
        // opened through here.
        context.startActivity(new Intent(context, TagListActivity.class)
                .putExtra("intent_tag", tag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
