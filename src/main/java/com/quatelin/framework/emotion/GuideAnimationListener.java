/*
 * Runs when the guide overlay's fade-out ends and removes the overlay from layout. If the
 * dismissed guide was the left-right swipe guide, it opens the swipe-down guide at the same anchor
 * and offsets through UiUtils.showGuidePopup. That call wires a new GuideClickListener, so guides
 * chain click by click.
 */
package com.quatelin.framework.emotion;

import android.app.Activity;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quatelin.framework.cache.GuideType;

/** 遮罩淡出结束后隐藏遮罩，左右滑动引导之后接着显示下拉引导 */
final class GuideAnimationListener extends AnimatorListenerAdapter {
	final GuideClickListener owner;
	private final Activity activity;
	private final View overlay;
	private final GuideType guideType;
	private final View anchorView; 
	private final int[] offsets;
	
	GuideAnimationListener(final GuideClickListener owner,
			final Activity activity, final View overlay,
			final GuideType guideType,
			final View anchorView, final int[] offsets) {
		this.owner = owner;
		this.activity = activity;
		this.overlay = overlay;
		this.guideType = guideType;
		this.anchorView = anchorView;
		this.offsets = offsets;
	}

	public final void onAnimationEnd(final Animator animator) {
			// A finishing activity is skipped, so no popup is opened on a closing window.
			if (!activity.isFinishing()) {
				overlay.setVisibility(View.GONE);
				if (guideType == GuideType.SWIPE_LEFT_RIGHT) {
					// 接着显示下拉引导
					UiUtils.showGuidePopup(activity, anchorView, GuideType.SWIPE_DOWN, offsets[0], offsets[1]);
				}
			}
	}
}
