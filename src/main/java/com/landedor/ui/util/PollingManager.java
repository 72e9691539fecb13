package com.landedor.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.livecache.DbCacheUtils;
import com.landedor.ui.model.LiveHomeListModle;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Polls the live list for one live tab (one manager per key). Each answer is saved into the live
 * cache with the tab's data type (DbCacheUtils.saveLiveList, which then broadcasts
 * ACTION_LIVE_INFO_UPDATED for LiveInfoSQLiteDataBroadcastReceiver) and handed to the listener.
 * A request goes out every POLL_INTERVAL until stop().
 */
public class PollingManager {

    public interface PollListener {
        void onData(LiveHomeListModle data);

        /**
         * A request failed with this status code.
         */
        void onStatus(int status);
    }

    private static final long POLL_INTERVAL = 10 * 1000L;

    private static final Map<String, PollingManager> instances = new HashMap<String, PollingManager>();

    public static synchronized PollingManager getInstance(String key) {
        PollingManager manager = instances.get(key);
        if (manager == null) {
            manager = new PollingManager();
            instances.put(key, manager);
        }
        return manager;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pollTask;
    /**
     * Bumped on every start and stop, so an answer to an older round is dropped.
     */
    private int round = 0;

    /**
     * Starts polling at once.
     * @param dataType cache list to refresh: 1 hot (by sort), 2 followed, 3 same city
     * @param isGetBanner 1 to have the home banner sent along, else 0
     * @param listType list type asked of the server
     */
    public void startPolling(final Context context, final int dataType, final PollListener listener,
            final int isGetBanner, final String listType) {
        stop();
        final int myRound = round;
        pollTask = new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().getLiveList(context, listType, String.valueOf(isGetBanner),
                        new JsonResponseListener<LiveHomeListModle>(context, false, null) {
                            @Override
                            public void handleData(LiveHomeListModle data) {
                                if (myRound != round) {
                                    return;
                                }
                                DbCacheUtils.saveLiveList(context, data, dataType);
                                if (listener != null) {
                                    listener.onData(data);
                                }
                            }

                            @Override
                            public void handleFailure(int statusCode, Header[] headers, String message,
                                    Throwable throwable) {
                                // no toast: a failed poll is retried on the next round
                                if (myRound == round && listener != null) {
                                    listener.onStatus(statusCode);
                                }
                            }
                        });
                handler.postDelayed(this, POLL_INTERVAL);
            }
        };
        handler.post(pollTask);
    }

    /**
     * Same as startPolling.
     */
    public void start(Context context, int dataType, PollListener listener, int isGetBanner, String listType) {
        startPolling(context, dataType, listener, isGetBanner, listType);
    }

    public void stop() {
        round++;
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
            pollTask = null;
        }
    }
}
