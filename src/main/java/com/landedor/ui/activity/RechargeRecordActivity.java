/*
 * Shows the user's recharge records in a vertical list. Each onStart asks ApiClient.getBuyList for
 * pageSize records and replaces both coinList and the inner adapter's data, so the list reloads
 * whenever the screen becomes visible. The adapter binds each record's time, a "+"-prefixed coin
 * amount and a status, which reads as credited only when the status equals "1". Pull-to-refresh
 * only hides its spinner and loads nothing.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.CoinBuyListinfo;
import com.landedor.ui.util.DrawableUtils;

import java.util.List;

/**
 * 充值记录界面
 */
public class RechargeRecordActivity extends BaseActivity
{
    /**
     * Holds the list from the latest response; the adapter is given this same reference.
     */
    private List<CoinBuyListinfo> coinList;

    private RechargeRecordAdapter adapter;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager layoutManager;

    /**
     * Sent to the server as the string "10".
     */
    private int pageSize = 10;

    private void loadRecords()
    {
        String orderNo = "";
        if (coinList != null && !coinList.isEmpty())
        {
            if (coinList.get(coinList.size() - 1).getOrder_no() != null)
            {
                orderNo = coinList.get(coinList.size() - 1).getOrder_no();
            }
        }
        // Always requests with an empty first argument and pageSize. On success the result
        // replaces the current list rather than being appended to it.
        ApiClient.getInstance().getBuyList(this, "", pageSize + "", new JsonResponseListener<List<CoinBuyListinfo>>(this)
        {
            @Override
            public void handleData(List<CoinBuyListinfo> coins)
            {
                coinList = coins;
                adapter.setData(coinList);
            }
        });
    }

    private void initTitle()
    {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.recharge_record));
    }

    private void initViews()
    {
        initTitle();

        recyclerView = (RecyclerView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The refresh gesture only stops the spinner; records are reloaded in onStart
                // instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        adapter = new RechargeRecordAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Both callbacks only call super, so scrolling triggers no loading.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    public void onBack(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargerecord_layout);
        initViews();

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Loading here rather than in onCreate fetches the records each time the activity starts,
        // including on return from another screen.
        loadRecords();
    }

    private class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.RecordViewHolder>
    {
        private List<CoinBuyListinfo> coins;

        /**
         * Stores the given reference and redraws every row; a null list gives zero rows through
         * getItemCount.
         */
        public void setData(List<CoinBuyListinfo> coins)
        {
            this.coins = coins;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position)
        {
            // Hides the spacer under the last row only. For example, with 3 records, rows 0 and 1
            // show it and row 2 does not.
            if (position == coins.size() - 1)
            {
                holder.spaceView.setVisibility(View.GONE);
            }
            else
            {
                holder.spaceView.setVisibility(View.VISIBLE);
            }
            bindItem(holder, coins.get(position));
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflates with the parent but without attaching, as RecyclerView requires, so the row
            // layout's params apply.
            RecordViewHolder holder = new RecordViewHolder(LayoutInflater.from(RechargeRecordActivity.this).inflate(
                    R.layout.item_receargerecord, parent, false));
            return holder;
        }

        @Override
        public int getItemCount()
        {
            return coins == null ? 0 : coins.size();
        }

        class RecordViewHolder extends RecyclerView.ViewHolder
        {
            TextView statusText;

            TextView coinText;

            TextView timeText;

            View spaceView;

            public RecordViewHolder(View itemView)
            {
                super(itemView);
                spaceView = itemView.findViewById(R.id.viewspace);
                statusText = (TextView) itemView.findViewById(R.id.status);
                coinText = (TextView) itemView.findViewById(R.id.coin_tv);
                timeText = (TextView) itemView.findViewById(R.id.time_tv);
            }
        }

        /**
         * Status "1" shows "已到账" (credited), selected and with no icon. Any other status shows
         * "未到账" (not credited), unselected and with the not_account icon on the left. getStatus
         * must not be null, because equals is called on it.
         */
        private void bindItem(RecordViewHolder holder, CoinBuyListinfo coinBuy)
        {
            holder.timeText.setText(coinBuy.getAddtime());
            // Prefixes the amount with a plus sign, so a coinnum of 50 shows "+50".
            holder.coinText.setText("+" + coinBuy.getCoinnum());

            if (coinBuy.getStatus().equals("1"))
            {
                // 充值到账
                holder.statusText.setText("已到账");
                holder.statusText.setSelected(true);
                holder.statusText.setCompoundDrawables(null, null, null, null);
            }
            else
            {
                holder.statusText.setSelected(false);
                holder.statusText.setText("未到账");
                holder.statusText.setCompoundDrawables(DrawableUtils.getDrawable
                        (RechargeRecordActivity.this, R.drawable.not_account), null, null, null);
            }
        }
    }

}
