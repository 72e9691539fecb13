/*
 * Shows the signed-in user's coin balance and a list of coin packages, with a link to the recharge
 * record screen. onCreate binds the views and fetches the package list once. Each onResume shows
 * the cached balance, then refreshes the user from the server, stores the result in MyApplication
 * and shows the balance again. Pull-to-refresh reruns only that user refresh. Tapping a package
 * opens a detail dialog, and the static fromLive flag decides whether a returning activity result
 * closes this screen.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.CoinAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.CoinDetailDialog;
import com.landedor.ui.model.Coin;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.TutuUsers;

import java.util.List;

import org.apache.http.Header;

/***
 * 我的金币
 */
public class MyCoinActivity extends BaseActivity implements View.OnClickListener, CoinAdapter.OnCoinClickListener
{
    private CoinAdapter coinAdapter;

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private TextView coinNumText;

    CoinDetailDialog detailDialog;

    /**
     * Static, so it holds the value from the latest launch's intent extra; it is false when the
     * extra is absent.
     */
    public static boolean fromLive;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_mycoin);
        fromLive = getIntent().getBooleanExtra("intent_from_live", false);
        // Views are bound here in onCreate, which runs before onResume, so coinNumText exists when
        // initScreenWidth first runs.
        setupStatusBar ();
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        initScreenWidth ();
        refreshUser ();
    }

    private void initScreenWidth ()
    {
        // Shows the balance cached on the current user; with no user the text is left unchanged.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            int coinnum = MyApplication.getInstance ().getCurrentUser ().getCoinnum ();
            coinNumText.setText (coinnum + "");
        }
    }

    /**
     * 初始化视图并加载金币列表
     */
    private void setupStatusBar()
    {
        initViews();
        loadCoinList();
    }

    private void initTitle ()
    {
        ((TextView)findViewById (R.id.tv_title)).setText (getString (R.string.mycoin));

        TextView rightView = (TextView) findViewById (R.id.right_textview);
        rightView.setVisibility (View.VISIBLE);
        rightView.setText (getString (R.string.recharge_record));
        rightView.setOnClickListener (this);
    }

    private void initViews() {
        initTitle ();
        coinAdapter = new CoinAdapter(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        coinNumText = (TextView) findViewById(R.id.tv_coin_num);

        refreshLayout.setOnRefreshListener(refreshListener);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(coinAdapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        coinAdapter.setOnCoinClickListener(this);
    }

    /**
     * 刷新监听器
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Pulling refreshes only the user balance; the coin list loaded in onCreate is not
            // fetched again.
            refreshUser();
        }
    };

    private void refreshUser() {
        // With no user to query, this stops the spinner that a pull may have started and skips the
        // request.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        ApiClient.getInstance().getMemberInfo(this, MyApplication.getInstance().getCurrentUser().getUid(), new JsonResponseListener<MemberEntity>(this) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void handleData(MemberEntity entity) {
                if (entity != null) {
                    TutuUsers user = entity.getUserinfo();
                    // Replaces the app-wide user, so the balance shown next comes from the fresh
                    // server data.
                    MyApplication.getInstance().setUser(user);
                    initScreenWidth();
                }
            }
        });

    }

    private void loadCoinList() {
        ApiClient.getInstance().getCoinBuyList(this, new JsonResponseListener<List<Coin>>(this) {
            @Override
            public void handleData(List<Coin> coins) {
                // Replaces the adapter's coin list with the fetched packages.
                coinAdapter.setCoins(coins);
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.handleFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);
        // When opened from live, returning from any started activity finishes this screen with
        // RESULT_OK, whatever the returned result code.
        if (fromLive) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_textview: {
                startForward(new Intent(this, RechargeRecordActivity.class));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCoinClick(int position) {
        Coin coin = coinAdapter.getCoin(position);
        // One dialog is created on the first tap and reused; each tap sets the tapped coin before
        // showing it.
        if(detailDialog == null) {
            detailDialog = new CoinDetailDialog(this);
            detailDialog.setCancelable(true);
        }
        detailDialog.setCoin(coin);
        detailDialog.show();
    }
}
