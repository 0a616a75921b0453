/*
 * Posted to a voice message's container after a successful upload. It hides the progress spinner
 * inside that container and leaves the tip view as it is.
 */
package com.a.a.ladydetail;

import android.view.View;
import android.widget.ProgressBar;

import com.quatelin.charmingdate.R;

final class UploadProgressHideRunnable implements Runnable {
    final VoiceUploadTask uploadTask;

    UploadProgressHideRunnable(VoiceUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public final void run() {
        ((ProgressBar)uploadTask.container.findViewById(R.id.chat_progress)).setVisibility(View.GONE);
    }
}
