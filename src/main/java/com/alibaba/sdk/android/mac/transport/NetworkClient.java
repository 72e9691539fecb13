/*
 * Tracks the device's network type and system HTTP proxy for the client. attach stores the
 * context, turns on Java system proxies, reads the current proxy into the fallback route, records
 * the network type, then registers a NetworkChangeReceiver that compares later types with
 * networkType and starts networkChangeTask. The context, buffer pool and connection registry are
 * static, so every instance shares them; detectNetworkType throws until attach has set the
 * context.
 */
package com.alibaba.sdk.android.mac.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.sdk.android.mac.client.ClientMode;
import com.alibaba.sdk.android.mac.client.SpdyHttpClient;
import com.alibaba.sdk.android.mac.internal.spdy.SpdyConfig;

import java.net.InetSocketAddress;

/**
 * 网络请求客户端，负责跟踪系统代理与网络状态。
 */
public class NetworkClient extends SpdyHttpClient {
	
	private static final String TAG = "SPDU_SpduClient";
	
	// SDK的网络状态信息
    String networkType;
    /**
     * Set to true by updateNetworkType; the receiver sets it either way on each detected change.
     */
    boolean onWifi = false;
    
    /**
     * API 14 and later read the proxy from system properties; older versions ask android.net.Proxy
     * using the stored context.
     */
    private static boolean useSystemProperties = Build.VERSION.SDK_INT >= 14;
    private static Context context = null;
    
    public static ConnectionRegistry connectionRegistry = new ConnectionRegistry();
    /**
     * Byte cap of 20 buffer sizes, pre-filled with 5 buffers of SpdyConfig's buffer size.
     */
    public static ByteArrayPool bufferPool = new ByteArrayPool(SpdyConfig.getBufferSize() * 20, 5, SpdyConfig.getBufferSize());
    
    private BroadcastReceiver networkReceiver;
    
    protected Runnable networkChangeTask = new NetworkChangeTask(this);
    
    public NetworkClient() {
        super();
        ClientMode.setMode(2);
        setSpdyRetryConnectionTime(2);
    }
    
    public static Context getContext() {
        return context;
    }
    
    /**
     * 获取当前网络类型。
     *
     * @return 网络类型信息。 eg.WIFI
     */
    final String detectNetworkType() {
        // Fails with IllegalStateException before any attach has stored a context.
        if (context == null) {
            throw new IllegalStateException("Context can't be null");
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Stays "None_Network" when there is no active network, it is unavailable, or its type
        // name is null.
        String currrentNetworkType = "None_Network";
        
        if (networkInfo != null && networkInfo.isAvailable()) {
            String networkName = networkInfo.getTypeName();
            TraceLogger.debug(TAG, "[detectCurrentNetwork] - Network name:" + networkName + " subType name: " +
                    networkInfo.getSubtypeName());
            if (networkName != null) {
                currrentNetworkType = networkName;
            }
        }

        return currrentNetworkType;
    }
    
    private void updateNetworkType() {
        // 更新当前网络类型
        networkType = detectNetworkType();
        // Only ever sets onWifi to true here; clearing it is left to the receiver.
        if (networkType.equalsIgnoreCase("WIFI")) {
            onWifi = true;
        }
    }

    /**
     * 刷新代理。
     */
    protected void refreshProxy() {
        updateSysProxy();
    }
    
    public void updateSysProxy() {
        try {
            // 更新系统proxy
            String host;
            int port;
            if (useSystemProperties) {
                host = System.getProperty("http.proxyHost");
                String portString = System.getProperty("http.proxyPort");
                // A missing port property becomes -1, so the no-proxy branch runs; a non-numeric
                // port throws and the catch below clears the route.
                port = Integer.parseInt(portString != null ? portString : "-1");
            } else {
                host = android.net.Proxy.getHost(context);
                port = android.net.Proxy.getPort(context);
            }
            // 没有系统代理时清除备用代理
            if (host != null && port != -1) {
                TraceLogger.debug(TAG, "[updateSysProxy] - system http proxy: " + host + " port: " + port);
                // 当有系统代理存在时，作为备用代理
                setFallbackRoute(new ProxyConfig(ProtocolType2.HTTP, new InetSocketAddress(host, port), 0));
            } else {
        		setFallbackRoute(null);
        	}
        } catch (Exception e) {
            // 忽略无效的系统代理设置，清除备用代理。
            TraceLogger.warn(TAG, "[updateSysProxy] - Invalid proxy address: " + e.getMessage());
            setFallbackRoute(null);
        }
    }

    /**
     * 通过应用Context初始化，并注册网络变化监听。
     *
     * @param context  application context
     */
    public void attach(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context == null");
        }

        // Assigns the static field, so a later attach on any instance replaces the context for all
        // of them.
        this.context = context;

        // 使用系统代理
        System.setProperty("java.net.useSystemProxies", "true");

        // Proxy and network type are read before the receiver is registered, so networkType is set
        // before any broadcast is compared with it.
        this.updateSysProxy();
        this.updateNetworkType();

        // register the network listener
        this.networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(networkReceiver, filter);
    }
}
