/*
 * Serializable wrapper for a list of ChatEntity records; the no-argument constructor leaves the
 * list null, while the other stores the given list reference directly.
 */
package com.landedor.ui.model;

import java.io.Serializable;
import java.util.List;

public class ChatEntityExt implements Serializable {

    public ChatEntityExt() {
        super();
    }

    public ChatEntityExt(List<ChatEntity> syncsessionlist) {
        this.syncsessionlist = syncsessionlist;
    }



    private List<ChatEntity> syncsessionlist;

    public List<ChatEntity> getSyncsessionlist() {
        return syncsessionlist;
    }

    public void setSyncsessionlist(List<ChatEntity> syncsessionlist) {
        this.syncsessionlist = syncsessionlist;
    }






}
