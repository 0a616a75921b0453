/*
 * Click handler on a guide image. It closes the guide popup, fades the dim overlay to transparent
 * over one second, and passes its state to GuideAnimationListener. That listener hides the overlay
 * and may open the next guide.
 */
package com.quatelin.framework.emotion;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quatelin.framework.cache.GuideType;

final class GuideClickListener implements View.OnClickListener {
	private final PopupWindow window;
	private final View overlay;
	private final Activity activity;
	private final GuideType guideType;
	private final View anchorView; 
	private final int[] offsets;
	
	GuideClickListener(final PopupWindow window, final View overlay,
			final Activity activity, final GuideType guideType,
			final View anchorView, final int[] offsets) {
		this.window = window;
		this.overlay = overlay;
		this.activity = activity;
		this.guideType = guideType;
		this.anchorView = anchorView;
		this.offsets = offsets;
	}

	public final void onClick(final View v) {
		// With no popup, nothing happens and the overlay stays visible.
		if (window != null) {
			window.dismiss();
			ViewPropertyAnimator.animate(overlay).alpha(0f).setDuration(1000)
				.setListener(new GuideAnimationListener(this, activity, overlay, guideType, anchorView, offsets));
		}
	}
}
