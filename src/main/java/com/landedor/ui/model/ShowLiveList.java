package com.landedor.ui.model;

import java.util.List;

/**
 * Lives shown on the square tab.
 */
public class ShowLiveList {
	public List<LiveHomeListInfoModel> showlivelist;
}
