/*
 * Animation-end callback that sets the animated view to GONE. UiUtils.fadeOut uses it so the view
 * stops taking layout space once it is transparent.
 */
package com.quatelin.framework.emotion;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/** 动画结束后隐藏视图 */
final class HideViewListener extends AnimatorListenerAdapter {
	private final View view;
	
	HideViewListener(final View view) {
		this.view = view;
	}
	
	public final void onAnimationEnd(Animator animator) {
		view.setVisibility(View.GONE);
	}
}
