package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the KSY (Kingsoft Cloud) streamer SDK's ImgTexFilterMgt, which picks the beauty
 * filter of the camera picture. No picture is captured here, so no filter is made: the filter
 * list stays empty.
 */
public class ImgTexFilterMgt {

	public void setFilter(GLRender render, int type) {
	}

	public List<ImgFilterBase> getFilter() {
		return new ArrayList<ImgFilterBase>();
	}
}
