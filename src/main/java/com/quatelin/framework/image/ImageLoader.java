/*
 * Static helpers that start a BitmapLoadTask for a URL or file path and manage the ImageCache,
 * whose entries are keyed by the MD5 of the URL. The display methods pass the ImageView, plus a
 * progress bar where one is given, to the task. They configure the task's mode and listener and
 * then call start. displayWithProgress and displayCentered first decode the icon_lady resource and
 * set it as a WeakCallbackDrawable that holds the task. The view shows that placeholder while
 * loading. A later displayCentered call can also recover the running task from the view's
 * drawable.
 */
package com.quatelin.framework.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quatelin.charmingdate.R;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();

	/**
	 * Clears both the memory and the disk layers of the shared cache instance.
	 */
	public static void clearCache(Context context) {
		ImageCache cache = ImageCache.getInstance(context);
		cache.clearMemory();
		cache.clearDisk();
	}
	
	/**
	 * Only the disk entry for the URL's MD5 key is removed; the memory layer is not touched here.
	 */
	public static void evict(Context context, String url) {
		ImageCache cache = ImageCache.getInstance(context);
		String key = ImageCache.md5(url);
		cache.removeFromDisk(key);
	}
	
	/**
	 * No view or progress bar is passed, so the loaded result reaches the caller only through the
	 * listener, with errResId given as the task's mode.
	 */
	public static void loadWithCallback(Context context, String url, int errResId,
			BitmapResultListener listener) {
		BitmapLoadTask task = new BitmapLoadTask(context, null, null, url, 10);
		task.setMode(errResId);
		task.setListener(listener);
		task.start();
	}
	
	public static void displayWithProgress(ImageView imageView,
			ProgressBar progressBar, String url, int defaultWidth) {
		Context context = imageView.getContext();
		Resources res = context.getResources();
		BitmapLoadTask task = new BitmapLoadTask(context, imageView, progressBar, url,
				10);
		task.setMode(R.drawable.icon_lady);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_lady);
		// The placeholder carries the task, so getTarget on this view's drawable can later return
		// it.
		imageView.setImageDrawable(new WeakCallbackDrawable(res, bitmap, task));
		task.setListener(new FitHeightListener(defaultWidth));
		task.start();
	}

	/**
	 * Avoids duplicate loads on one view. If the view's drawable holds a RUNNING task for the same
	 * URL, nothing new starts. If that task is for another URL, it is cancelled and a new load
	 * begins. For example, calling twice with URL A while the first load runs starts one task;
	 * calling with URL B instead cancels A's task and starts B's.
	 */
	public static void displayCentered(ImageView imageView, String url,
			int defaultWidth) {
		BitmapLoadTask oldTask = null;
		boolean newStarted = true;

		Drawable old = imageView.getDrawable();
		if (old instanceof WeakCallbackDrawable) {
			oldTask = ((WeakCallbackDrawable) old).getTarget();
		}

		// Only a RUNNING task is reused or cancelled; a pending or finished one is left alone and
		// a new task starts.
		if (oldTask != null && oldTask.getStatus() == AsyncTask.Status.RUNNING) {
			String oldUrl = oldTask.getUrl();
			if (url.equals(oldUrl)) {
				newStarted = false;
			} else {
				oldTask.cancel(true /* mayInterruptIfRunning */);
			}
		}

		if (newStarted) {
			Context context = imageView.getContext();
			Resources res = context.getResources();
			ImageTarget imageTarget = new ImageTarget();
			imageTarget.imageView = imageView;
			imageTarget.progressBar = null;
			BitmapLoadTask task = new BitmapLoadTask(context, imageView, null,
					url, 255);
			task.setMode(R.drawable.icon_lady);
			Bitmap bitmap = BitmapFactory.decodeResource(res,
					R.drawable.icon_lady);
			WeakCallbackDrawable drawable = new WeakCallbackDrawable(res,
					bitmap, task);
			// CENTER shows the placeholder at its own size, without scaling.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageDrawable(drawable);
			task.setListener(new FitWidthListener(defaultWidth));
			task.start();
		}
	}
	
	public static void displayWithError(ImageView imageView,
			String filePath, int errorMode, int defaultWidth) {
		Context context = imageView.getContext();
		BitmapLoadTask task = new BitmapLoadTask(context, imageView, null, filePath, 10);
		task.setMode(errorMode);
		task.setListener(new FitWidthListener(defaultWidth));
		task.start();
	}
	
	/**
	 * Reads the disk cache entry for the URL's MD5 key on the calling thread, without starting a
	 * task, and returns whatever loadFromDisk yields.
	 */
	public static Bitmap getBitmap(Context context, String url) {
		ImageCache cache = ImageCache.getInstance(context.getApplicationContext());
		String key = ImageCache.md5(url);
		return cache.loadFromDisk(key);
	}
	
	public static void displaySimple(ImageView imageView, String url, final int mode) {
		Context context = imageView.getContext();
		BitmapLoadTask task = new BitmapLoadTask(context, imageView, null, url, 10);
		task.setMode(mode);
		task.setListener(new DefaultImageListener());
		task.start();
	}
}
