package com.example.dream;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** S1: the launcher's start, through the welcome screen, to the guide and the login screen. */
public class LaunchTest extends AppTest {

	@Test
	public void firstRunPassesTheGuideToTheLogin() {
		// A fresh install has no "isFirst" flag, so the welcome screen goes to the guide, and the
		// guide's start button stores the flag as false.
		launch();
		GuideActivity guide = next(GuideActivity.class);
		click(guide, R.id.guide_start);
		next(LogActivity.class);
		assertFalse(prefs().getBoolean("isFirst", true));
	}

	@Test
	public void secondRunGoesStraightToTheLogin() {
		// With the flag already false, the guide is skipped and the welcome screen leads straight
		// to the login.
		prefs().edit().putBoolean("isFirst", false).commit();
		answeredLater("init", this::launch);
		next(LogActivity.class);
	}
}
