/*
 * Shows a list of coin packages in a RecyclerView, each row giving a coin count and a price
 * converted from hundredths to a yuan string. setCoins swaps the backing list and refreshes it,
 * and rows are inflated from item_mycoin and bound by position. Each row's layout carries its
 * position as a tag and sends taps through the adapter's own onClick. That method passes the
 * position to the registered OnCoinClickListener, so the caller can look the coin up with getCoin.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.model.Coin;

import java.util.List;

public class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.CoinViewHolder>
        implements View.OnClickListener {
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnCoinClickListener listener;

    public void setOnCoinClickListener(OnCoinClickListener listener) {
        this.listener = listener;
    }

    private Context context;
    private List<Coin> coins;

    public CoinAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference; passing null makes the adapter report zero rows.
     */
    public void setCoins(List<Coin> coins) {
        this.coins = coins;
        notifyDataSetChanged();
    }

    public Coin getCoin(int posiiton) {
        return coins.get(posiiton);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the row layout count; the tag is the bound position, stored as an Integer
        // in onBindViewHolder and read back through its string form.
        if (v.getId() == R.id.layout) {
            if (listener != null) {
                listener.onCoinClick(Integer.parseInt(v.getTag().toString()));
            }
        }
    }

    @Override
    public void onBindViewHolder(CoinViewHolder holder, int position) {
        //最后一项显示末尾间隔  Last item shows the trailing spacer
        if (position == coins.size() - 1) {
            // Only the final row hides the normal divider and shows the trailing spacer; both
            // views are set on every bind, so a recycled row never keeps the last row's state.
            holder.divider.setVisibility(View.GONE);
            holder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.lastDivider.setVisibility(View.GONE);
        }


        //设置内容  Set content
        holder.coinText.setText(getCoin(position).getCoinnum() + "");
        int money = getCoin(position).getMoneynum();
        // Prices are in hundredths: 1500 passes the test and gives "15元" by integer division,
        // while 1550 fails it and is formatted as "15.50元".
        if (money % 100 == 0) {
            holder.priceText.setText(money / 100 + "元");
        } else {
            holder.priceText.setText(String.format("%.2f元", money / 100.0));
        }

        // The tag is rewritten on every bind so a recycled row reports its current position.
        holder.layout.setTag(position);
        holder.layout.setOnClickListener(this);
    }

    @Override
    public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_mycoin, parent, false);
        return new CoinViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list before setCoins gives an empty list rather than a crash.
        return coins == null ? 0 : coins.size();
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView coinText;
        TextView priceText;
        View divider;
        View lastDivider;

        public CoinViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.layout);
            coinText = (TextView) v.findViewById(R.id.tv_coin_item);
            priceText = (TextView) v.findViewById(R.id.tv_price_item);
            divider = v.findViewById(R.id.viewspace);
            lastDivider = v.findViewById(R.id.viewspace1);

        }
    }

    public interface OnCoinClickListener {
        void onCoinClick(int position);
    }
}
