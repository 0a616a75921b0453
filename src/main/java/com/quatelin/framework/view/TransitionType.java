package com.quatelin.framework.view;

import com.quatelin.charmingdate.R;

/**
 * 页面切换动画，getAnimIds()返回{进入动画, 退出动画}
 */
public enum TransitionType {
	SLIDE_LEFT(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left),
	SLIDE_RIGHT(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right),
	SLIDE_UP(R.anim.push_in_bottom_to_top, R.anim.non_move),
	SLIDE_DOWN(R.anim.non_move, R.anim.push_out_top_to_bottom),
	SLIDE_UP_OUT(R.anim.non_move, R.anim.push_out_top_to_bottom);

	private final int enterAnim;
	private final int exitAnim;

	TransitionType(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	public int[] getAnimIds() {
		return new int[] { enterAnim, exitAnim };
	}
}
