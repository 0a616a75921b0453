/*
 * Loads the match condition saved for the signed-in user through the ObjectFileStore base, using a
 * key made from the user id with matchCondition appended.
 */
package com.quatelin.framework.cache;

import com.galbeto.app.core.QpidApplication;

/**
 * <p>Title: MatchConditionStore.java</p>
 * <p>Description: 读取本地保存的匹配条件</p>
 * 
 */
public final class MatchConditionStore extends ObjectFileStore {
	
	/*********************************************************************************************
	 * Factory
	 *********************************************************************************************/
	/**
	 * 构造函数
	 */
	public MatchConditionStore(QpidApplication app) {
		super(app);
	}
	
	/*********************************************************************************************
	 * 操作
	 *********************************************************************************************/
	public Object getMatchCondition(){
		// The key changes with the account, so each user id reads its own saved object. The result
		// is whatever loadObject returns for that key.
		Object matchCondition = super.loadObject(app.accountManager.getUserId()+"matchCondition");
		return matchCondition;
	}

}
