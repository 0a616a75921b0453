/*
 * Drives a letter index bar from touch events. A press marks the scroll view as pressed and shows
 * the overlay container. A press or a move selects the letter under the finger through the
 * activity. A release hides the overlay and restores the letter colors.
 */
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
        // The action codes are MotionEvent's: 0 is down, 1 is up and 2 is move. Cancel and any
        // other action return at once and leave the pressed state and colors untouched.
        switch (motionevent.getAction())
        {
        default:
            return false;

        case 0:
            activity.scrollView.setPressed(true);
            activity.showContainer.setVisibility(View.VISIBLE);
            // a press also starts the drag, so fall through

        case 2:
            ABCFragmentActivty.selectLetterAt(activity, motionevent.getY());
            return false;

        case 1:
            activity.scrollView.setPressed(false);
            activity.showContainer.setVisibility(View.GONE);
            break;
        }
        ABCFragmentActivty.resetLetterColors(activity, activity.letterViews);
        // Every path returns false, so the event is never consumed here and the view's own touch
        // handling still runs.
        return false;
    }
}
