package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.log4j.Logger;

/**
 * Shows one bill statement, the page at the URL that the statement request returned.
 */
public class StatementsWebViewFragment extends Fragment {

	private final Logger mLogger = Logger.getLogger(StatementsWebViewFragment.class);

	private String mUrl;

	/**
	 * Used when the system recreates the fragment; the URL is then read from the saved state, or
	 * else from the "URL" argument.
	 */
	public StatementsWebViewFragment() {
	}

	/**
	 * @param url the address of the statement to show
	 */
	public StatementsWebViewFragment(String url) {
		mUrl = url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mUrl == null && savedInstanceState != null) {
			mUrl = savedInstanceState.getString("URL");
		}
		if (mUrl == null && getArguments() != null) {
			mUrl = getArguments().getString("URL");
		}
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the statement open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		mLogger.debug("loading statement " + mUrl);
		webView.loadUrl(mUrl);
		return webView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("URL", mUrl);
	}
}
