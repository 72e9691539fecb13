/*
 * Empty package-private class with no members or behavior.
 */
package com.alibaba.sdk.android.mac.degrade;

class SpdcPlaceholder {
}
