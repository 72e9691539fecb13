/*
 * Shows a paged list of withdrawal records with a summary line of totals above it. onCreate
 * connects the RecyclerView to LogAdapter, which reads straight from logList, and then
 * setupStatusBar starts both the first page request and the totals request. Each page request
 * sends the order_no of the last loaded entry as a cursor, with a page size of "10". The scroll
 * listener asks for the next page when the last row is visible during a downward scroll, and it
 * keeps doing so until hasMore turns false. logList is the state shared by the listener, the
 * loader and the adapter.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.WithDrawLogEntity;
import com.landedor.ui.model.WithDrawTotalEntity;

import java.util.ArrayList;
import java.util.List;

public class WithDrawLogActivity extends BaseActivity {

    RecyclerView recyclerView;
    private LinearLayoutManager         layoutManager;
    private LogAdapter                  adapter;
    private int       lastVisiblePosition;
    /**
     * Set to false once a page comes back empty or shorter than 10 entries and never set back to
     * true, so paging stops for the life of the activity.
     */
    private boolean   hasMore = true;
    /**
     * Created in onCreate before the adapter is attached, because getItemCount reads its size; it
     * holds every loaded page in the order the server returned them.
     */
    private List<WithDrawLogEntity> logList;

    private TextView hintView;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // load the next page once the last item is reached while scrolling down
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // Example: with 10 rows loaded, a last visible position of 9 gives 9 + 1 == 10, so a
            // downward scroll (dy > 0) at the end asks for more, while an upward scroll or a
            // layout pass with dy <= 0 does not. Each qualifying scroll event sends a request, so
            // several can be in flight for the same cursor.
            if (lastVisiblePosition + 1 == adapter.getItemCount() && dy > 0) {
                if (hasMore) {
                    refreshData();
                }
            }
        }
    };

    private void refreshData() {
        // A null cursor asks for the first page; otherwise the last loaded order_no tells the
        // server where to continue.
        String lastid = null;
        if (logList != null && logList.size() > 0) {
            lastid = logList.get(logList.size() - 1).getOrder_no();
        }
        // Captured so the callback can compare the cursor it sent with the list's tail at the time
        // the response arrives.
        final String requestedId = lastid;

        ApiClient.getInstance().getExtractList(this, lastid, "10", new JsonResponseListener<List<WithDrawLogEntity>>(this) {
            @Override
            public void handleData(List<WithDrawLogEntity> data) {
                // Recomputes the tail after the response. Example: two requests both sent with
                // cursor A; the first appends entries ending in B, so the second sees B differ
                // from A and returns without adding the same page again.
                String currentId = null;
                if (logList != null && logList.size() > 0) {
                    currentId = logList.get(logList.size() - 1).getOrder_no();
                }
                // A page for a cursor that is no longer the last entry was already appended.
                if (!TextUtils.equals(requestedId, currentId)) {
                    return;
                }
                if (data != null && data.size() > 0) {
                    if (logList == null) {
                        logList = new ArrayList<WithDrawLogEntity>();
                    }
                    logList.addAll(data);

                    // Redraws the whole list, not only the appended range.
                    adapter.notifyDataSetChanged();

                    // A page shorter than the requested 10 is treated as the last one.
                    if (data.size() < 10) {
                        hasMore = false;
                    }
                } else {
                    // A null or empty page also ends paging.
                    hasMore = false;
                }
            }
        });

    }

    /**
     * Fills the hint with zeros first, then replaces them with the passed, in-progress and maximum
     * amounts when the totals arrive; a null response leaves the zeros in place.
     */
    private void initScreenWidth() {
        hintView.setText(String.format(getString(R.string.withdrawlog_hint), 0, 0, 0));

        ApiClient.getInstance().getTotalExtract(this, new JsonResponseListener<WithDrawTotalEntity>(this) {
            @Override
            public void handleData(WithDrawTotalEntity data) {
                if (data != null) {
                    hintView.setText(String.format(getString(R.string.withdrawlog_hint), data.getPass(), data.getIng(), data.getMaxmoney()));
                }
            }
        });

    }

    /**
     * Starts the first page load and the totals load; both are asynchronous and update different
     * views.
     */
    private void setupStatusBar() {
        refreshData();
        initScreenWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_log);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        hintView = (TextView) findViewById(R.id.tv_with_hint);
        logList = new ArrayList<>();
        adapter = new LogAdapter();
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Paging depends on this listener; without it only the first page is requested.
        recyclerView.setOnScrollListener(scrollListener);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called only after the adapter and layout manager exist, because the page callback calls
        // adapter.notifyDataSetChanged and the scroll listener reads layoutManager.
        setupStatusBar();
    }

    /**
     * Reads logList directly, so any change to logList must be followed by a notify call before
     * the list redraws.
     */
    class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {


        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LogViewHolder(LayoutInflater.from(WithDrawLogActivity.this).inflate(R.layout.itme_with_draw_log, parent, false));
        }

        @Override
        public int getItemCount() {
            return logList.size();
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            WithDrawLogEntity item = logList.get(position);
            if (item != null) {
                holder.moneyView.setText(item.getMoney());
                holder.dateView.setText(item.getAddtime());
                // 提现状态，0为提现中，1为提现成功、2为驳回
                if (item.getStatus().equals("0")) {
                    holder.statusView.setText(getString(R.string.withdrawlog_item_check));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_live_name_yellow));
                    holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_check);
                    holder.reasonView.setVisibility(View.GONE);
                } else if (item.getStatus().equals("1")) {
                    holder.statusView.setText(getString(R.string.withdrawlog_item_pass));
                    holder.statusView.setTextColor(getResources().getColor(R.color.separate_color));
                    holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_pass);
                    holder.reasonView.setVisibility(View.GONE);
                } else if (item.getStatus().equals("2")) {
                    holder.statusView.setText(getString(R.string.withdrawlog_item_repulse));
                    holder.statusView.setTextColor(getResources().getColor(R.color.live_end_red));
                    holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_repulse);
                    holder.reasonView.setText(item.getReason());
                    holder.reasonView.setVisibility(View.VISIBLE);
                } else if (item.getStatus().equals("3")) {
                    // Status "3" gets the same label, colour and background as status "0".
                    holder.statusView.setText(getString(R.string.withdrawlog_item_check));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_live_name_yellow));
                    holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_check);
                    holder.reasonView.setVisibility(View.GONE);
                }
                holder.userView.setText(item.getAlipayuser());
            }

        }

        class LogViewHolder extends RecyclerView.ViewHolder {

            TextView moneyView;  //提现金额
            TextView dateView;  //提现时间
            TextView statusView;  //提现状态
            TextView userView;  //支付宝账号
            TextView reasonView;  //驳回理由

            public LogViewHolder(View itemView) {
                super(itemView);
                moneyView = (TextView) itemView.findViewById(R.id.tv_money);
                dateView = (TextView) itemView.findViewById(R.id.tv_date);
                statusView = (TextView) itemView.findViewById(R.id.tv_status);
                userView = (TextView) itemView.findViewById(R.id.tv_alipayuser);
                reasonView = (TextView) itemView.findViewById(R.id.tv_reason);

            }
        }
    }

}
