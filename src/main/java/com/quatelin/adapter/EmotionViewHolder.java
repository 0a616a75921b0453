package com.quatelin.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Holds a cell's image and progress bar so getView can reach them without finding views.
 */
public final class EmotionViewHolder {

	ImageView image;
	ProgressBar progress;
}
