package com.melvevio.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvevio.fragments.SplashScreenFragment;

/**
 * The launcher. Hosts SplashScreenFragment, which opens the phone or tablet login screen.
 */
public class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new SplashScreenFragment()).commit();
		}
	}
}
