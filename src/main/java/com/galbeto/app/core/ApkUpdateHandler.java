/*
 * Receives download events for ApkUpdateService on this handler's looper thread: what 100 carries
 * a percentage in arg1, what 400 reports a failure, and other codes are ignored. During a forced
 * update, progress goes to the splash page; otherwise it goes to the notification. A failure shows
 * a toast and stops the service.
 */
package com.galbeto.app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.a.a.ladydetail.SplashActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class ApkUpdateHandler extends Handler {

    final ApkUpdateService service;

    ApkUpdateHandler(ApkUpdateService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 100:
                //下载进度更新
                if (service.updateType == SplashActivity.forceUpdateType) {
                    Bundle args = new Bundle();
                    // The splash page gets the percent under the key update_percent, sent with
                    // status 2.
                    args.putInt("update_percent", message.arg1);
                    Logger.info("test_service", "now update percent is : " + message.arg1);
                    ((QpidApplication) service.getApplication()).sendToPage(SplashActivity.class, 2, args);
                } else {
                    service.updateNotification(message.arg1);
                }
                break;
            case 400:
                //apk下载失败
                //apk download failed
                Exception e = (Exception) message.obj;
                String tmp = null;
                if (e == null) {
                    tmp = service.getResources().getString(R.string.apk_download_fail);
                } else if (e instanceof SocketTimeoutException) {
                    tmp = service.getResources().getString(R.string.apk_download_timeout);
                } else if (e instanceof IOException) {
                    tmp = service.getResources().getString(R.string.apk_download_ioexception);
                } else {
                    // Any other exception has its own message inserted into the formatted text.
                    tmp = service.getResources().getString(R.string.apk_download_exception, e.getMessage());
                }
                Toast.makeText(service, tmp, Toast.LENGTH_SHORT).show();
                service.stopSelf();
                break;
        }
    }
}
