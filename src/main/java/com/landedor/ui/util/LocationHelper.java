package com.landedor.ui.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot location: startLocation asks the Baidu location client for a fix with address and
 * hands the first usable one to the callback, then stops the client.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocation(BDLocation location);
    }

    private LocationClient locationClient;
    private LocationCallback callback;

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A server error stops the client without a callback, so the next startLocation
            // asks again.
            if (location == null) {
                return;
            }
            if (location.getLocType() == BDLocation.TypeServerError) {
                locationClient.stop();
                return;
            }
            locationClient.stop();
            if (callback != null) {
                callback.onLocation(location);
            }
        }
    };

    public void startLocation(Context context, LocationCallback callback) {
        this.callback = callback;
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setIsNeedLocationPoiList(true);
            locationClient.setLocOption(option);
        }
        locationClient.start();
    }
}
