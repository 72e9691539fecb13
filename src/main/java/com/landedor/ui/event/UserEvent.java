/*
 * Event carrying a TutuUsers object; the no-arg constructor leaves it null.
 */
package com.landedor.ui.event;

import com.landedor.ui.model.TutuUsers;

public class UserEvent implements Event {

    public TutuUsers user;

    public UserEvent() {
    }

    public UserEvent(TutuUsers user) {
        this.user = user;
    }
}
