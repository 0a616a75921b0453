/*
 * Gesture listener that turns flings on the flexible scroll view into horizontal deltas for its
 * scroll listener. It compares the start and end touch points, reports only flings whose vertical
 * travel is under 0.8 times the horizontal travel, and consumes the event only when it reported
 * one.
 */
package com.common.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quatelin.framework.emotion.Logger;

final class FlexibleScrollFlingListener extends GestureDetector.SimpleOnGestureListener {
    final FlexibleScrollView scrollView;

    FlexibleScrollFlingListener(FlexibleScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        boolean consume = false;
        if (scrollView.scrollListener != null) {
            if(e1 != null && e2 != null) {
                float spanX = e2.getX()-e1.getX();
                float spanY = e2.getY()-e1.getY();
                // A fling with no vertical movement is skipped, so an exactly horizontal fling is
                // not reported; a spanX of 0 gives an infinite ratio and fails the range test.
                if(spanY != 0) {
                    // E.g. spanX 100 and spanY 50 give 0.5 and report 100; spanY 90 gives 0.9 and
                    // is dropped.
                    float ratio = spanY/spanX;
                    // only mostly horizontal flings are reported
                    if(ratio > -0.8 && ratio < 0.8) {
                        scrollView.scrollListener.onFlingDelta(spanX);
                        consume = true;
                    }
                } 
            } else {
                // A missing start or end event is only logged, and the fling is not consumed.
                Logger.debug(FlexibleScrollView.TAG, "onFling   e1==========" +e1 + "     onFling" +
                        "   e2===================" + e2);
            }
           
        }

        return consume;
    }
    

}
