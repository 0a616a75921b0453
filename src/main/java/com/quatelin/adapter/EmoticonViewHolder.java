package com.quatelin.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Holds the image and progress views of an emoticon cell.
 */
public final class EmoticonViewHolder {
    /**
     * These fields are set once when getView builds a new cell and are reused when the cell is
     * recycled.
     */
    ImageView image;
    ProgressBar progress;
}
