package com.galbeto.app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.quatelin.framework.fragment.ResultListener;
import com.quatelin.framework.http.HttpException;
import com.quatelin.framework.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ApiTask's error path: a call that can't connect is told to every page ("*"), -99992 while the
 * network is up, -99991 while it is down.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskErrorTest {

	/** A task whose call goes to a port that nothing listens on. */
	static final class UnreachableTask extends ApiTask {
		private final int port;

		UnreachableTask(int port) {
			this.port = port;
		}

		@Override
		public void execute() throws HttpException {
			HttpRequest.post("http://127.0.0.1:" + port + "/api/login").execute();
		}
	}

	/** A page that listens under its own name only, so it hears just what goes to "*". */
	static final class Page implements ResultListener {
		final List<Integer> codes = new ArrayList<Integer>();

		@Override
		public void onDataResult(int type, Bundle data) {
			codes.add(type);
		}
	}

	private static List<Integer> runUnreachableTask(boolean networkUp) throws Exception {
		QpidApplication app = (QpidApplication) RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(networkUp ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
		Page page = new Page();
		app.requestManager.registerReceiver(page);

		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		UnreachableTask task = new UnreachableTask(port);
		task.attach(app);
		task.run();
		shadowOf(Looper.getMainLooper()).idle();
		return page.codes;
	}

	@Test
	public void unreachableCallIsToldToEveryPage() throws Exception {
		assertEquals(Arrays.asList(-99992), runUnreachableTask(true));
		assertEquals(Arrays.asList(-99991), runUnreachableTask(false));
	}
}
