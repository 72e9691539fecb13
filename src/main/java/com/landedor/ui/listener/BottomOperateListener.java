package com.landedor.ui.listener;

import com.landedor.ui.model.CommentFlagInfo;

/**
 * Clicks of the item detail's bottom bar (SucaiDetailActivityBottomOperateView).
 */
public interface BottomOperateListener {

    void onCommentClick();

    void onFavClick();

    void onFlowerClick();

    /**
     * @param content the typed text, possibly empty
     * @param replyTarget the comment replied to, or null for a plain comment
     */
    void onSendClick(String content, CommentFlagInfo replyTarget);
}
