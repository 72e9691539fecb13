/*
 * Event carrying a media file path with its width and height.
 */
package com.landedor.ui.event;

public class MediaEvent implements Event {

    public String path;
    public int width;
    public int height;

}
