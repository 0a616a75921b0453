/*
 * Pays for a virtual gift through EmotionUtil with the given request fields. It sends the outcome,
 * together with the chat message set through setMsgBean, to the named target with code 55612.
 */
package com.quatelin.mail.task;

import android.os.Bundle;

import com.galbeto.app.core.ApiTask;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.chat.model.ChatMessage;

public final class SendMessageTask extends ApiTask {

	/**
	 * Stays null unless setMsgBean is called before execute. Otherwise the bundle carries null
	 * under "msgBean".
	 */
	ChatMessage msgBean;
	String targetName, requestId, requestType, requestKey, requestValue;
	
	public SendMessageTask(String targetName, String requestId,
			String requestType, String requestKey, String requestValue) {
		super();
		this.targetName = targetName;
		this.requestId = requestId;
		this.requestType = requestType;
		this.requestKey = requestKey;
		this.requestValue = requestValue;
	}
	
	@Override
	public final void execute() {
		Bundle data = MapUtil.toBundle("result", EmotionUtil.payVirtualGift(app,
				requestId, requestType, requestKey, requestValue), "msgBean",
				msgBean);
		app.sendRequest(targetName, 55612, data);
	}
	
	public final void setMsgBean(ChatMessage msgBean) {
		this.msgBean = msgBean;
	}
}
