package com.landedor.ui.event;

/**
 * Bus event carrying a sucai type, its id and a list position.
 */
public class SucaiEvent implements Event {

    public String sucaiType;
    public int sucaiId;
    public int position;

}
