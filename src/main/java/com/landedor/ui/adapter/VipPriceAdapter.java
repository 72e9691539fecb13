/*
 * Lists VIP price plans in a RecyclerView and tracks the chosen plan through each plan's selected
 * flag. setPrices preselects the 12-month plans, and a tap on a row clears every flag and selects
 * that row's plan. getSelectedPrice returns the first selected plan. Each row shows the price, a
 * struck-through original price when it differs, and a badge and discount text that depend on the
 * plan length.
 */
package com.landedor.ui.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.model.VipPrice;

import java.util.ArrayList;
import java.util.List;

public class VipPriceAdapter extends RecyclerView.Adapter<VipPriceAdapter.PriceViewHolder> {

	private List<VipPrice> prices = new ArrayList<>();

	@Override
	public int getItemCount() {
		return prices.size();
	}

	public VipPrice getSelectedPrice() {
		// Returns the first selected plan in list order, or null when none is selected.
		for (VipPrice price : prices) {
			if (price.isSelected()) {
				return price;
			}
		}
		return null;
	}

	@Override
	public void onBindViewHolder(PriceViewHolder holder, int position) {
		holder.bindPrice(prices.get(position));
	}

	/**
	 * A null list is ignored and keeps the current plans. Otherwise the flags on the caller's own
	 * objects are reset, and every 12-month plan is marked selected before the list is copied in.
	 */
	public void setPrices(List<VipPrice> prices) {
		if (prices != null) {
			this.prices.clear();
			for (VipPrice price : prices) {
				price.setSelected(false);
				if (price.getMonth() == 12) {
					price.setSelected(true);
				}
			}
			this.prices.addAll(prices);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_price, parent, false);
		return new PriceViewHolder(itemView);
	}

	public class PriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TextView descText;
		private final ImageView recommendImage;
		private final TextView discountText;
		private final TextView originalPriceText;
		private final TextView priceText;

		public PriceViewHolder(View itemView) {
			super(itemView);

			descText = (TextView) itemView.findViewById(R.id.tv_price_desc);
			recommendImage = (ImageView) itemView.findViewById(R.id.iv_vip_recommend);
			discountText = (TextView) itemView.findViewById(R.id.tv_discount);
			originalPriceText = (TextView) itemView.findViewById(R.id.tv_price_original);
			priceText = (TextView) itemView.findViewById(R.id.tv_price);
		}

		private String getDiscountText(VipPrice p) {
			String price = p.getPrice();
			String originalPrice = p.getOrigprice();
			try {
				double dis = Double.parseDouble(originalPrice) - Double.parseDouble(price);
				// Whole differences drop the decimal: 298 minus 198 gives "100", while 30 minus
				// 25.5 gives "4.5".
				if (dis % 1 == 0) {
					return String.valueOf((int)dis);
				} else {
					return String.valueOf(dis);
				}
			}catch (NumberFormatException e) {
				return "";
			}
		}

		public void bindPrice(VipPrice price) {
			itemView.setSelected(price.isSelected());
			descText.setText(price.getPricedesc());

			// Badge visibility and discount text are reset first, because a recycled holder may
			// carry a 1-month row's hidden badge or a 12-month row's discount text.
			recommendImage.setVisibility(View.VISIBLE);
			discountText.setText("");
			// setFlags replaces all paint flags, so anti-aliasing is switched back on in the next
			// line.
			originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			originalPriceText.getPaint().setAntiAlias(true);
			// The original price shows only when it is present and differs from the price.
			if (price.getOrigprice() != null && !price.getOrigprice().equals(price.getPrice())) {
				originalPriceText.setText("￥" + price.getOrigprice());
			} else {
				originalPriceText.setText("");
			}
			priceText.setText(price.getPrice());
			if (price.getMonth() == 12) {
				recommendImage.setImageResource(R.drawable.ic_vip_annual);
				discountText.setText("立省" + getDiscountText(price) + "元");
			} else if (price.getMonth() == 1) {
				recommendImage.setVisibility(View.GONE);
			} else {
				recommendImage.setImageResource(R.drawable.ic_vip_recommend);
			}

			// The plan is stored under the layout id as the tag key, and onClick reads it back
			// with the same key.
			itemView.setTag(R.layout.item_vip_price, price);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Clears every plan before selecting the tapped one, so a tap leaves a single
			// selection; then all rows are redrawn.
			for (VipPrice price : prices) {
				price.setSelected(false);
			}
			VipPrice price = (VipPrice) v.getTag(R.layout.item_vip_price);
			price.setSelected(true);
			notifyDataSetChanged();
		}
	}
}
