package com.melvevio;

import static org.junit.Assert.assertTrue;

import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.LoginTabletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app starts at its launcher and reaches the login screen of its configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void phoneStartsAtLogin() {
		assertTrue(new AppHost().launch() instanceof LoginActivity);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletStartsAtTabletLogin() {
		assertTrue(new AppHost().launch() instanceof LoginTabletActivity);
	}
}
