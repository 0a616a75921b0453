/*
 * Holds a mutable width and height pair in pixels. fromContext fills it from the display metrics,
 * and decodeSampledFile takes it as its target size.
 */
package com.quatelin.framework.emotion;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenSize
{
    public int width;
    public int height;

    public ScreenSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public static ScreenSize fromContext(Context context)
    {
        DisplayMetrics dm = UiUtils.getDisplayMetrics2(context);
        // Multiplying by 1.0f and truncating leaves the pixel counts unchanged.
        int width = (int) (1.0f * dm.widthPixels);
        int height = (int) (1.0f * dm.heightPixels);
        return new ScreenSize(width, height);
    }

}
