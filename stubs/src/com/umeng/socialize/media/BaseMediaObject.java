package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's BaseMediaObject, the common type of what a share carries
 * (image, emoji, web page). Nothing is shared here.
 */
public abstract class BaseMediaObject {
}
