/*
 * Completes slideOut once the slide-down ends. It makes the panel's children invisible and stops
 * them accepting clicks and focus, then hides the panel, the first child of its grandparent
 * RelativeLayout and that RelativeLayout itself. This reverses what slideIn and SlideInListener
 * showed.
 */
package com.quatelin.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quatelin.framework.emotion.Logger;

final class SlideOutListener implements Animation.AnimationListener {
	private final ViewGroup viewGroup;
	
	SlideOutListener(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		Logger.info("test", "StartAnimationOUT onAnimationEnd");
		// Hiding waits for onAnimationEnd so the panel stays visible while it moves. Clearing
		// clickable and focusable matches the clickable and focusable states that slideIn set.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			viewGroup.getChildAt(i).setVisibility(ViewGroup.INVISIBLE);
			viewGroup.getChildAt(i).setClickable(false);
			viewGroup.getChildAt(i).setFocusable(false);
		}
		viewGroup.setVisibility(ViewGroup.INVISIBLE);
		((RelativeLayout)viewGroup.getParent().getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
		((RelativeLayout)viewGroup.getParent().getParent()).setVisibility(ViewGroup.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		Logger.info("test", "StartAnimationOUT onAnimationRepeat");
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		Logger.info("test", "StartAnimationOUT onAnimationStart");
	}	
}
