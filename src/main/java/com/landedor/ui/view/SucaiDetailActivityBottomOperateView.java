/*
 * A bottom bar for a detail screen that switches between two zones. The operation zone holds the
 * comment, flower and favourite buttons; the input zone holds a text box and a send button. A
 * single onClick switch routes clicks to a BottomOperateListener. setInputMode swaps the visible
 * zone and shows or hides the soft keyboard; when it leaves input mode, it also clears the text,
 * the hint and the reply target. replyTo stores the comment being answered, so the next send
 * passes it along with the text.
 */
package com.landedor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.listener.BottomOperateListener;
import com.landedor.ui.model.CommentFlagInfo;
import com.landedor.ui.model.SucaiInfo;

public class SucaiDetailActivityBottomOperateView extends FrameLayout implements View.OnClickListener{

    // 输入区域
    private View inputZone;

    // 操作区域
    private View operateZone;
    private TextView commentButton;
    private TextView flowerButton;
    private TextView favButton;

    private EditText chatInput;

    private BottomOperateListener listener;
    /**
     * Comment being answered. It is null for a plain comment and is reset each time input mode is
     * left.
     */
    private CommentFlagInfo replyTarget;

    public SucaiDetailActivityBottomOperateView(Context context) {
        this(context, null);
    }

    public SucaiDetailActivityBottomOperateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiDetailActivityBottomOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.view_sucai_detail_bottom_comment_layout, this);
        inputZone = findViewById(R.id.ll_input_zone);
        operateZone = findViewById(R.id.ll_operate_zone);

        commentButton = findViewById(R.id.tv_operate_comment);
        flowerButton = findViewById(R.id.tv_operate_flower);
        favButton = findViewById(R.id.tv_operate_fav);

        chatInput = findViewById(R.id.et_chat);

        commentButton.setOnClickListener(this);
        flowerButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        findViewById(R.id.iv_leave_comment).setOnClickListener(this);
        findViewById(R.id.tv_send_msg).setOnClickListener(this);
    }

    /**
     * A count of 0 shows empty text instead of "0". A flag equal to 1 marks the matching button as
     * selected.
     */
    public void bindSucaiInfo(SucaiInfo sucaiInfo) {
        flowerButton.setSelected(sucaiInfo.getIsflower() == 1);
        favButton.setSelected(sucaiInfo.getIsfav() == 1);
        flowerButton.setText(sucaiInfo.getFlower() > 0 ? sucaiInfo.getFlower()+"" : "");
        favButton.setText(sucaiInfo.getFavcount() > 0 ? sucaiInfo.getFavcount()+"" : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tells the listener and then returns to the operation zone.
            case R.id.iv_leave_comment://留言
                if (listener != null) {
                    listener.onCommentClick();
                }
                setInputMode(false);
                break;
            // Only switches to the input zone; the listener is not told.
            case R.id.tv_operate_comment:
                setInputMode(true);
                break;
            case R.id.tv_operate_fav:
                if (listener != null) {
                    listener.onFavClick();
                }
                break;
            case R.id.tv_operate_flower:
                if (listener != null) {
                    listener.onFlowerClick();
                }
                break;
            case R.id.tv_send_msg:
                if (listener != null) {
                    // Passes the raw text, which may be empty, along with the current reply
                    // target, which may be null.
                    listener.onSendClick(chatInput.getText().toString(), replyTarget);
                    chatInput.setText("");
                }
                // With no listener, the text is still cleared here, because leaving input mode
                // empties the box.
                setInputMode(false);
                break;
            default:break;
        }
    }

    public void setBottomOperateListener(BottomOperateListener listener) {
        this.listener = listener;
    }


    /**
     * 设置输入模式
     * @param inputMode 是否显示输入区域
     */
    public void setInputMode(boolean inputMode) {

        // The casts below need the view's context to be an Activity; any other context throws
        // ClassCastException.
        if (inputMode) {
            // 显示输入区域
            inputZone.setVisibility(VISIBLE);
            operateZone.setVisibility(GONE);

            // Focus is requested before showing the keyboard so that typing goes into chatInput.
            chatInput.requestFocus();
            shouji.gexing.framework.utils.DeviceUtil.showKeyboard((Activity) getContext());
        }else {
            // 隐藏输入区域
            shouji.gexing.framework.utils.DeviceUtil.hideKeyboard((Activity) getContext());

            chatInput.clearFocus();
            inputZone.setVisibility(GONE);
            operateZone.setVisibility(VISIBLE);
            chatInput.setText("");

            // Dropping the target here means a later plain comment does not reply to an old
            // comment.
            replyTarget = null;
            chatInput.setHint(R.string.hint_chat_send);
        }
    }

    /**
     * 回复某人
     * @param replyUserCommentInfo 被回复的评论
     */
    public void replyTo(CommentFlagInfo replyUserCommentInfo) {
        // The comment's nested user info must be non-null, because the nickname is read straight
        // through it.
        replyTarget = replyUserCommentInfo;
        chatInput.setHint("回复@" + replyUserCommentInfo.getCommentinfo().getUserinfo().getNickname());
        setInputMode(true);
    }

    /**
     * True while the input zone is shown, meaning setInputMode(true) was the last call.
     */
    public boolean isInputShowing() {
        return inputZone.getVisibility() == VISIBLE;
    }
}
