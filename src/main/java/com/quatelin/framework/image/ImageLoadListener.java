/*
 * Callbacks a BitmapLoadTask makes when a load starts and when its bitmap result arrives.
 */
package com.quatelin.framework.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    /**
     * 开始载入图片
     */
    void onLoadStart(Object tag);

    /**
     * 图片载入结果
     */
    void onLoadResult(Object target, Object tag, Bitmap bitmap,
                            boolean isGen);

}
