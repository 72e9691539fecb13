/*
 * Opens the image loader's HTTP connections to the address returned by ServerSetting.rewrite,
 * adding a Referer, an app User-Agent and the base class's timeouts.
 */
package com.landedor.ui.application;

import android.content.Context;

import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.constants.AppConstants;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import shouji.gexing.framework.utils.DeviceUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class CustomImageDownloader extends BaseImageDownloader {
    private Context context;

    public CustomImageDownloader(Context context) {
        super(context);
        this.context = context;

    }
    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // 自己添加请求头
        HttpURLConnection conn=super.createConnection(ServerSetting.rewrite(url),extra);
        // extra must be null or a Map<String,String>; any other object fails here with a
        // ClassCastException.
        Map<String,String> header= (Map<String,String>) extra;
         // connectTimeout and readTimeout are fields inherited from BaseImageDownloader.
         conn.setConnectTimeout(connectTimeout);
              conn.setRequestProperty("Referer", AppConstants.REFERER);
        conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgent(context, AppConstants.USER_AGENT_KEY));
             conn.setReadTimeout(readTimeout);

        // These headers are set last, so a caller's Referer or User-Agent entry replaces the
        // defaults.
        if(header!=null) {
            for (Map.Entry<String, String> item : header.entrySet()) {
                conn.setRequestProperty(item.getKey(), item.getValue());
            }
        }
        return conn;
    }

}
