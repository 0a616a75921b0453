/*
 * Posted to a voice message's container after a failed upload. It hides the progress spinner
 * inside that container and shows the tip view in its place.
 */
package com.a.a.ladydetail;

import android.view.View;
import android.widget.ProgressBar;

import com.quatelin.charmingdate.R;

final class UploadFailureRunnable implements Runnable {
    final VoiceUploadTask uploadTask;

    UploadFailureRunnable(VoiceUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public final void run() {
        ((ProgressBar)uploadTask.container.findViewById(R.id.chat_progress)).setVisibility(View.GONE);
        uploadTask.container.findViewById(R.id.chat_tip).setVisibility(View.VISIBLE);
    }
}
