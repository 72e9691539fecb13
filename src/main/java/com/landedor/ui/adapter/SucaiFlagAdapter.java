/*
 * Lists material entries in a RecyclerView, choosing a holder type from each entry's content type
 * string, and shows one placeholder row when the list is empty. Holders report events through
 * eventCallback. The "PLAY_VOICE" event is handled here by one shared AudioPlayer, and every other
 * event is passed to the callback given to the constructor. Only one clip plays at a time. Each
 * entry's voiceIsPlaying flag is kept in step with the player, and the row is refreshed whenever
 * that flag changes. release frees the player when the list goes away.
 */
package com.landedor.ui.adapter;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.listener.KeyValueCallback;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.sucaifeed.AudioPlayer;
import com.landedor.ui.sucaifeed.SucaiItemCallback;
import com.landedor.ui.sucai.holder.NoDataViewHolder;
import com.landedor.ui.sucai.holder.PostViewHolder;
import com.landedor.ui.sucai.holder.SignatureViewHolder;
import com.landedor.ui.sucai.holder.SucaiPicViewHolder;
import com.landedor.ui.sucai.holder.SucaiVideoViewHolder;
import com.landedor.ui.sucai.holder.SucaiViewHolder;
import com.landedor.ui.sucai.holder.SucaiVoiceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SucaiFlagAdapter extends RecyclerView.Adapter<SucaiViewHolder> implements
        SucaiItemCallback {

    private List<SucaiFlagInfo> sucaiList = new ArrayList<SucaiFlagInfo>();
    /**
     * Created on the first voice tap and shared by all rows; null again after release.
     */
    private AudioPlayer voicePlayer;

    /**
     * Passed to every holder in onCreateViewHolder, so it sees all of their events before the
     * outer callback does.
     */
    private KeyValueCallback<SucaiFlagInfo> eventCallback = new KeyValueCallback<SucaiFlagInfo>() {

        @Override
        public void onKeyValue(String key, SucaiFlagInfo value) {
            switch (key) {
                case "PLAY_VOICE":
                    toggleVoice(value);
                    break;
                default:
                    if (externalCallback != null) {
                        externalCallback.onKeyValue(key, value);
                    }
            }
        }
    };
    /**
     * May be null, in which case every event except voice playback is dropped.
     */
    private KeyValueCallback<SucaiFlagInfo> externalCallback;

    public SucaiFlagAdapter(KeyValueCallback<SucaiFlagInfo> callback) {
        externalCallback = callback;
    }

    /**
     * The list the rows are bound from; a caller that changes it must notify the adapter.
     */
    public List<SucaiFlagInfo> getItems() {
        return sucaiList;
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    public SucaiFlagInfo getLastItem() {
        if (sucaiList.size() > 0)
            return sucaiList.get(sucaiList.size() - 1);
        else
            return null;
    }

    /**
     * Clears the playing flag on the entry the player last held, not on any entry passed in, then
     * redraws that row.
     */
    public void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            final SucaiFlagInfo item = voicePlayer.getFlagInfo();
            if (item != null) {
                item.getContentinfo().setVoiceIsPlaying(false);
                refreshItem(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(SucaiViewHolder holder, int position) {
        // The placeholder holder is bound with null because an empty list has no entry at position
        // 0.
        if (holder instanceof NoDataViewHolder) {
            holder.bindFlagInfo((SucaiFlagInfo) null);
        } else {
            holder.bindFlagInfo(sucaiList.get(position));
        }
    }

    @Override
    public SucaiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share the signature holder, and 3, 6 and 7 share the picture holder; -1 is
        // the empty or unknown placeholder.
        SucaiViewHolder holder = null;
        switch (viewType) {
            case 1:
            case 2:
                holder = SignatureViewHolder.create(parent);
                break;
            case 3:
            case 6:
            case 7:
                holder = SucaiPicViewHolder.create(parent);
                break;
            case 5:
                holder = PostViewHolder.create(parent);
                break;
            case 4:
                holder = SucaiVoiceViewHolder.create(parent);
                break;
            case 8:
                holder = SucaiVideoViewHolder.create(parent);
                break;
            case -1:
                holder = NoDataViewHolder.create(parent);
                break;
            default:
                break;
        }
        holder.setSucaiListener(this);
        holder.setCallback(eventCallback);
        return holder;
    }

    /**
     * start is the index of the first new entry. For example, with 10 existing entries and 5
     * added, start is 10 and rows 10 to 14 are inserted. When start is 0 the list was empty and
     * showing the placeholder row, so a full refresh replaces that row instead of inserting rows
     * next to it.
     */
    public void addItems(List<SucaiFlagInfo> items) {
        if (items != null && items.size() > 0) {
            sucaiList.addAll(items);
            final int start = sucaiList.size() - items.size();
            if (start == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, items.size());
            }
        }
    }

    /**
     * Finds the row by list lookup, so the entry must be the same object, or an equal one, held in
     * sucaiList.
     */
    public void refreshItem(SucaiFlagInfo item) {
        notifyItemChanged(sucaiList.indexOf(item));
    }

    @Override
    public int getItemCount() {
        // an empty list still shows one placeholder row
        return sucaiList.size() == 0 ? 1 : sucaiList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 so the single placeholder row counted by getItemCount gets the no-data
        // holder.
        if (sucaiList.size() <= 0) {
            return -1;
        }
        final SucaiFlagInfo item = sucaiList.get(position);
        if (item != null) {
            // Maps each content type string to the view type that onCreateViewHolder switches on;
            // an unlisted type falls back to the placeholder type.
            switch (item.getContentinfo().getType()) {
                case "qianming":
                    return 1;
                case "wangming":
                    return 2;
                case "touxiang":
                    return 3;
                case "biaoqing":
                    return 6;
                case "bizhi":
                    return 7;
                case "xqspost":
                    return 5;
                case "voice":
                    return 4;
                case "smallvideo":
                    return 8;
                default:
                    return -1;
            }
        }
        return -1;
    }

    /**
     * Clears and refills the same list object, so a reference obtained earlier from getItems stays
     * valid.
     */
    public void replaceItems(List<SucaiFlagInfo> items) {
        sucaiList.clear();
        sucaiList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Tapping an idle clip first stops the current one, which clears its flag, and only then marks
     * this entry as playing. Tapping a playing clip marks it idle and stops it. The completion
     * callback clears the flag and redraws the row when a clip ends on its own.
     */
    private void toggleVoice(final SucaiFlagInfo item) {
        if (voicePlayer == null) {
            voicePlayer = new AudioPlayer();
        }
        if (!item.getContentinfo().isVoiceIsPlaying()) {
            stopVoice();
            item.getContentinfo().setVoiceIsPlaying(true);
            voicePlayer.setPath(item.getContentinfo().getVoiceurl());
            voicePlayer.setData(item, new AudioPlayer.CompletionCallback() {
                @Override
                public void onFinished(MediaPlayer mp, SucaiFlagInfo value) {
                    value.getContentinfo().setVoiceIsPlaying(false);
                    refreshItem(value);
                }
            });
            voicePlayer.startPlaying();
        } else {
            item.getContentinfo().setVoiceIsPlaying(false);
            // stop
            voicePlayer.stop();
        }
        refreshItem(item);
    }

    /**
     * Stops any clip and frees the player; call when the list goes away. A later tap makes a new
     * player.
     */
    public void release() {
        stopVoice();
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * Stops playback when the list is detached but keeps the player, so release is still needed to
     * free it.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        stopVoice();
    }
}
