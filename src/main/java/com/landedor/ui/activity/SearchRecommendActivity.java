/*
 * Shows a list of Talent items in a RecyclerView with pull-to-refresh. onCreate binds the views
 * first, then setupStatusBar sets up the layout manager and adapter and starts the first request
 * through initScreenWidth, and every swipe calls that same method. Each response replaces the
 * contents of the list the adapter returned from getTalents, and the refresh spinner stops when
 * loading is dismissed.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.TalentRecommendAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.Talent;
import com.landedor.ui.view.NormalTitleLayout;

import java.util.List;

import org.json.JSONException;

public class SearchRecommendActivity extends BaseActivity implements View.OnClickListener {

    private NormalTitleLayout titleLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private TalentRecommendAdapter adapter;
    /**
     * Holds whatever list adapter.getTalents() returns; handleData clears and refills it, then
     * notifies the adapter so the rows match.
     */
    private List<Talent> talents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recommend);
        // Views must be bound before setupStatusBar, which dereferences recyclerView and
        // refreshLayout.
        bindViews();
        setupStatusBar();
    }

    private void initScreenWidth() {
        // Fetches the talent list; the same request serves the first load and every swipe refresh.
        ApiClient.getInstance().getTalentList(this, new JsonResponseListener<List<Talent>>(this) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
                // Stops the swipe spinner when the request's loading ends, so a refresh started by
                // a swipe does not keep spinning.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void handleData(List<Talent> data) throws JSONException {
                // Clearing before adding replaces the old page instead of appending to it, so
                // repeated refreshes do not duplicate rows.
                talents.clear();
                talents.addAll(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.returnhome_img) {
            finish();
        }
    }

    private void setupStatusBar() {
        layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TalentRecommendAdapter();
        talents = adapter.getTalents();
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initScreenWidth();
            }
        });
        // Initial load; without it the list stays empty until the user swipes.
        initScreenWidth();
    }

    private void bindViews() {
        titleLayout = (NormalTitleLayout)findViewById(R.id.title);
        titleLayout.setListener(new TitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.rv_search_recommend);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_search_recommend);
    }
}
