/*
 * Forwards every click on the favorite button to the fragment's toggleFavorite; the clicked view
 * is not used.
 */
package com.a.a.ladydetail;

import android.view.View;

final class FavoriteClickListener implements View.OnClickListener {
    final LadyDetailFragment fragment;

    FavoriteClickListener(LadyDetailFragment ladydetailfragment) {
        fragment = ladydetailfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleFavorite();
    }
}
