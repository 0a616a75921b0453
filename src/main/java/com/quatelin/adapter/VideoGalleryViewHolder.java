/*
 * Caches the thumbnail, progress bar and duration text of one video gallery cell.
 */
package com.quatelin.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class VideoGalleryViewHolder {
    public ImageView photo;
    public ProgressBar progress;
    public TextView time;
}
