/*
 * Orders byte arrays by length alone, letting ByteArrayPool binary-search and insert into its
 * size-sorted buffer list.
 */
package com.alibaba.sdk.android.mac.transport;

import java.util.Comparator;

/**
 * 字节数组比较器。
 */
 final class ByteArrayComparator implements Comparator {
    public int compareBySize(byte[] a, byte[] b) {
        return a.length - b.length;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareBySize((byte[]) a, (byte[]) b);
    }
}
