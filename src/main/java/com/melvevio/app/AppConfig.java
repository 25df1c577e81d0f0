package com.melvevio.app;

import android.content.Context;
import android.util.Log;

import com.melvevio.R;
import com.melvevio.common.EnvInstance;

/**
 * The AppConfig class gives access to the app configuration information
 * read from the application resources.
 */
public class AppConfig {
	private static final String TAG = AppConfig.class.getName();

	/**
	 * Resources are read on every call, not cached, so each getter returns the value for the
	 * current configuration.
	 */
	Context context;

	/**
	 * Application Config constructor
	 * 
	 * @param context
	 */
	public AppConfig(Context context) {
		this.context = context;
	}

	/** getter method for httpReadTimeOut */
	public int getHttpReadTimeOut() {
		return context.getResources().getInteger(R.integer.httpReadTimeOut);
	}

	/** getter method for httpConnectionTimeOut */
	public int getHttpConnectionTimeOut() {
		return context.getResources().getInteger(
				R.integer.httpConnectionTimeOut);
	}

	/**
	 * getter method for MobileCheckinUrl
	 * 
	 * @return the check-in URL of the current environment with the version name appended
	 */
	public String getMobileCheckinUrl() {
		  String serviceUrl = null;

		// The environment type picks the check-in URL resource. Each branch reads the environment
		// from preferences again. CUSTOM builds the URL from the stored host name and port. Any
		// other type, such as MOCK, leaves serviceUrl null, and the append below then produces "null"
		// followed by the version.
		if (MelveVioApplication.getSessionManager().getEnvironment().getType() == EnvInstance.DEV) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInDevUrl);
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.PROD) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInprodEnvUrl);
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.SAP) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInsapientEnvUrl);
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.STG) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInstageEnvUrl);
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.WAS3) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInwas3EnvUrl);
			
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.WAS5) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInwas5EnvUrl);
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.WAS1) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInwas1EnvUrl);
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.TEST1) {
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckIntest1EnvUrl);
		} else if (MelveVioApplication.getSessionManager().getEnvironment()
				.getType() == EnvInstance.CUSTOM) {
			EnvInstance environment = MelveVioApplication.getSessionManager()
					.getEnvironment();
			// mobilecheckInBaseUrl is a format string that takes the host name first and the port
			// second.
			serviceUrl = context.getResources().getString(
					R.string.mobilecheckInBaseUrl, environment.getHostname(),
					environment.getPort());
		}
		
		// No separator is inserted, so the resource string must supply any trailing slash. If
		// versionName is null, the literal text "null" is appended.
		serviceUrl += MelveVioApplication.getVersionName();
		
		Log.d(TAG, "service URL: " +serviceUrl);
		  
		return serviceUrl;
	}
	/*
	 * Returns the package name for Pulse app
	 */
	public  String getPulseAppPackageName() {
		return context.getResources().getString(R.string.pulseAppPackageName);
	}
	/*
	 * Returns the page size for Alarm History
	 */
	public int getAlarmHistoryPageSize(){
		return context.getResources().getInteger(R.integer.alarmHistoryPageSize);
	
	}
	
	
		/**
		 * getter method for App Background Time Limit
		 */
		public int getAppBackgroundTimeLimit(){
			return context.getResources().getInteger(R.integer.appbackgroundtimelimit);
		}
		
		/**
		 * getter method for whether https is disabled
		 */
		public boolean getHttpsDisabled(){
			return context.getResources().getBoolean(R.bool.httpsDisabled);
		}
}
