/*
 * Service that QpidApplication's repeating alarm starts again and again. Each start reads the
 * connection manager's state and sends a heartbeat only when that state is 4. Binding is not
 * supported, since onBind returns null.
 */
package com.galbeto.app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quatelin.framework.emotion.Logger;

public class QpidService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("QpidService", "QpidService.onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("QpidService", "QpidService.onCreate()");
    }

    @Override
    public void onDestroy() {
        Logger.debug("QpidService", "QpidService.onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("QpidService", "QpidService.onStartCommand()");

        // 每隔一段时间重新执行onStartCommand()
        QpidApplication app = (QpidApplication)getApplication();
        if (app.loginManager.getState() == 4) {
            app.loginManager.sendHeartBeat();
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("QpidService", "QpidService.onUnbind()");
        return super.onUnbind(intent);
    }
}
