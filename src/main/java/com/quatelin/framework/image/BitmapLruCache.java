/*
 * LRU bitmap cache whose size is counted in bytes: sizeOf returns row bytes times height, so a
 * 100x100 RGB_565 bitmap weighs 200 * 100 = 20000.
 */
package com.quatelin.framework.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 最近最少使用原则的BitmapCache
 */

final class BitmapLruCache extends LruCache {
    final ImageCache owner;

    BitmapLruCache(ImageCache image, int maxSize) {
        super(maxSize);
        this.owner = image;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return (bitmap.getRowBytes() * bitmap.getHeight());
    }
}
