package com.ksyun.media.streamer.util.gles;

/**
 * Stand-in for the KSY (Kingsoft Cloud) streamer SDK's GLRender, the OpenGL renderer the filters
 * draw with. Nothing is rendered here.
 */
public class GLRender {
}
