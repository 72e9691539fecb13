package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation, one location fix. The stand-in client
 * delivers only a fix it was given (LocationClient.setGivenLocation), built with these setters.
 */
public class BDLocation {

	/** The location server failed; no usable fix. */
	public static final int TypeServerError = 167;

	private String city;
	private double latitude;
	private double longitude;
	private int locType;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}
}
