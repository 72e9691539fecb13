/*
 * Event carrying a text string together with an int count.
 */
package com.landedor.ui.event;

public class TextEvent implements Event {

    public String text;
    public int count;

}
