/*
 * Click handler that treats the owning adapter's context as an ABCFragmentActivty and calls
 * finishWithSlide on it; any other context type throws ClassCastException.
 */
package com.quatelin.adapter;

import android.view.View;

import com.a.a.ladydetail.ABCFragmentActivty;

final class BackClickListener implements View.OnClickListener {
    final AbcListAdapter owner;

    BackClickListener(AbcListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ABCFragmentActivty abcFragmentActivty = (ABCFragmentActivty) this.owner.context;
        abcFragmentActivty.finishWithSlide();
    }
}
