package com.melvevio.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.melvevio.R;

import io.fabric.sdk.android.Fabric;

import org.apache.log4j.Logger;

/**
 * MelveVioApplication extends android Application class. This class is instantiated
 *  before any activity and acts as the central app instance.
 * 
 */
public class MelveVioApplication extends Application 
{
	
	private static final String TAG = MelveVioApplication.class.getName();
	
	Logger logger= Logger.getLogger(MelveVioApplication.class);
    /**
	 * Access to Application level AppConfig 
	 */
	static AppConfig applicationConfig;
	static SessionManager sessionManager;
	static String versionName;
	
	private static Context mContext;

	/**
	 * 
	 * Holds true if the device is a tablet, false otherwise
	 */
	private static boolean isTablet = false;

	/**
	 * Getter method to fetch is Tablet devices
	 * @return true if tablet devices else return false 
	 */
	public static boolean isTablet()
	{
		return isTablet;
	} 
	
	/**
	 * 
	 * Set is Tablet devices
	 * @param isTabletDevice
	 */
	public static void setisTablet(boolean isTabletDevice)
	{
		isTablet = isTabletDevice;
	}
	/**
	 * Getter method to get sessionManager instance
	 * @return sessionManager
	 */
	public static SessionManager getSessionManager(){
		return sessionManager;
	}
	
	public static String getVersionName(){
		return versionName;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Crash reporting is set up first, before the config and session singletons are created.
		Fabric.with(this, new Crashlytics());
		// The singletons are built from the application context, which outlives any activity. The
		// null checks keep an instance that already exists.
		if (applicationConfig==null)		
			applicationConfig=new AppConfig(getApplicationContext());
		if (sessionManager==null)
			sessionManager=new SessionManager(getApplicationContext());
		if(mContext == null)
			mContext = getApplicationContext();
		setisTablet(getResources().getBoolean(R.bool.isTablet));
	
		PackageManager manager = this.getPackageManager();
		try {
		    PackageInfo info = manager.getPackageInfo(
		        this.getPackageName(), 0);
		    // keep only "major.minor" of the version name
		    String[] versionArray = info.versionName.split("\\.");
			if (versionArray.length >= 2){
				versionName = versionArray[0] + "." + versionArray[1];
			}else {
				versionName = String.format("%s", info.versionName);
		
			}
			Log.d(TAG, "Version Name: " +versionName);	
		} catch (PackageManager.NameNotFoundException e) {
			// On this path versionName stays null, and getVersionName returns null to its callers.
			logger.error("Error retrieving version name", e);
		}
	}

	/**
	 * getter method for application configuration
	 */
	public static AppConfig getAppConfig() {
		return applicationConfig; 
	}
}
