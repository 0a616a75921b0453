/*
 * Fit modes for a zoom view; ImagePagerAdapter sets FIT_TO_SCREEN on every page.
 */
package com.galbeto.app.util.imagezoom;

public enum FitMode {
	NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
}
