package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address of a point, its city code
 * and the places near it.
 */
public class ReverseGeoCodeResult extends SearchResult {

	String address;
	private int cityCode;
	List<PoiInfo> poiList;

	public String getAddress() {
		return address;
	}

	public int getCityCode() {
		return cityCode;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
