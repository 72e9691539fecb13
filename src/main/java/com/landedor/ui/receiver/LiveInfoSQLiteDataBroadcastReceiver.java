/*
 * Reacts to the ACTION_LIVE_INFO_UPDATED broadcast sent by DbCacheUtils.saveLiveList by reloading
 * the cached live list that matches the broadcast's data type. It then hands the list to
 * deliverLiveList, which each subclass implements. The list passed on is never null: an unknown
 * type yields an empty list.
 */
package com.landedor.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.landedor.ui.constants.LiveBroadcastActions;
import com.landedor.ui.model.LiveHomeListInfoModel;
import com.landedor.ui.livecache.DbCacheUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveInfoSQLiteDataBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to type 1, the full list ordered by sort.
        int dataType = intent.getIntExtra("intent_data_type", 1);
        if (intent.getAction().equals(LiveBroadcastActions.ACTION_LIVE_INFO_UPDATED)) {
            List<LiveHomeListInfoModel> liveinfolist=new ArrayList<LiveHomeListInfoModel>();
            switch (dataType){
                case 1:
                    liveinfolist=DbCacheUtils.getLiveListBySort(context);
                    break;
                case 2:
                    liveinfolist=DbCacheUtils.getLiveListByRelation(context,2);
                    break;
                case 3:
                    SharedPreferences prefs = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
                    // Location comes from the same "mcc" preferences; if it was never saved, the
                    // empty string matches only rows with an empty location.
                    String location=prefs.getString("location","");
                    liveinfolist=DbCacheUtils.getLiveListByLocation(context,location);
                    break;
                default:
                    break;
            }
            deliverLiveList(liveinfolist);
        }
    }

    /**
     * Called from onReceive with the reloaded list, which may be empty.
     */
    public abstract void deliverLiveList(List<LiveHomeListInfoModel> liveInfos);

}
