package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's PoiInfo, a named place near a location.
 */
public class PoiInfo {

	public String name;

	public String getName() {
		return name;
	}
}
