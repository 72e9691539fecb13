package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device-identifier SDK (a device service, not rebuilt here). This host has no
 * identifier service: InitSdk answers the SDK's "device not supported" code and never calls back.
 */
public class MdidSdkHelper {

	public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

	public static int InitSdk(Context context, boolean async, IIdentifierListener listener) {
		return INIT_ERROR_DEVICE_NOSUPPORT;
	}
}
