/*
 * Event carrying a single int index, set by its constructor.
 */
package com.landedor.ui.event;

public class PositionEvent implements Event {

    public int index;

    public PositionEvent(int index) {
        this.index = index;
    }
}
