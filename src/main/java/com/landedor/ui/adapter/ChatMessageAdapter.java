/*
 * Renders a live-room chat list in a RecyclerView, where each message becomes one TextView row.
 * For most rows the text is a spannable made of an optional rich-level icon, then a clickable,
 * bold, coloured sender name, then the message body. getItemViewType splits rows into system
 * messages (type 1, plain text in the join-room layout) and all others (type 0, styled in the
 * group-chat layout). A rich-level icon missing from bitmapCache is requested from the image
 * loader; ImageCacheListener stores the loaded bitmap and schedules a full rebind, and that rebind
 * finds the icon in the cache. The message list, text builder, spans and bitmap cache are shared
 * by all rows.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.PositionEvent;
import com.landedor.ui.model.BaseMccMessage;
import com.landedor.ui.model.CustomMessage;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.MessageType;
import com.landedor.ui.model.PresentMessage;
import com.landedor.ui.model.TextMessage;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;
import shouji.gexing.framework.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {
    /**
     * Main-looper handler that ImageCacheListener uses to schedule the list refresh on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Set through setCurrentUser; while it is null every sender name gets the yellow colour.
     */
    private TutuUsers currentUser;

    /**
     * Returns the backing list itself, so callers that add or remove messages must call a notify
     * method before the RecyclerView shows the change.
     */
    public List<BaseMccMessage> getMessages() {
        return messages;
    }

    private List<BaseMccMessage> messages = new ArrayList<>();

    /**
     * Rich-level icon bitmaps keyed by icon URL; imageListener fills it and buildMessageText reads
     * it.
     */
    private Map<String,Bitmap> bitmapCache = new HashMap<>();
    /**
     * One builder is reused for every row: buildMessageText clears and refills it, so the value it
     * returns is only valid until the next call.
     */
    private SpannableStringBuilder messageBuilder = new SpannableStringBuilder("");

    /**
     * One click span is shared by all rows; on a tap it finds the message through the view tag
     * that each bind method sets under R.layout.item_group_chat, so a row must be tagged before it
     * can be tapped.
     */
    private ClickableSpan userClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            BaseMccMessage msg = (BaseMccMessage) widget.getTag(R.layout.item_group_chat);
            String uid = msg.getFrom().getUid();
            // Integer.parseInt throws NumberFormatException if the sender uid is not a decimal
            // integer.
            PositionEvent event = new PositionEvent(Integer.parseInt(uid));
            EventBus.getDefault().post(event);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the default link underline from the tappable name.
            ds.setUnderlineText(false);
        }
    };
    private StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    private ImageCacheListener imageListener = new ImageCacheListener(bitmapCache,this);
    /**
     * Static, so it reaches the adapter only through the field passed to its constructor.
     */
    private static class ImageCacheListener implements ImageLoadingListener {
        private Map<String, Bitmap> cache = null;
        private ChatMessageAdapter adapter = null;

        public ImageCacheListener(Map<String, Bitmap> cache, ChatMessageAdapter adapter) {
            this.cache = cache;
            this.adapter = adapter;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if(cache == null) {
                return;
            }
            // A failed or empty load adds nothing to the cache, so the icon stays missing and a
            // later bind asks for it again.
            if(bitmap == null) {
                return;
            }
            try
            {
                // The key is the same URL that buildMessageText looks up, so the next bind finds
                // the bitmap.
                cache.put(s,bitmap);
                if(adapter!=null) {
                    // Each loaded icon triggers a full rebind 20 ms later on the main thread; on
                    // that pass buildMessageText finds the bitmap and inserts the image span
                    // instead of asking for the load again.
                    adapter.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    },20);
                }
            }
            catch(Exception ex) {
                Logger2.log(ex.getMessage());
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    public ChatMessageAdapter() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder msgViewHolder, int position) {
        // getItemViewType returns 1 only for a CustomMessage, so the cast in the else branch
        // holds.
        int type = getItemViewType(position);
        BaseMccMessage baseMsg = messages.get(position);
        if(type == 0) {
            if (baseMsg instanceof TextMessage) {
                TextMessage msg = (TextMessage) baseMsg;
                bindTextMessage(msgViewHolder, msg);
            } else if (baseMsg instanceof PresentMessage) {
                PresentMessage msg = (PresentMessage) baseMsg;
                bindPresentMessage(msgViewHolder, msg);
            } else if (baseMsg instanceof CustomMessage) {
                CustomMessage msg = (CustomMessage) baseMsg;
                bindCustomMessage(msgViewHolder, msg);
            }
        } else {
            CustomMessage msg = (CustomMessage) baseMsg;
            // System messages show plain text, with no sender decoration and no click handling.
            msgViewHolder.messageView.setText(msg.getText());
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = null;

        // The layout chosen here must match getItemViewType, because the holder constructor turns
        // on link taps only for type 0.
        if(type == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_chat, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_join_room, viewGroup, false);
        }

        return new MessageViewHolder(view,type);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a CustomMessage whose type equals the SYS_MESSAGE value gives 1; a TextMessage,
        // a PresentMessage or any other CustomMessage gives 0.
        BaseMccMessage baseMsg = messages.get(position);
        if(baseMsg instanceof CustomMessage) {
            CustomMessage msg = (CustomMessage) baseMsg;
            if(MessageType.SYS_MESSAGE.getValue().equals(msg.getType())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Only FOLLOW and LIVE_LIGHT_TEXT come here: LiveBaseActivity lists no other type 0 custom
     * message.
     */
    private void bindCustomMessage(MessageViewHolder holder, CustomMessage msg) {
        Context context = holder.itemView.getContext();

        // A custom message type other than FOLLOW or LIVE_LIGHT_TEXT matches neither branch, and
        // no text is set here.
        if(MessageType.FOLLOW.getValue().equals(msg.getType())) {
            String presentMsg = holder.itemView.getContext().getString(R.string.live_room_follow_liver_message);
            holder.messageView.setText(buildMessageText(msg,presentMsg, holder.messageView));
            // userClickSpan reads this tag when the name is tapped.
            holder.messageView.setTag(R.layout.item_group_chat,msg);
            holder.messageView.setTextColor(ContextCompat.getColor(context,R.color.color_follow_liver_msg));
        } else if(MessageType.LIVE_LIGHT_TEXT.getValue().equals(msg.getType())) {
            String presentMsg = holder.itemView.getContext().getString(R.string.live_room_light_message);
            holder.messageView.setText(buildMessageText(msg,presentMsg,holder.messageView));
            holder.messageView.setTag(R.layout.item_group_chat,msg);
            holder.messageView.setTextColor(ContextCompat.getColor(context,R.color.white));
        }
    }

    private void bindPresentMessage(MessageViewHolder holder, PresentMessage msg) {
        Context context = holder.itemView.getContext();
        // live_present_msg is a format string, and the gift's show name fills its placeholder.
        String presentMsg = String.format(context.getString(R.string.live_present_msg),msg.getPresent().getShowname());
        holder.messageView.setText(buildMessageText(msg,presentMsg,holder.messageView));
        holder.messageView.setTag(R.layout.item_group_chat,msg);
        holder.messageView.setTextColor(ContextCompat.getColor(context,R.color.color_live_chat_present));
    }

    private void bindTextMessage(MessageViewHolder holder, TextMessage commonMsg) {
        Context context = holder.itemView.getContext();
        holder.messageView.setText(buildMessageText(commonMsg,commonMsg.getText(),holder.messageView));
        holder.messageView.setTag(R.layout.item_group_chat,commonMsg);
        holder.messageView.setTextColor(ContextCompat.getColor(context,R.color.white));
    }

    private SpannableStringBuilder buildMessageText(BaseMccMessage msg,String text,TextView msgView) {
        // Clearing also removes the spans left from the previous call.
        messageBuilder.clear();
        // The application context supplies resources and ImageSpan, so the result does not depend
        // on the row view's context.
        Context context = MyApplication.getInstance().getApplicationContext();
        MessageInfo fromInfo = msg.getFrom();
        int imgLen = 0;
        // A message without sender info gets only its body text, with no name and no click span.
        if(fromInfo != null) {
            int richLevel = fromInfo.getRichlevel();
            if(richLevel > 0) {
                // Example: richLevel 3 looks up the icon URL for level 3; on a cache miss the load
                // is requested, and the row shows no icon until the listener's rebind.
                String iconKey = ImageUrls.getRichLevelIconUrl(richLevel);
                Bitmap bitmap = bitmapCache.get(iconKey);
                if(bitmap != null) {
                    // Two spaces stand in for the icon; imgLen becomes 2 and the span covers
                    // [0,1), so the icon replaces the first space and the second separates it from
                    // the name.
                    messageBuilder.append("  ");
                    imgLen = messageBuilder.length();
                    ImageSpan imgSpan = new ImageSpan(context,bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                    messageBuilder.setSpan(imgSpan,0,imgLen-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    imageLoader.loadImage(iconKey,options,imageListener);
                }
            }

            String nickName = fromInfo.getNickname();
            if(nickName == null) {
                nickName = "";
            } else {
                // Names longer than ten characters are cut: "abcdefghijkl" becomes
                // "abcdefghij...".
                if(nickName.length()>10) {
                    nickName = nickName.substring(0,10)+"...";
                }
            }
            messageBuilder.append(nickName + ": ");
            int nameColorId = R.color.color_live_name_yellow;

            // The uid is compared as a string, so the current user's own messages get the blue
            // name colour.
            if(currentUser != null && fromInfo.getUid().equals(currentUser.getUid()+"")) {
                nameColorId = R.color.color_live_name_blue;
            }
            int color =  ContextCompat.getColor(context,nameColorId);
            ForegroundColorSpan clrSpan = new ForegroundColorSpan(color);

            // Name spans start after the icon placeholder: with the icon and nickname "Tom" the
            // text is "  Tom: " and the spans cover 2 to 7; without the icon they cover 0 to 5.
            int spanStart = imgLen;
            int spanEnd = messageBuilder.length();
            // EXCLUSIVE_EXCLUSIVE stops the body text appended next from inheriting the name's
            // click, colour and bold styling.
            messageBuilder.setSpan(userClickSpan, spanStart, spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageBuilder.setSpan(clrSpan, spanStart, spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageBuilder.setSpan(boldSpan, spanStart, spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        messageBuilder.append(text);

        // imgLen is reused to mark the end of the body text, where the trailing heart icon goes.
        imgLen = messageBuilder.length();

        if(msg instanceof CustomMessage) {
            CustomMessage cmsg = (CustomMessage) msg;
            String msgType = cmsg.getType();
            if (MessageType.LIVE_LIGHT_TEXT.getValue().equals(msgType)) {
                messageBuilder.append("  ");
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ic_live_light_heart,DynamicDrawableSpan.ALIGN_BASELINE);
                // If the body ends at length L, two spaces are appended and the heart span covers
                // L+1 to L+2, so the heart replaces the second space and the first one separates
                // it from the text.
                messageBuilder.setSpan(imgSpan, imgLen + 1, messageBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return messageBuilder;
    }

    public void setShowLoading(boolean b) {
    }

    public void setCurrentUser(TutuUsers currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Holds only the message TextView; the view type decides whether that view handles link taps.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public MessageViewHolder(View itemView,int type) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
            if(type == 0) {
                // LinkMovementMethod passes touches on to userClickSpan, and setHighlightColor(0)
                // means a tapped name shows no highlight.
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setHighlightColor(0);
            }
        }



    }


}
