/*
 * Base class for sucai list row holders. It keeps the context and an outside KeyValueCallback and
 * provides three shared handlers. The tag handler opens TagListActivity with the tag text. The
 * content handler opens a detail screen for the SucaiFlagInfo stored as the clicked view's tag.
 * The operate handler deals with header and action-bar events. Subclasses inflate their layout,
 * attach these handlers and implement bindFlagInfo.
 */
package com.landedor.ui.sucai.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.listener.KeyValueCallback;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.sucaifeed.SucaiItemCallback;

public abstract class SucaiViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    /**
     * Receives the operate keys this class does not handle itself; it is set through setCallback.
     */
    private KeyValueCallback<SucaiFlagInfo> callback;

    public SucaiViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract void bindFlagInfo(SucaiFlagInfo flagInfo);

    /**
     * The body is empty, so the listener argument is not stored.
     */
    public void setSucaiListener(SucaiItemCallback listener) {

    }

    public void setCallback(KeyValueCallback<SucaiFlagInfo> callback) {
        this.callback = callback;
    }

    protected View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the two tags TagViewBuilder sets: the plain tag text under the default key and
            // the item under R.id.sucai_tag_layout.
            String tag = (String) v.getTag();
            SucaiFlagInfo flagInfo = (SucaiFlagInfo) v.getTag(R.id.sucai_tag_layout);
            Context context = v.getContext();
            Intent intent = new Intent(context, TagListActivity.class);
            // Only xqspost items add CONTENT_TYPE "shequpost"; other types send just the tag.
            if ("xqspost".equals(flagInfo.getContentinfo().getType())) {
                intent.putExtra("CONTENT_TYPE", "shequpost");
            }
            context.startActivity(intent.putExtra("intent_tag", tag));
        }
    };

    protected View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Views with no bound item, or with a tag of another type, ignore the click.
            if (tag == null) return;
            if (tag instanceof SucaiFlagInfo) {
                openDetail((SucaiFlagInfo) tag);
            }
        }
    };

    protected KeyValueCallback<SucaiFlagInfo> operateListener = new KeyValueCallback<SucaiFlagInfo>() {
        @Override
        public void onKeyValue(String key, SucaiFlagInfo entry) {
            // Known keys map to 0 to 4 and unknown keys stay -1 and fall to default, e.g.
            // "BOTTOM_OPERATE_COMMENT" gives 2 and opens the detail screen, while any other key is
            // passed on to callback.
            int index = -1;
            switch (key) {
                case "USERINFO_FOLLOW":
                    index = 0;
                    break;
                case "USERINFO_ITEM":
                    index = 1;
                    break;
                case "BOTTOM_OPERATE_COMMENT":
                    index = 2;
                    break;
                case "BOTTOM_OPERATE_FAVORITE":
                    index = 3;
                    break;
                case "BOTTOM_OPERATE_FLOWER":
                    index = 4;
                    break;
            }
            switch (index) {
                // Follow, favorite and flower keys stop here with no action and never reach
                // callback.
                case 0:
                    break;
                case 1:
                    openMemberInfo(entry);
                    break;
                case 2:
                    openDetail(entry);
                    break;
                case 3:
                    break;
                case 4:
                    break;
                default:
                    callback.onKeyValue(key, entry);
                    break;
            }
        }
    };

    private void openMemberInfo(SucaiFlagInfo flagInfo) {
        // Any value other than "0" opens the profile, and that includes null, since
        // "0".equals(null) is false.
        if (!"0".equals(flagInfo.getContentinfo().getIs_showname())) {
            context.startActivity(new Intent(context, MemberInfoActivity.class).putExtra("uid", flagInfo.getContentinfo().getUid()));
        }
    }

    protected void openDetail(SucaiFlagInfo flagInfo) {
        // xqspost items open XqsDetailActivity with the id; every other type goes to
        // SucaiDetailActivity with its type and id.
        if (flagInfo.getContentinfo().getType().equals("xqspost")) {
            context.startActivity(new Intent(context, XqsDetailActivity.class).putExtra("id", flagInfo.getContentinfo().getSucaiid()));
        } else {
            SucaiDetailActivity.start(context, flagInfo.getContentinfo().getType(), flagInfo.getContentinfo().getSucaiid());
        }
    }
}
