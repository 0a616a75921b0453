/*
 * Holds an ImageView and a ProgressBar in two public fields.
 */
package com.quatelin.framework.image;

import android.widget.ImageView;
import android.widget.ProgressBar;

public final class ImageTarget {
    public ImageView imageView;


    public ProgressBar progressBar;

}
