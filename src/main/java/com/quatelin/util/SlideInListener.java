/*
 * Listener for the slideIn animation that only logs, except at the start. There it makes the first
 * child of the panel's grandparent RelativeLayout visible, so that view appears as the slide
 * begins.
 */
package com.quatelin.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quatelin.framework.emotion.Logger;

final class SlideInListener implements Animation.AnimationListener {
	private final ViewGroup viewGroup;
	
	SlideInListener(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Nothing changes at the end; setFillAfter keeps the panel at its final position.
		Logger.info("test", "StartAnimationIN onAnimationEnd");
		
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		Logger.info("test", "StartAnimationIN onAnimationRepeat");
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		Logger.info("test", "StartAnimationIN onAnimationStart");
		((RelativeLayout)viewGroup.getParent().getParent()).getChildAt(0).setVisibility(View.VISIBLE);
	}	
}
