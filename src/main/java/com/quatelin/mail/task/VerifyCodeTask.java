/*
 * Posts the entered code as "verify_code" to the verify-code action. The response goes to
 * VerifyCodeActivity, addressed by its class name, with code 2013, the same number the normal
 * video list uses for a different target.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.a.a.ladydetail.VerifyCodeActivity;
import com.galbeto.app.core.ApiTask;
import com.a.a.e.ResponseEntity;
import com.app.base.action.XAction;
import com.quatelin.framework.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public final class VerifyCodeTask extends ApiTask {
	private String verifyCode;

	public VerifyCodeTask(String code) {
		this.verifyCode = code;
	}

	@Override
	public final void execute() throws HttpException {
		Map datas = new HashMap();
		datas.put("verify_code", verifyCode);
		ResponseEntity result = app.configManager.postToPath(XAction.VERIFY_CODE, datas);
		Bundle data = new Bundle();
		data.putSerializable("result", result);
		app.sendRequest(VerifyCodeActivity.class.getName(), 2013,
				data);
	}
}
