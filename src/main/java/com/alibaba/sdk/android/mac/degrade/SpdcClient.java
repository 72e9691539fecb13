/*
 * Chooses, per URL, how a connection is opened: a plain platform connection while degraded, a
 * connection opened with protocol argument 8 and marked degraded for whitelisted port-80 HTTP
 * hosts, or protocol argument 1 otherwise. Degradation holds while a fallback route exists
 * (NetworkClient.updateSysProxy sets it from the system proxy), while setDegradation forced it, or
 * while the rate check's flag is set. When the rate check trips, open sets degradeActive and
 * schedules a DegradeResetTask to clear it 30 minutes later.
 */
package com.alibaba.sdk.android.mac.degrade;

import android.content.Context;

import com.alibaba.sdk.android.mac.client.ClientMode;
import com.alibaba.sdk.android.mac.internal.http.HttpUrlConnectionImpl;
import com.alibaba.sdk.android.mac.transport.NetworkClient;
import com.alibaba.sdk.android.mac.transport.TraceLogger;
import com.alibaba.sdk.android.mac.util.SdkSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于SPDY的专用通信HTTP客户端。
 */
public class SpdcClient extends NetworkClient {

    private static final String TAG = "SPDU_SpdcClient";

    public static SdkSettings settings = SdkSettings.getInstance();

    /**
     * Static, so setDegradation on any instance changes the choice for every SpdcClient.
     */
    private static AtomicBoolean forceDegrade = new AtomicBoolean(false);
    // 当触发降级后，SDK将在HTTP模式下运行30分钟
    static AtomicBoolean degradeActive = new AtomicBoolean(false);

    private static Environment2 environment = Environment2.ONLINE;

    private Context appContext;

    private Timer timer = new Timer();

    /**
     * super() sets mode 2 first; this call runs after it, so mode 8 is the one left set.
     */
    public SpdcClient() {
        super();
        ClientMode.setMode(8);
    }

    public static Environment2 getEnvironment() {
        return environment;
    }

    /**
     * 检测最近20秒内的请求次数是否达到5次。
     */
    protected boolean isRateLimited() {
        // Sliding 20-second window over PresetHosts.requestTimes, trimmed from the oldest end;
        // with entries at now-25s, now-15s and now-5s, the first is dropped and 2 remain, so not
        // limited.
        long now = System.currentTimeMillis();
        // 排除20秒以前的时间点
        while (!PresetHosts.requestTimes.isEmpty() && (Long) PresetHosts.requestTimes.first() + 20 * 1000 < now) {
            PresetHosts.requestTimes.pollFirst();
        }
        return PresetHosts.requestTimes.size() >= 5;
    }

    protected boolean shouldDegrade() {
        // 如果使用了系统代理或触发降级，则使用 HTTP 或系统代理连接
        return getFallbackRoute() != null || forceDegrade.get() || degradeActive.get();
    }

    @Override
    protected void refreshProxy() {
        super.refreshProxy();
        // 延迟10秒后再标记初始化完成
		try {
			// Blocks the calling thread for 10 seconds before ClientMode is marked initialized.
			Thread.sleep(10 * 1000);
		} catch (InterruptedException err) {
			// 恢复中断标记，不标记初始化完成
			Thread.currentThread().interrupt();
			return;
		}
		ClientMode.markInitialized();
    }

    @Override
    public synchronized void attach(Context context) {
        // A second attach returns silently, even with a different or null context, because this
        // check runs before the null check.
        if (appContext != null) {
            return; // already attached.
        }

        if (context == null) {
            throw new IllegalArgumentException("The application context can't be null!");
        }

        this.appContext = context;
        super.attach(this.appContext);
    }

    @Override
    public HttpURLConnection open(URL url) throws IOException {
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }

        int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
        if (shouldDegrade()) {
        	TraceLogger.debug(TAG, "[open] -  SysProxy?: " + getFallbackRoute() + " force degradation?: " + forceDegrade);
            return (HttpURLConnection) url.openConnection();
        } else if (isRateLimited()) {
            // The request that trips the limit also goes out plainly; later calls take the
            // shouldDegrade branch until the task resets the flag after 1800 s.
            degradeActive.set(true);
            timer.schedule(new DegradeResetTask(this), 1800 * 1000);
            return (HttpURLConnection) url.openConnection();
        } else if (!"https".equals(url.getProtocol()) && port == 80 && PresetHosts.hostWhiteList.contains(url.getHost())) {
            HttpURLConnection connection = openConnectionWithProtocol(url, 8);
            ((HttpUrlConnectionImpl) connection).setDegraded();
            return connection;
        } else {
            TraceLogger.debug(TAG, "[open] -  inWhiteList?: " + PresetHosts.hostWhiteList.contains(url.getHost()));
            TraceLogger.debug(TAG, "[open] - via http mode: " + url.toString());
            return openConnectionWithProtocol(url, 1);
        }
    }

    public synchronized void setDegradation(boolean shouldDegrade) {
        forceDegrade.set(shouldDegrade);
    }
}
