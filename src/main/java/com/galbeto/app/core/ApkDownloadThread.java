/*
 * Downloads the update package on a worker thread and reports any failure to the service's handler
 * as message 400.
 */
package com.galbeto.app.core;

import android.os.Message;

import com.a.a.ladydetail.SplashActivity;

final class ApkDownloadThread extends Thread {

    final ApkUpdateService service;
    private final String apkUrl;

    ApkDownloadThread(ApkUpdateService service, String url) {
        this.service = service;
        this.apkUrl = url;
    }

    @Override
    public final void run() {
        try {
            // A null result sends 400 with no exception, which the handler shows as its generic
            // failure text. A thrown exception is attached to the message so the handler can pick
            // a specific text.
            if (service.downloadFile(apkUrl, service.apkFileName) == null) {
                Message msg = service.handler.obtainMessage(400);
                service.handler.sendMessage(msg);
            } else {
                if (service.updateType != SplashActivity.forceUpdateType) {
                    service.installApk(service.apkFileName);
                }
            }
        } catch (Exception ex) {
            Message msg = service.handler.obtainMessage(400, ex);
            service.handler.sendMessage(msg);
        }
    }
}
