/*
 * Bottom dialog that lists points of interest near a location for the user to pick from.
 * searchAddress starts a Baidu reverse geocode around the location and shows the dialog. The
 * asynchronous result fills the AddressAdapter, and the OK button hands the adapter's selected
 * item to the registered ItemCallback. The GeoCoder made for the search is released in dismiss.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.landedor.ui.R;
import com.landedor.ui.adapter.AddressAdapter;
import com.landedor.ui.listener.ItemCallback;
import com.landedor.ui.util.DisplayUtils;
import com.google.gson.Gson;

import java.util.List;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

public class AddressDialog extends Dialog implements View.OnClickListener, OnGetGeoCoderResultListener {


    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    /**
     * Holds the GeoCoder created by the latest searchAddress call; dismiss destroys it.
     */
    private GeoCoder mSearch;

    private View cancelView;
    private View okView;
    /**
     * Set through setCallback; while it is null, OK does nothing.
     */
    private ItemCallback<AddressAdapter.AddressItem> callback;

    public AddressDialog(Context context) {
        this(context, R.style.alert_dialog);

    }

    /**
     * info must be non-null; its latitude and longitude become the centre of a reverse geocode
     * with radius(1000), and the listener is registered before the request so the result reaches
     * onGetReverseGeoCodeResult.
     */
    public void searchAddress(BDLocation info) {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(new LatLng(info.getLatitude(), info.getLongitude())).radius(1000);
        mSearch.reverseGeoCode(option);
        // The first show runs onCreate, which builds the adapter that the later geocode result
        // fills.
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mSearch is null if searchAddress never ran, so the check lets the dialog be dismissed
        // without a search.
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog, while OK only passes the selected item to the callback and
        // leaves closing to the caller.
        switch (v.getId()) {
            case R.id.cancel_view:
                dismiss();
                break;
            case R.id.ok_view:
                if (callback != null) {
                    callback.onItem(adapter.getSelectedItem());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_address_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AddressAdapter();
        recyclerView.setAdapter(adapter);

        cancelView = findViewById(R.id.cancel_view);
        okView = findViewById(R.id.ok_view);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Anchors the window at the bottom, full width (-1 is MATCH_PARENT) and 70% of screen
        // height; for example, a 2000 px screen gives a 1400 px dialog.
        getWindow().setGravity(Gravity.BOTTOM);
        int height = DisplayUtils.getScreenHeight(getContext());
        getWindow().setLayout(-1, (int) (height * 0.7));


    }

    /**
     * Left empty because searchAddress only issues reverse geocode requests.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code is ignored, leaving the list as it was.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            String address = reverseGeoCodeResult.getAddress();
            int adCode = reverseGeoCodeResult.getCityCode();
            List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
            // The toast is only a hint: a null or empty list still goes on to setItems.
            if (poiList == null || poiList.isEmpty()) {
                ToastUtils.showShortToast(getContext(), "请检查您的定位是否打开！");
            }
            adapter.setItems(poiList);
            Logger2.log(address + "address" + "=========adCode" + adCode);
            Logger2.log(new Gson().toJson(poiList));
        }


    }

    public AddressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Takes a raw ItemCallback and stores it in the typed field; onClick calls it with an
     * AddressAdapter.AddressItem.
     */
    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }
}
