/*
 * Hosts a single DashboardFragment and forwards the layout's click handlers (logout, web profile,
 * help center, picture challenge, assistance call) to it, while cancel simply finishes. The
 * fragment is reused after a restore and asked to reload its data on every resume.
 */
package com.melvevio.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvevio.R;
import com.melvevio.fragments.DashboardFragment;

/**
 * Dashboard activity for MelveVio. Hosts the dashboard fragment and forwards
 * view actions to it.
 */
public class DashboardActivity extends
		BaseActivity {

	FrameLayout mOverlayFramelayout;
	private LinearLayout mMainLayout;

	FragmentManager fm;

	DashboardFragment dashboardFragment;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dashboard);
 
		fm = getFragmentManager();
		// After a restore the existing fragment is looked up in the container. A new one, with the
		// intent extras as its arguments, is created only when none is found.
		if (savedInstanceState != null) {
			dashboardFragment = (DashboardFragment) fm.findFragmentById(R.id.fragment_container);
		}
		if (dashboardFragment == null) {
			dashboardFragment = new DashboardFragment();
			dashboardFragment.setArguments(getIntent().getExtras());
		
			FragmentTransaction transaction = fm.beginTransaction();

			transaction.add(R.id.fragment_container, dashboardFragment);
			transaction.addToBackStack(null);
			transaction.commit();		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including when goToHome brings this instance back to the front.
		dashboardFragment.getDashboardData();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the newest extras, such as
		// isValidPic from handleError; the fragment already created keeps its original arguments.
		setIntent(intent);
	}

	
	public void cancel(View v) {
		finish();
	}
	
	public void logout(View v){
		dashboardFragment.logout(v);
	}
	
	public void launchWebProfile(View v){
		dashboardFragment.launchWebProfile(v);
	}
	
	public void showHelpCenter(View view){
		dashboardFragment.showHelpCenter(view);
	}
	

	public void launchPicChallenge(View v){
		dashboardFragment.launchPicChallenge(v);
	}

	public void callAssistanceNumber(View v){
		dashboardFragment.callAssistanceNumber(v);
	}

	
}
