/*
 * Ends the process with System.exit(0) when message 404 arrives; QpidApplication posts this
 * message 200 ms after its shutdown steps.
 */
package com.galbeto.app.core;

import android.os.Handler;
import android.os.Message;

final class ExitHandler extends Handler {

    final QpidApplication app;
    
    ExitHandler(QpidApplication app){
    	super();
    	this.app = app;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 404) {
            System.exit(0);
        }
    }
}
