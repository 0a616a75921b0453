package com.quatelin.framework.cache;

import com.quatelin.charmingdate.R;

/**
 * 首次使用的引导图。AppConfig keeps a "shown" flag per constant under its name().
 */
public enum GuideType {
	EMF_OPER_BAR(R.drawable.guide_emf_oper_bar),
	INCHAT_OPER_BAR(R.drawable.guide_inchat_oper_bar),
	INVITATION_OPER_BAR(R.drawable.guide_invitation_oper_bar),
	LONGCLICK_DELETE(R.drawable.guide_longclick_delete),
	SWIPE_DOWN(R.drawable.guide_swipe_down),
	SWIPE_LEFT_RIGHT(R.drawable.guide_swipe_left_right);

	private final int[] imageResIds;

	private GuideType(int... imageResIds) {
		this.imageResIds = imageResIds;
	}

	public int[] getImageResIds() {
		return imageResIds;
	}
}
