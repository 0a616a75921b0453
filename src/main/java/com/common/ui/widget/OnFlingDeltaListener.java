package com.common.ui.widget;

/**
 * Receives the horizontal travel, in pixels, of a mostly horizontal fling.
 */
public interface OnFlingDeltaListener {
     /**
      * 横向 fling 时回调
      * @param delta > 0 如果有向右移动,
      *           delta < 0 如果有向左移动
      */
     public void onFlingDelta(float delta);
}
