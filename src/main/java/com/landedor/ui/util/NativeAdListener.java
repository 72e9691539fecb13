package com.landedor.ui.util;

import com.qq.e.ads.nativ.NativeExpressAD;

/**
 * Base for the GDT express ad listeners of the feed lists: callers override only onADLoaded.
 */
public abstract class NativeAdListener implements NativeExpressAD.NativeExpressADListener {
}
