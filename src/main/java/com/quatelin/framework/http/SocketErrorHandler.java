/*
 * Handles socket failures reported through SocketErrorListener. A failed connect is broadcast to
 * the whole app through sendRequest to "*", with a code chosen by whether the device has a
 * network. A read or write failure is logged, and the login manager's connection is closed through
 * resetConnection.
 */
package com.quatelin.framework.http;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.framework.cache.BaseChatModel;
import com.quatelin.framework.socket.SocketErrorListener;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.NetworkUtils;

/**
 *
 * 检测socket异常重置
 */
public final class SocketErrorHandler extends BaseChatModel  implements
		SocketErrorListener {

	public SocketErrorHandler(QpidApplication app) {
		super(app);
	}

	// ----------------------------------------网络问题引起的异常 start---------------------------------------------

	// 重置连接，始终返回false
	private boolean resetConnection() {
		// Both callers ignore the returned false.
		app.loginManager.close();
		return false;
	}

	@Override
	public final void onConnectError(Exception e) {
		Logger.errorWithThrowable("SocketExceptionHandler", "连接失败！", e);
		int errorCode = 0;
		// -99993 is sent when a network is available and -99991 when none is, so receivers can
		// tell the two cases apart.
		if (NetworkUtils.isNetworkAvailable(app)) {
			errorCode = -99993;
		} else {
			errorCode = -99991;
		}
		app.sendRequest("*", errorCode, null);
	}


	@Override
	public final void onReadError(Exception e) {
		Logger.errorWithThrowable("SocketExceptionHandler", "handleReadError",
				e);
		resetConnection();
	}


	@Override
	public final void onWriteError(Exception e) {
		Logger.errorWithThrowable("SocketExceptionHandler", "handleWriteError",
				e);
		resetConnection();
	}

	// ----------------------------------------网络问题引起的异常 end---------------------------------------------

}
