/*
 * Feeds image files to a gallery, loading each into a fixed-height item the first time its view is
 * inflated. The path array and the selected index are static, so they are shared with
 * GalleryLongClickListener, which records the pressed item, and DeleteImageDialog, which removes
 * that item and replaces the array. Building a new adapter overwrites the shared paths for every
 * instance. recycleImages releases the bitmaps held by the item image views.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.image.ImageLoader;

public final class GalleryAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced with a shorter copy by DeleteImageDialog after a delete; getCount reads it
     * directly, so the count follows that replacement.
     */
    static String[] imagePaths;
    private String pendingTag;
    private int layoutId;
    /**
     * Index of the item last long-pressed, written by GalleryLongClickListener and read by
     * DeleteImageDialog.
     */
    static int selectedIndex;
    private int itemHeight;
    private int progressWidth;
    private int progressHeight;
    /**
     * One image view slot per path, filled by position as items are inflated; it is sized once
     * here and does not shrink when a path is deleted.
     */
    private ImageView[] imageViews;
    View.OnLongClickListener longClickListener = new GalleryLongClickListener(this);

    public GalleryAdapter(Context context, String[] paths) {
        this.context = context;
        // A null array is treated as an empty gallery.
        if (paths == null) {
            paths = new String[0];
        }
        imagePaths = paths;
        this.pendingTag = null;
        this.layoutId = R.layout.item_gallery;
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.ivGalleryItemHeight);
        this.progressWidth = context.getResources().getDimensionPixelSize(R.dimen.add_att_pgb_width);
        this.progressHeight = context.getResources().getDimensionPixelSize(R.dimen.add_att_pgb_height);
        this.imageViews = new ImageView[paths.length];
    }

    public final void recycleImages() {
        if (this.imageViews != null) {
            for (int i = 0; i < this.imageViews.length; i++) {
                // Only a BitmapDrawable is recycled, either directly or as layer 1 of a
                // TransitionDrawable, and a bitmap that is already recycled is skipped.
                Drawable imageDrawable = this.imageViews[i].getDrawable();
                if (imageDrawable instanceof TransitionDrawable) {
                    imageDrawable = ((TransitionDrawable) imageDrawable).getDrawable(1);
                }
                if (imageDrawable instanceof BitmapDrawable) {
                    Bitmap imageBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
                    if (imageBitmap != null && !imageBitmap.isRecycled()) {
                        imageBitmap.recycle();
                    }
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return imagePaths.length;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a freshly inflated view loads its image; a reused convertView keeps the picture it
        // already shows and only has its tags refreshed.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(this.layoutId, (ViewGroup) null);
            // Items keep their own width at a fixed height.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.itemHeight);
            view.setLayoutParams(llp);
            String path = imagePaths[position];
            ImageView image = (ImageView) view.findViewById(R.id.item_photo);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.item_photo_progress);
            this.imageViews[position] = image;
            ImageLoader.displayWithProgress(image, progress, path, this.itemHeight);
            progress.setVisibility(View.GONE);
        }
        // GalleryLongClickListener reads this position tag to set selectedIndex.
        view.setTag(Integer.valueOf(position));
        view.setTag(R.id.item, parent);
        if (this.pendingTag != null) {
            view.setOnLongClickListener(this.longClickListener);
        }
        return view;
    }
}
