/*
 * Builds a service URL by appending a path from string resources to the session's base URL, or by
 * using the resource string alone when the base URL is null or empty. An instance form uses the
 * stored context, and a static form takes the context as a parameter.
 */
package com.melvevio.service.remote.client;

import android.content.Context;
import android.net.Uri;

import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;

public class ServiceUrlHelper {

	Context mContext;
	boolean mobileCheckInEnabled = false;
	
	public ServiceUrlHelper(Context ctx){
		mContext = ctx;
	}
	
	public String getServiceUrl(int resourceId) {
		String serviceUrl = null;
		if (!MelveVioUtils.isNullOrEmpty(MelveVioApplication.getSessionManager().getBaseUrl())) {
			Uri.Builder builder = Uri.parse(MelveVioApplication.getSessionManager().getBaseUrl()).buildUpon();
			// The path is added without further encoding; a base path of /api plus resource
			// reg/check gives /api/reg/check.
			builder.appendEncodedPath(mContext.getResources().getString(resourceId));
			serviceUrl = builder.build().toString();
		} else {
			// With no base URL the resource string is returned as it is, so it must then be a
			// complete URL.
			serviceUrl = mContext.getResources().getString(resourceId);
		}
		return serviceUrl;
	}
	
	
	/**
	 * Same logic for callers that hold only a Context and no helper instance.
	 */
	public static String getServiceUrl(Context ctx, int resourceId) {
		String serviceUrl = null;
		if (!MelveVioUtils.isNullOrEmpty(MelveVioApplication.getSessionManager().getBaseUrl())) {
			Uri.Builder builder = Uri.parse(MelveVioApplication.getSessionManager().getBaseUrl()).buildUpon();
			builder.appendEncodedPath(ctx.getResources().getString(resourceId));
			serviceUrl = builder.build().toString();
		} else {
			serviceUrl = ctx.getResources().getString(resourceId);
		}
		return serviceUrl;
	}
}
