/*
 * Marker interface with no methods; SucaiViewHolder.setSucaiListener accepts one but does not keep
 * it.
 */
package com.landedor.ui.sucaifeed;

public interface SucaiItemCallback {
}
