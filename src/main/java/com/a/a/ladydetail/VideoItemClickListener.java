/*
 * Opens VideoDetailActivity for a tapped video, passing the tapped index and the lady map captured
 * when the listener was built. Unlike album taps there is no regStep or portrait check; regStep is
 * only logged.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatelin.framework.emotion.Logger;

import java.io.Serializable;
import java.util.Map;

final class VideoItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final LadyDetailFragment fragment;
    /**
     * Map from the profile result that created this listener; a later result installs a new
     * listener with its own map.
     */
    private final Map ladyData;

    VideoItemClickListener(LadyDetailFragment ladydetailfragment, Map map) {
        fragment = ladydetailfragment;
        ladyData = map;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Logger.debug((new StringBuilder(String.valueOf(fragment.tag))).append("mVideoGallery   onItemClick   ").toString(), (new StringBuilder(String.valueOf(fragment.regStep))).toString());
        Intent intent = new Intent(fragment.getActivity(), VideoDetailActivity.class);
        intent.putExtra("position", i);
        intent.putExtra("lady", (Serializable) ladyData);
        fragment.getActivity().startActivity(intent);
    }
}
