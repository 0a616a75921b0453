/*
 * Posts the caller's contact fields map directly as the request parameters to the contact-edit
 * endpoint, then hands the response to VerifyContactEditActivity with code 2018.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.VerifyContactEditActivity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;

import java.util.Map;

public final class VerifyContactEditTask extends ApiTask {
    private Map contactFields;
    
    public VerifyContactEditTask(Map contactFields) {
        this.contactFields = contactFields;
    }
    
    @Override
    public final void execute() throws HttpException {
        // With a null map, nothing is posted and nothing is sent, so the activity gets no reply at
        // all.
        if(contactFields != null){
            ResponseEntity result = app.configManager.postToPath(XAction.VERIFY_CONTACT_EDIT, contactFields);
            
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", result);
            
            app.sendToPage(VerifyContactEditActivity.class, 2018, bundle);
        }
    }

}
