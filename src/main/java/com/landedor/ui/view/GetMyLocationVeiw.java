/*
 * TextView that fills in the user's current place when clicked. A click starts LocationHelper. The
 * location it returns goes to an AddressDialog search, and the address picked there sets this
 * view's text, colour and selected state before the dialog is dismissed. The helper and the dialog
 * are made once and reused on later clicks. A detached view dismisses any open dialog.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.location.BDLocation;
import com.landedor.ui.R;
import com.landedor.ui.adapter.AddressAdapter.AddressItem;
import com.landedor.ui.dialog.AddressDialog;
import com.landedor.ui.listener.ItemCallback;
import com.landedor.ui.util.LocationHelper;

public class GetMyLocationVeiw extends AppCompatTextView implements View.OnClickListener {

	public GetMyLocationVeiw(Context context) {
		this(context, null);
	}

	public GetMyLocationVeiw(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GetMyLocationVeiw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setOnClickListener(this);
	}

	private LocationHelper locationHelper;

	private void getLocationAndShowAddress() {
		if (locationHelper == null) {
			locationHelper = new LocationHelper();
		}
		locationHelper.startLocation(getContext(), locationListener);
	}

	private AddressDialog addressDialog;

	private LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {

		@Override
		public void onLocation(BDLocation loc) {
			// The dialog is made on the first fix only, and its callback is wired once then.
			if (addressDialog == null) {
				addressDialog = new AddressDialog(getContext());
				addressDialog.setCallback(addressCallback);
			}
			addressDialog.searchAddress(loc);
		}
	};

	private ItemCallback<AddressItem> addressCallback = new ItemCallback<AddressItem>() {

		@Override
		public void onItem(AddressItem address) {
			// A null address or one without a POI shows the no-location placeholder. Only the
			// non-null case also updates the selected state and colour.
			if (address != null) {
				setSelected(address.getPoi() != null);
				setTextColor(getResources().getColor(
						address.getPoi() == null ? R.color.color_86888a
								: R.color.color_40aef8));
				if (address.getPoi() != null) {
					setText(address.getPoi().getName());
				} else {
					setText("无位置");
				}
			} else {
				setText("无位置");
			}
			addressDialog.dismiss();
		}
	};



	@Override
	public void onClick(View v) {
		getLocationAndShowAddress();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Dismissed here so the dialog does not outlive the view's window.
		if (addressDialog != null) {
			addressDialog.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
