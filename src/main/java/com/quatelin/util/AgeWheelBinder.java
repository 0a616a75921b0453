/*
 * Parses an age range such as "25-40" and sets up the two age wheels inside the given view. The
 * lower wheel spans 18 to 99, the upper wheel starts at the lower bound, and each preselects its
 * bound. The lower wheel then gets a listener that is handed both wheels.
 */
package com.quatelin.util;

import android.view.View;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.adapter.NumericWheelAdapter;

/**
 * 适用于AgeWheel的辅助类
 */
public final class AgeWheelBinder {
  public static void bindAgeWheels(View view, String age) {
    // Expects two integers joined by "-". A value without "-" or with a non-number throws here,
    // before any wheel is touched.
    String[] ages = age.split("-");
    int[] age1 = new int[] { 18, 99, Integer.parseInt(ages[0]),
        Integer.parseInt(ages[1]) };
    // vals counts up from 18 so that indexOf gives the position on a wheel starting at 18. For
    // "25-40" the from age 25 is at index 7.
    final Integer[] vals = new Integer[81];
    // Starts at the from age, like the toAge adapter. For "25-40" this is 25..99, and 40 is at
    // index 15.
    final Integer[] vals1 = new Integer[100 - age1[2]];
    for (int i = 0; i < 100 - age1[2]; i++) {
      vals1[i] = age1[2] + i;
    }
    for (int i = 0; i < 81; i++) {
      vals[i] = i + 18;
    }
    // 最小年龄
    WheelView fromAge = (WheelView) view.findViewById(R.id.fromAge);
    fromAge.setAdapter(new NumericWheelAdapter(age1[0], age1[1]));
    int index = UiUtils.indexOf(vals, Integer.valueOf(age1[2]));
    fromAge.setCurrentItem(index);
    fromAge.disableCyclic();
    // 最大年龄
    WheelView toAge = (WheelView) view.findViewById(R.id.toAge);
    toAge.setAdapter(new NumericWheelAdapter(age1[2], age1[1]));
    int index2 = UiUtils.indexOf(vals1, Integer.valueOf(age1[3]));
    toAge.setCurrentItem(index2);
    toAge.disableCyclic();

    // The wheel reads textSize only when it first builds its paints while measuring.
    int us = UiUtils.dpToPx(view.getContext(), 20.0F);
    fromAge.textSize = us;
    toAge.textSize = us;

    // Added last, so the setCurrentItem calls above don't reach this listener.
    fromAge.addChangedListener(new WheelAgeListener(toAge, fromAge));
  }
}
