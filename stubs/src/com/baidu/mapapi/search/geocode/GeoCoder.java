package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's GeoCoder. The map search service is not reachable here: a reverse
 * geocode answers (on the main thread) with the places given to the stand-in (setGivenPlaces, e.g. by a
 * test or the start command), or "not found" when none were given.
 */
public class GeoCoder {

	private static String givenAddress;
	private static List<String> givenPlaces;

	/** The address and the names of the places near any point asked about; null places for none. */
	public static void setGivenPlaces(String address, List<String> places) {
		givenAddress = address;
		givenPlaces = places;
	}

	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					ReverseGeoCodeResult result = new ReverseGeoCodeResult();
					List<String> places = givenPlaces;
					if (places == null) {
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					} else {
						result.address = givenAddress;
						result.poiList = new ArrayList<PoiInfo>();
						for (String name : places) {
							PoiInfo poi = new PoiInfo();
							poi.name = name;
							result.poiList.add(poi);
						}
					}
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
