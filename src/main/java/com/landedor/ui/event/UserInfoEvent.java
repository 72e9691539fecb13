/*
 * Event carrying a TutuUsers object supplied by its only constructor.
 */
package com.landedor.ui.event;

import com.landedor.ui.model.TutuUsers;

public class UserInfoEvent implements Event {

    public TutuUsers userInfo;

    public UserInfoEvent(TutuUsers userInfo) {
        this.userInfo = userInfo;
    }
}
