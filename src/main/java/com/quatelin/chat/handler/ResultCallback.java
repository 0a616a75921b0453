/*
 * A callback with one method, taking a request type and a result object.
 */
package com.quatelin.chat.handler;

public abstract interface ResultCallback {

	public abstract void onResult(int requestType, Object resultType);
}
