/*
 * Loads one image for a view by cache flags: bit 1 reads memory, 2 reads disk, 4 writes memory and
 * 8 writes disk. start checks memory on the calling thread and reports a hit at once; otherwise
 * the task runs loadBitmap in the background, first from disk, then over HTTP. Results reach the
 * listener through publishProgress and onProgressUpdate on the UI thread, not through
 * onPostExecute. View and tag are held weakly, so the listener may get nulls.
 */
package com.quatelin.framework.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.http.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

/***
 * 主要工作：1.先去memoryCache取得数据
 *          2.再从diskCache 取得数
 *          3.最后从网络取数据
 */

public final class BitmapLoadTask extends AsyncTask {
    /** ImageCache的一个实例*/
    private final ImageCache imageCache;
    /** 一个弱引用的view*/
    private final WeakReference viewRef;
    /** 用这个弱引用的对象TAG 唯一表示弱引用的对象View*/
    private final WeakReference tagRef;
    /** 请求的URL*/
    private final String url;
    /** 用于存储的key值*/
    private final String cacheKey;
    /** 图像加载来源和缓存方式的标志位*/
    private final int flags;
    /** 所下载得到的图片*/
    Bitmap loadedBitmap;
    /**
     * Must be set before start when memory misses, because onPreExecute calls it without a null
     * check.
     */
    private ImageLoadListener listener;

    private int mode;


    /**
     * The URL's MD5 hex is the key for both caches; a null URL gives a null key, and start then
     * does nothing.
     */
    public BitmapLoadTask(Context context, Object view, Object tag, String url, int flags) {
        //使用单例ImageCache
        imageCache = ImageCache.getInstance(context.getApplicationContext());
        this.viewRef = new WeakReference(view);
        this.tagRef = new WeakReference(tag);
        this.url = url;
        if (url != null) {
            cacheKey = ImageCache.md5(url);
        } else {
            cacheKey = null;
        }
        this.flags = flags;
    }

    /***
     * 调用listener的onLoadResult方法
     */

    private void dispatchResult(Bitmap bitmap, boolean isGen) {
        // Either weak reference may already be cleared, so the listener can receive a null view or
        // tag.
        if (listener != null) {
            listener.onLoadResult(viewRef.get(), tagRef.get(), bitmap, isGen);
        }
    }


    /**
     * Scales uniformly so the bitmap width matches screenWidth, for example width 540 and
     * screenWidth 1080 give 2.0 on both axes. With isGen the image fades in from transparent over
     * 200 ms.
     */
    public static void fitToWidth(ImageView imageView, Bitmap bitmap, int screenWidth, boolean isGen) {
        // 重新定义全屏图的大小，图片的宽度要与屏幕的宽度一致
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        float scaleSize = 1f * screenWidth / bitmap.getWidth();
        // 按照相同的比例进行缩放
        Matrix matrix = new Matrix();
        matrix.setScale(scaleSize, scaleSize);
        imageView.setImageMatrix(matrix);
        if (isGen) {
            Resources res = imageView.getResources();
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(res, bitmap) });
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** 判断flags中是否包含指定的位 */
    private static boolean hasFlag(int flags, int bit) {
        // For example flags 5 (1|4): 5 & 4 = 4, true for bit 4; 5 & 2 = 0, false for bit 2.
        return (flags & bit) == bit;
    }

    /**
     * 按高度等比缩放，并按缩放后的宽度设置view的宽度
     * imageView 要显示的ImageView
     * bitmap 要填充的Bitmap
     * height 填充后Bitmap的显示高度
     * isDilate true 图像淡入
     */
    public static void fitToHeight(ImageView imageView, Bitmap bitmap,
                                   int height, boolean isDilate) {
        // For example height 300 and a 600x400 bitmap give scale 0.75, so the view width becomes
        // 450. The view must already have layout params.
        float scale = 1f * height / bitmap.getHeight();
        // 按照相同的比例进行缩放
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        ViewGroup.LayoutParams vlp = imageView.getLayoutParams();
        vlp.width = (int) (scale * bitmap.getWidth());
        if (isDilate) {
            Resources res = imageView.getResources();
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(res, bitmap) });
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 按flags先从磁盘取，取不到再从网络取数据，并按flags更新缓存
     */
    private Bitmap loadBitmap() {
        // A disk hit publishes 99 and skips the network. Otherwise the network result publishes
        // 100, even when it is null after a failure. Only a network bitmap goes to disk, and only
        // with flag 8 and no file for the key; flag 4 puts any loaded bitmap in memory.
        Bitmap result;
        //如果是取消了这图片加载，那么这个地方将return null;
        if (isCancelled()) {
            result = null;
        } else {
            // 2: 从磁盘缓存读取
            if (hasFlag(flags, 2)) {
                loadedBitmap = imageCache.loadFromDisk(cacheKey);
                if (loadedBitmap != null) {
                    publishProgress(new Integer[]{99});
                }
            }
            if (loadedBitmap == null) {
                try {
                    HttpRequest req = HttpRequest.get(url);
                    // Image downloads use the 20-second read timeout.
                    req.useShortReadTimeout();
                    req.execute();
                    //里面进行把inputStream 转成bitmap
                    loadedBitmap = req.getBitmap();
                    req.close();
                } catch (Exception e) {
                    Logger.error("BitmapLoadTask", "获取图片失败： " + url);
                }
                /** 当图片加载完毕提示progress 把进度置为满*/
                publishProgress(new Integer[]{100});
                // 8: 保存到磁盘缓存
                if (loadedBitmap != null) {
                    if (hasFlag(flags, 8) && !imageCache.existsOnDisk(cacheKey)) {
                        imageCache.saveToDisk(cacheKey, loadedBitmap);
                    }
                }
            }
            // 4: 保存到内存缓存
            if (loadedBitmap != null) {
                if (hasFlag(flags, 4)) {
                    imageCache.putToMemory(cacheKey, loadedBitmap);
                }
            }
            result = loadedBitmap;
        }
        return result;
    }

    /** 开始LoadTask，这个函数就是这个class被调用执行的方法*/
    public final void start() {
        // A memory hit under flag 1 is delivered at once with isGen false, and no background task
        // runs.
        if (cacheKey != null) {
            Bitmap bitmap = null;
            // 1: 从内存缓存读取
            if (hasFlag(flags, 1)) {
                bitmap = imageCache.getFromMemory(cacheKey);
            }
            if (bitmap == null) {
                try {
                    // Before API 11 execute already ran tasks in parallel; from API 11 the thread
                    // pool keeps loads from queuing behind one another.
                    if (Build.VERSION.SDK_INT < 11) {
                        this.execute(new String[0]);
                    } else {
                        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                }
            } else {
                dispatchResult(bitmap, false);
            }
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置图像加载监听器
     * @param listener
     */
    public final void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        return this.loadBitmap();
    }

    /** AsyncTask的回调方法*/
    @Override
    protected final void onPostExecute(Object unused) {
    }


    /**
     * A task cancelled before loadBitmap starts returns null without loading, and no callback is
     * made on cancel.
     */
    @Override
    protected final void onCancelled() {
    }

    /**
     * Runs on the UI thread before the background load and passes only the tag to onLoadStart.
     */
    @Override
    protected final void onPreExecute() {
        ImageLoadListener current = listener;
        viewRef.get();
        current.onLoadStart(tagRef.get());
    }

    /***
     * 通过dispatchResult调用了listener 的onLoadResult方法
     * @param values
     */
    @Override
    protected final void onProgressUpdate(Object... values) {
        // publishProgress always passes an Integer[]. 100 marks a network result and turns on the
        // fade, 99 a disk result shown without it; the bitmap comes from the shared loadedBitmap
        // field.
        Integer[] progress = (Integer[]) values;
        dispatchResult(loadedBitmap, progress[0] == 100);
    }


}
