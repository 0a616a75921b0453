/*
 * Reads the account balance by posting action "money" to the member endpoint. On success it parses
 * the "money" field and stores it as the account score. The response is sent to the target with
 * code 801 whether or not it succeeded.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.app.base.action.XAction;
import com.a.a.e.ResponseEntity;
import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.emotion.Logger;

import java.util.HashMap;
import java.util.Map;

public final class BalanceQueryTask extends ApiTask {
    private String target;

    public BalanceQueryTask(String target) {
        this.target = target;
    }
    
    @Override
    public final void execute() throws HttpException {
        Map parm = new HashMap();
        parm.put("action", "money");
        ResponseEntity result = app.configManager.postToPath(XAction.MEMBER_ACTION, parm);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        
        if(result.isSuccess()) {
            Map data = (Map) result.getData();
            // Starts at 0, so an absent or non-numeric "money" value still sets the score to 0.
            // For example, a null value makes parseFloat throw, the exception is caught and
            // logged, and the score becomes 0.
            float m = 0;
            try{
                m = Float.parseFloat((String)data.get("money"));
            }catch(Exception e){
                e.printStackTrace();
                Logger.error(TaskTags.TAG, "返回的MONEY为null");
            }
            app.accountManager.setScore(m); //设置余额储值！！！
        }
        // This runs outside the success check, so failures reach the target too, only without a
        // score update.
        app.sendRequest(target, 801, bundle);
    }
}
