/*
 * Exception that carries an integer error code alongside the usual message and cause. Callers read
 * getErrorCode to tell failure kinds apart. The code is one of the negative STATE_ constants, 0
 * from the no-argument constructor, or STATE_UNKOWN_ERROR when only a message is given.
 */
package com.quatelin.framework.http;

/**
 * 封装http异常,捕获服务器出现的异常
 */
public final class HttpException extends Exception {

	/** 服务器地址异常 */
	public static final int STATE_URL_EXCEPTION = -1;

	/** socket连接中断 */
	public static final int STATE_SOCKET_EXCEPTION = -2;

	/**
	 * Reported by HttpRequest.parseResponse when the response text can't be parsed as JSON.
	 */
	public static final int STATE_JSON_EXCEPTION = -11;

	/** 当访问文件时发生错误 */
	public static final int STATE_FILE_EXCEPTION = -4;

	/** 网络连接超时 */
	public static final int STATE_TIMEOUT_EXCEPTION = -5;

	/** 未知错误 */
	public static final int STATE_UNKOWN_ERROR = -6;


	/** 错误码 */
	private int errorCode;

	public HttpException() {
		this(0);
	}

	/**
	 * 定义错误码
	 */
	public HttpException(int errorCode) {
		this.errorCode = errorCode;
	}

	public HttpException(int errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public HttpException(String error) {
		super(error);
		errorCode = STATE_UNKOWN_ERROR;
	}

	public final int getErrorCode() {
		return errorCode;
	}
}
