package com.example.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1: the launcher's start, through the welcome screen, to the guide and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	SharedPreferences prefs;

	@Before
	public void backend() throws Exception {
		backend.Server.startProxy();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	@After
	public void stop() {
		backend.Server.stop();
	}

	@Test
	public void firstRunPassesTheGuideToTheLogin() throws Exception {
		Activity screen = StartApp.follow(StartApp.launch());
		assertEquals(GuideActivity.class, screen.getClass());
		screen.findViewById(R.id.guide_start).performClick();
		assertEquals(LogActivity.class, StartApp.follow(screen).getClass());
		assertFalse(prefs.getBoolean("isFirst", true));
	}

	@Test
	public void secondRunGoesStraightToTheLogin() throws Exception {
		prefs.edit().putBoolean("isFirst", false).commit();
		assertEquals(LogActivity.class, StartApp.follow(StartApp.launch()).getClass());
	}
}
