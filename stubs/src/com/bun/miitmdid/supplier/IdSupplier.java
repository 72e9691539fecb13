package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA device-identifier SDK (a device service, not rebuilt here): the identifiers it hands over.
 */
public interface IdSupplier {
	String getOAID();

	String getVAID();

	String getAAID();

	String getUDID();

	void shutDown();
}
