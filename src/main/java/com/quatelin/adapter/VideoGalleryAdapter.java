/*
 * Binds a list of maps to video thumbnail cells of a fixed size. Each cell shows the image under
 * key thumb through ImageLoader and the text under key time. It remembers the image view last
 * bound for each position in photoViews, sized to the list, so recycleBitmaps can free the bitmaps
 * those views hold. setItems swaps the list and resets that array to match.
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
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.image.ImageLoader;

import java.util.List;
import java.util.Map;

public final class VideoGalleryAdapter extends BaseAdapter {

    private List items;
    private Context context;
    /**
     * One slot per item; a reused view can sit in several slots, so recycleBitmaps may reach the
     * same bitmap more than once.
     */
    private ImageView[] photoViews;
    private int photoHeight;
    private int photoWidth;

    public final List getItems() {
        return this.items;
    }

    public final void setItems(List items) {
        this.items = items;
        // A new array drops references to views bound for the old list.
        this.photoViews = new ImageView[this.items.size()];
    }

    public VideoGalleryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.photoViews = new ImageView[this.items.size()];
        this.photoHeight = context.getResources().getDimensionPixelSize(R.dimen.video_height);
        this.photoWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.video_width);
    }

    public final void recycleBitmaps() {
        if(this.photoViews != null) {
            for (int i = 0; i < this.photoViews.length; i++) {
                ImageView imageView = (ImageView) this.photoViews[i];
                // positions that were never shown have no view
                if (imageView == null) {
                    continue;
                }
                Drawable drawable = imageView.getDrawable();
                // For a TransitionDrawable, layer 1 is the one whose bitmap is freed.
                if (drawable instanceof TransitionDrawable) {
                    drawable = ((TransitionDrawable) drawable).getDrawable(1);
                }
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                    // Skips bitmaps already freed, which happens when one view sits in several
                    // slots.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }
    }

    /**
     * This constructor leaves items and photoViews unset, so setItems has to run before the
     * adapter is bound.
     */
    public VideoGalleryAdapter(Context context) {
        this.context = context;
        this.photoHeight = context.getResources().getDimensionPixelSize(R.dimen.video_height);
        this.photoWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.video_width);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public final long getItemId(int index) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView,  ViewGroup parent) {
        // A fresh holder is made on each call but kept only when a new view is inflated; reused
        // views supply theirs from the tag.
        VideoGalleryViewHolder viewHolder = new VideoGalleryViewHolder();
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_video_gallery, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(this.photoWidth, this.photoHeight));

            viewHolder.photo = (ImageView) view.findViewById(R.id.item_photo);
            viewHolder.progress = (ProgressBar) view.findViewById(R.id.item_photo_progress);
            viewHolder.time = (TextView) view.findViewById(R.id.item_video_time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (VideoGalleryViewHolder) view.getTag();
        }

        Map map = (Map) this.items.get(position);
        // Records the view last bound to this position, for recycleBitmaps.
        this.photoViews[position] = viewHolder.photo;
        ImageLoader.displayWithProgress(viewHolder.photo,viewHolder.progress,(String)map.get("thumb"),this.photoHeight);
        viewHolder.progress.setVisibility(View.GONE);
        viewHolder.time.setText((String) map.get("time"));

        return view;
    }
}
