/*
 * Callback that receives a result type code and its data Bundle; both fragment bases implement it.
 */
package com.quatelin.framework.fragment;

import android.os.Bundle;

public interface ResultListener {

	public void onDataResult(int type, Bundle data);

}
