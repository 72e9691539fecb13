package com.alibaba.sdk.android.mac.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 字节数组池类。<br/>
 * Retain a set of byte arrays for recycling to avoid memory allocations.
 * 通过缓存一定数量的字节数组空间，避免频繁的内存分配。
 */
public class ByteArrayPool {
    /** 缓存字节空间数组的总容量。 */
    private final int maxSize;

    /**
     * 缓存的字节数组列表。<br/>
     * 实现回收机制，在缓存空间数组的总容量超过最大值maxSize时，通过FIFO的机制对该队列进行数据清除维护。
     */
    private List recentBuffers;

    /** 以字节空间大小order by asc形式缓存，便于定位缓存空间字节的大小。 */
    private List sortedBuffers;

    /** 当前缓存数组空间字节的总容量。 */
    private int currentSize;

    /** 字节数组大小比较器 */
    protected static final Comparator sizeComparator = new ByteArrayComparator();

    /**
     * 字节数组池构造方法。
     * @param maxSizeInBytes 最大缓存空间。
     * @param maxNumOfCachedBuffers 初始缓存的字节数组个数。
     * @param initialSizeOfBuffers 缓存初始化字节空间的大小。
     */
    public ByteArrayPool(int maxSizeInBytes, int maxNumOfCachedBuffers, int initialSizeOfBuffers) {
        this.recentBuffers = new ArrayList(); // 最近缓存的字节对象
        this.sortedBuffers = new ArrayList(64); // 由小到大排列的字节对象

        this.currentSize = 0;
        this.maxSize = maxSizeInBytes;

        // Preallocated buffers go through recycle, so maxSize still applies. If
        // initialSizeOfBuffers exceeds maxSizeInBytes, none are kept.
        for (int i = 0; i < maxNumOfCachedBuffers; i++) {
            byte[] buffer = new byte[initialSizeOfBuffers];
            recycle(buffer); // 初始化指定大小的的字节数组至数组池
        }
    }

    private synchronized void trim() {
        // 判断当前缓存空间是否超过设置的阈值
        while (this.currentSize > this.maxSize) {
            // Eviction follows recycle order: the oldest-recycled array leaves both lists first.
            byte[] item = (byte[]) this.recentBuffers.remove(0);
            this.sortedBuffers.remove(item);
            this.currentSize -= item.length;
        }
    }

    /**
     * 缓存使用过的字节空间，以便后续重复使用。
     * 
     * @param buffer 字节空间数组。
     */
    public synchronized void recycle(byte[] buffer) {
        // 空数组或超过最大容量的数组不缓存
        if (buffer == null || buffer.length > this.maxSize) {
            return;
        }

        // 将零碎字节数组块添加到池中
        this.recentBuffers.add(buffer);
        // A negative result encodes the insertion point as -(point) - 1. For example, -3 becomes
        // 2. Equal sizes are inserted at the position found.
        int pos = Collections.binarySearch(this.sortedBuffers, buffer, sizeComparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        this.sortedBuffers.add(pos, buffer);    // 在 sortedBuffers 中以数组大小，由小到大顺序添加
        this.currentSize += buffer.length;
        trim();
    }

    /**
     * 获取指定字节大小的数组空间。
     *
     * @param len 需要字节数组空间的大小。
     * @return 指定字节大小的空间。
     */
    public synchronized byte[] getBuffer(int len) {
        // The ascending scan returns the smallest cached buffer of at least len bytes. It may be
        // longer than len, so callers must rely on len, not buffer.length. A newly allocated array
        // joins the pool only once it is recycled.
        for (int i = 0; i < this.sortedBuffers.size(); i++) {
            byte[] buffer = (byte[]) this.sortedBuffers.get(i);
            if (buffer.length >= len) { // 在 sortedBuffers 中搜索是否存在字节大小满足的块
                // 存在满足大小的缓存块时，从池中取出
                this.currentSize -= buffer.length;
                this.sortedBuffers.remove(i);
                this.recentBuffers.remove(buffer);
                return buffer;
            }
        }
        // 不存在时，初始化
        return new byte[len];
    }
}
