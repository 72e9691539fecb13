package com.landedor.ui.event;

/**
 * Bus event carrying a sucai type, its id, a list position (the favourite count when a
 * favourite changes) and the isfav flag.
 */
public class SucaiEvent implements Event {

    public String sucaiType;
    public String sucaiId;
    public int position;
    public int isFav;

}
