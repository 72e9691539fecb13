/*
 * Wraps the list of CommentFlagInfo rows, which is stored and returned by reference.
 */
package com.landedor.ui.model;

import java.util.List;

public class CommentListWrap {
    private List<CommentFlagInfo> commentlist;


    public List<CommentFlagInfo> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<CommentFlagInfo> commentlist) {
        this.commentlist = commentlist;
    }
}
