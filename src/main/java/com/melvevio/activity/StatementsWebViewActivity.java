/*
 * Shows one statement in a web view fragment, with a title built from the date that
 * StatementsActivity passes in. The DATE extra is parsed as month/day/year and reformatted as full
 * month name and year for the action bar, while the URL extra goes to the fragment, which is added
 * only on a fresh start so a restored one is not duplicated.
 */
package com.melvevio.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvevio.R;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.fragments.StatementsWebViewFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatementsWebViewActivity extends BaseActivity {
	
	WebSettings mWebSettings;
	WebView mWebView;
	FragmentManager fm;
	StatementsWebViewFragment statementsWebViewFragment;

	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		fm = getFragmentManager();
		
		setContentView(R.layout.activity_statements_webview);
		
		Date mDate = null;
		
			if (getIntent().getStringExtra("DATE") != null) {		
				// Example: "03/15/2014" parses to a date that the second format turns into "March
				// 2014" in an English locale.
				SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyy");
				String mDateString = getIntent().getStringExtra("DATE");
				
				try {
					mDate = mDateFormat.parse(mDateString);
				} catch (ParseException e) {
					// an unparseable date leaves the title unset
				}
				
				if (mDate != null) {
					SimpleDateFormat mDateFormat1 = new SimpleDateFormat("MMMM yyyy");
					getActionBar(mDateFormat1.format(mDate));
				}
			
			}
			
		if (savedInstanceState == null) {
			// The fragment receives the URL through its constructor and again inside the full
			// extras bundle set as its arguments.
			statementsWebViewFragment = new StatementsWebViewFragment(getIntent().getStringExtra("URL"));
			statementsWebViewFragment.setArguments(getIntent().getExtras());
		
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container, statementsWebViewFragment);
			transaction.addToBackStack("StatementsWebViewFragment");
			transaction.commit();
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Logs a screen view under this class's canonical name each time the activity becomes
		// visible.
		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());
	}
}
