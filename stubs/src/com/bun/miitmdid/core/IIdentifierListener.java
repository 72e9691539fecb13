package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Stand-in for the MSA device-identifier SDK (a device service, not rebuilt here): the callback it would call.
 */
public interface IIdentifierListener {
	void OnSupport(boolean support, IdSupplier idSupplier);
}
