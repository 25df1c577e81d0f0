package com.melvevio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, the host: starts the backend stand-in, then the app from its
 * manifest's launcher, and prints the screen it reaches. Not a test: the README's start command runs
 * it with {@code mvn -q test -Dtest=Start} (and {@code -Dqualifiers=sw600dp} for a tablet).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the app and prints the screen it reaches. */
	@Test
	public void start() {
		String qualifiers = System.getProperty("qualifiers", "");
		if (!qualifiers.isEmpty()) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		AppHost host = new AppHost();
		Activity screen = host.launch();
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Shows: " + AppHost.texts(screen.getWindow().getDecorView()));
	}
}
