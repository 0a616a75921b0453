/*
 * Decodes image files into bitmaps scaled against a target size, and resolves a content URI to a
 * file path. Both file decoders make the same two passes with one Options object. The first pass
 * sets inJustDecodeBounds to read only the image size. An inSampleSize is then derived from the
 * longer side, and the second pass decodes the pixels. scaleToScreenWidth instead resizes an
 * already decoded bitmap so its width matches the display width from UiUtils.getDisplayMetrics2.
 */
package com.quatelin.framework.emotion;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

public final class BitmapUtil
{
    /**
     * Returns null, without decoding, when path does not name an existing regular file. A null sz
     * decodes at full size with sample size 1. Otherwise sz.width or sz.height must be non-zero,
     * because the division on the longer side would throw.
     */
    public static Bitmap decodeSampledFile(String path, ScreenSize sz)
    {
        Bitmap bm = null;
        if (!new File(path).isFile())
        {
            return bm;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;

        if (null != sz)
        {
            // Only the longer side is compared, and a square image takes the height branch. For
            // example, a 3000x2000 file against a width of 1080 gives 3000 / 1080 + 1 = 3.
            if (outWidth > outHeight)
            {
                if (outWidth > sz.width)
                {
                    options.inSampleSize = outWidth / sz.width + 1;
                }
            }
            else
            {
                if (outHeight > sz.height)
                {
                    options.inSampleSize = outHeight / sz.height + 1;
                }
            }
        }
        // The flag must be cleared, or the second decode would again return no bitmap and only
        // fill in the bounds.
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(path, options);

        return bm;
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query result. The resolver must
     * return a cursor with at least one row for contentUri. The cursor is closed before the path
     * is returned.
     */
    public static String getPathFromUri(Uri contentUri, ContentResolver resolver)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = resolver.query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);

        cursor.close();

        return result;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap scaleToScreenWidth(Context context, Bitmap sourceBitmap)
    {
        DisplayMetrics dm = UiUtils.getDisplayMetrics2(context);
        int defaultWidth = dm.widthPixels;

        Bitmap result = null;
        if (null != sourceBitmap)
        {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();

            // The scale maps the source width onto the screen width and is applied to both sides
            // to keep the aspect ratio. A 540x960 bitmap on a 1080-pixel-wide screen gets scale
            // 2.0 and becomes 1080x1920. A wider source is shrunk instead.
            float scale = defaultWidth / (float) width;
            int newWidth = (int) (width * scale);
            int newHeight = (int) (height * scale);

            result = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight , false);
        }
        return result;
    }

    /**
     * 按屏幕尺寸对图片尺寸进行缩放
     */
    public static Bitmap decodeScaledFile(Context context, final String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        DisplayMetrics dm = UiUtils.getDisplayMetrics2(context);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Unlike decodeSampledFile, this division has no +1 and always uses the screen size. A
        // 3000x2000 file on a 1080-wide screen samples at 2, and a file within the screen keeps 1.
        options.inSampleSize = 1;
        if (outWidth > outHeight)
        {
            if (outWidth > screenWidth)
            {
                options.inSampleSize = outWidth / screenWidth;
            }
        }
        else
        {
            if (outHeight > screenHeight)
            {
                options.inSampleSize = outHeight / screenHeight;
            }
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

}
