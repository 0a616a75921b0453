/*
 * On a network broadcast, asks the application's device manager to refresh the network state; only
 * when that reports a connection does the login manager dispatch its pending work.
 */
package com.galbeto.app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(
                     Context context,
                     Intent intent) {
        String action = intent.getAction();
        // Casting requires the application object to be a QpidApplication.
        QpidApplication app = (QpidApplication)context.getApplicationContext();
        
        boolean isNetworkConnected = app.deviceManager.refreshNetworkState();
        if(isNetworkConnected) {
        	app.loginManager.dispatchPending();
        }
    }
    

}
