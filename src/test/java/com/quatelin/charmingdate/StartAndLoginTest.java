package com.quatelin.charmingdate;

import static org.junit.Assert.assertTrue;

import com.a.a.ladydetail.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	@Test
	public void loginFromTheStartReachesHome() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		assertTrue(AppDriver.app().accountManager.isLoggedIn());
	}
}
