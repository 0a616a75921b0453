/*
 * Supplies a ViewPager with a fixed number of zoomable image pages. Each page is a FrameLayout
 * that getOrCreatePage builds once and keeps in pageViews; it holds an ImageZoomView showing a
 * placeholder and a centered progress bar, both reached through a PageHolder tag. setPageBitmap
 * stores a bitmap per position in bitmaps and turns on zooming, so instantiateItem can show it
 * again when the pager re-adds the cached page. A tap on any page reaches the listener passed to
 * setPageClickListener.
 */
package com.galbeto.app.util.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;

public class ImagePagerAdapter extends PagerAdapter {
    private static final String TAG = ImagePagerAdapter.class.getSimpleName();

    private Context context;

    /**
     * Sizes pageViews and bitmaps, so every position argument must be below it.
     */
    private int pageCount;
    private String[] urls;
    private ViewGroup[] pageViews;
    private int placeholderResId;

    View.OnClickListener clickListener;

    public ImagePagerAdapter(Context context, int pageCount, String[] urls, int placeholderResId) {
        this.context = context;
        this.pageCount = pageCount;
        this.urls = urls;
        this.placeholderResId = placeholderResId;

        this.pageViews = new ViewGroup[pageCount];
        this.bitmaps = new Bitmap[pageCount];
    }

    private ViewGroup getOrCreatePage(int position) {
        // Each page is built once and then reused, so it keeps its views and zoom state after
        // destroyItem removes it from the container.
        if (pageViews[position] == null) {

        	pageViews[position] = new FrameLayout(context);
            ImageZoomView ivtView = new ImageZoomView(context);

            // Gestures stay off while the placeholder shows; setPageBitmap turns them on once a
            // real image is present.
            ivtView.setImageResource(placeholderResId);
            ivtView.setDoubleTapEnabled(false);
            ivtView.setScaleEnabled(false);
            ivtView.setScrollEnabled(false);
            ivtView.setFitMode(FitMode.FIT_TO_SCREEN);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            		FrameLayout.LayoutParams.MATCH_PARENT,
            		FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            ivtView.setTapCallback(tapCallback);

            pageViews[position].addView(ivtView, params);

            ProgressBar progressBar = new ProgressBar(context);
            int pbWidth = UiUtils.dpToPx(context, 76.0F);
            progressBar.setMinimumWidth(pbWidth);
            progressBar.setMinimumHeight(pbWidth);
            int pbSize = UiUtils.dpToPx(context, 76.0F);
            params = new FrameLayout.LayoutParams(
            		pbSize,
            		pbSize);
            params.gravity = Gravity.CENTER;
            pageViews[position].addView(progressBar, params);

            PageHolder holder = new PageHolder();
            holder.zoomView = ivtView;
            holder.progressBar = progressBar;
            pageViews[position].setTag(holder);
        }

        return pageViews[position];
    }

    public final void zoomPage(int position) {
        ViewGroup layout = getOrCreatePage(position);
        PageHolder holder = (PageHolder)(layout.getTag());

        // PageSelectionListener calls this for the page the user has just left.
        holder.zoomView.zoomTo(1.0F, 300.0F);
    }

    private Bitmap[] bitmaps;
    
    public final void setPageBitmap(int pos, Bitmap bitmap) {
    	// Stored before the view is updated, so a later instantiateItem for this position shows
    	// the bitmap instead of the progress bar.
    	bitmaps[pos] = bitmap;
    	
    	ViewGroup layout = getOrCreatePage(pos);
        PageHolder holder = (PageHolder)(layout.getTag());

        ImageZoomView zoomView = holder.zoomView;
        zoomView.setDoubleTapEnabled(true);
        zoomView.setScaleEnabled(true);
        zoomView.setScrollEnabled(true);
        zoomView.setImageBitmap(bitmap);

        ProgressBar progressBar = holder.progressBar;
        progressBar.setVisibility(
    			View.GONE);
    }

    public final void setPageClickListener(View.OnClickListener listener) {
    	clickListener = listener;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug(
        		TAG,
        		"destroyItem :: " + position);
        // Only detaches the view; pageViews still holds it for reuse.
        container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Follows the array length fixed at construction, which equals pageCount.
		return pageViews.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        Logger.debug(
        		TAG,
        		"instantiateItem :: " + position);

        ViewGroup layout = getOrCreatePage(position);
        PageHolder holder = (PageHolder)(layout.getTag());

        if (bitmaps[position] == null) {
        	holder.progressBar.setVisibility(
        			View.VISIBLE);
        }
        else {
        	holder.progressBar.setVisibility(
        			View.GONE);
        	holder.zoomView.setImageBitmap(bitmaps[position]);
        }

        container.addView(layout, 0);

        return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself, so pages are matched by identity.
        return view == object;
	}

	/**
	 * Field initializers run before the constructor body, so this is set before any page is built,
	 * and all pages share it.
	 */
	private TapCallback tapCallback = new AdapterTapCallback(this);

}
