package com.quatelin.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Holds the image and progress views of a recent emoticon cell.
 */
public final class RecentEmoticonViewHolder {
    /**
     * These fields are filled once per new cell and reused on recycle.
     */
    ImageView image;
    ProgressBar progress;
}
