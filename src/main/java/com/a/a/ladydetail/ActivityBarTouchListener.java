package com.a.a.ladydetail;

import android.view.MotionEvent;
import android.view.View;

final class ActivityBarTouchListener
    implements android.view.View.OnTouchListener
{

    final ABCFragmentActivty activity;

    ActivityBarTouchListener(ABCFragmentActivty abcfragmentactivty)
    {
        activity = abcfragmentactivty;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        switch (motionevent.getAction())
        {
        default:
            return false;

        case 0:
            activity.dragHandle.setPressed(true);
            activity.dragHint.setVisibility(0);
            // a press also starts the drag, so fall through

        case 2:
            ABCFragmentActivty.onDrag(activity, motionevent.getY());
            return false;

        case 1:
            activity.dragHandle.setPressed(false);
            activity.dragHint.setVisibility(8);
            break;
        }
        ABCFragmentActivty.onRelease(activity, activity.dragOrigin);
        return false;
    }
}
