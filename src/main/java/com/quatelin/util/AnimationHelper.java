/*
 * Slides a panel up into place, or down out of sight, with 500 ms translate animations. slideIn
 * makes the panel, its children and its grandparent RelativeLayout visible before animating.
 * slideOut only animates and leaves all hiding to SlideOutListener once the movement ends.
 */
package com.quatelin.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.quatelin.framework.emotion.Logger;

/**
 * Animation helper
 */
public final class AnimationHelper {
	/**
	 * Precondition: viewGroup must sit two levels inside a RelativeLayout, otherwise the cast on
	 * the next line throws.
	 */
	public static void slideIn(ViewGroup viewGroup) {
		((RelativeLayout)viewGroup.getParent().getParent()).setVisibility(View.VISIBLE);
		Logger.info("test", "StartAnimationIN viewGroup.getMeasuredHeight " + viewGroup.getMeasuredHeight());
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
			viewGroup.getChildAt(i).setClickable(true);
			viewGroup.getChildAt(i).setFocusable(true);
		}
		viewGroup.setVisibility(View.VISIBLE);
				
		// The animation starts one measured height below the resting position and ends at it. If
		// the view has not been measured yet, the height is 0 and nothing moves.
		Animation translateAnimation = new TranslateAnimation(
				0,
				0,
				viewGroup.getMeasuredHeight(),
				0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(500);
		translateAnimation.setStartOffset(0);
		translateAnimation.setAnimationListener(new SlideInListener(viewGroup));
		viewGroup.startAnimation(translateAnimation);
	}
	
	public static void slideOut(ViewGroup viewGroup) {
		Logger.info("test", "StartAnimationOUT viewGroup.getMeasuredHeight " + viewGroup.getMeasuredHeight());
		
		// Mirrors slideIn: the panel moves from rest down by its measured height, and setFillAfter
		// holds it there until the listener hides it.
		Animation translateAnimation = new TranslateAnimation(
				0,
				0,
				0,
				viewGroup.getMeasuredHeight());
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(500);
		translateAnimation.setStartOffset(0);
		translateAnimation.setAnimationListener(new SlideOutListener(viewGroup));
		viewGroup.startAnimation(translateAnimation);
	}
}
