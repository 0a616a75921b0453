/*
 * Gives cache models a log tag taken from the concrete class's simple name, plus the shared
 * application object.
 */
package com.quatelin.framework.cache;

import com.galbeto.app.core.QpidApplication;

public class BaseChatModel {

	protected String tag;
	protected QpidApplication app;
	
	public BaseChatModel(QpidApplication app) {
		super();
		this.tag = getClass().getSimpleName();
		this.app = app;
	}

}
