/*
 * Splash screen that picks the backend environment and then opens the login activity. onStart
 * configures logging and calls launchSelectInstanceDialog. As written, that method compares two
 * different string literals, so only its else branch runs: the environment is set to PROD and
 * launchApp is posted. The dialog branch maps each list index to an EnvInstance, while its last
 * entry opens a host and port dialog whose positive callback sets the environment and launches.
 * launchApp picks the tablet or phone login activity and finishes the host activity.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.Log;
import com.melvevio.R;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.LoginTabletActivity;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.EnvInstance;
import com.melvevio.logging.AndroidLoggingConfiguration;

import org.apache.log4j.Logger;

public class SplashScreenFragment extends Fragment implements CustomEnvironmentDialogFragment.DialogListener{

	/**
	 * The host activity, set in onAttach, used to build the login intents and the selection
	 * dialog.
	 */
	Context mContext;
			
	Logger logger = Logger.getLogger(SplashScreenFragment.class);
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_splash_screen, container, false);		
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();	
        //configure the android logging
		AndroidLoggingConfiguration.initConfig();
		launchSelectInstanceDialog();
	
	}
		
	@Override
	public void onResume() {
		super.onResume();
			
		checkForCrashes();
		
	}
	
	private void checkForCrashes() {
	 }
	
	public void launchApp() {
		if(MelveVioApplication.isTablet()){
			Intent i = new Intent(mContext ,LoginTabletActivity.class);
			startActivity(i);		
			// Finishing the host activity takes the splash screen off the back stack, so pressing
			// Back at login does not return to it.
			getActivity().finish();	
			Log.i("Starting tablet activity");
		}
		else{
			Intent i = new Intent(mContext ,LoginActivity.class);
			startActivity(i);		
			getActivity().finish();		
			Log.i("Starting phone activity");
		}
	}
	
	private void launchSelectInstanceDialog(){
		//only allow switching of endpoints in the qa build
	    if("release".equals("qa")){
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			b.setTitle(getResources().getString(R.string.select_instance));
			// The order of these entries must match the switch cases below: index 0 is
			// development, and so on up to index 9, which opens the custom environment dialog.
			String[] types = {
					getResources().getString(R.string.development),
					getResources().getString(R.string.was1),
					getResources().getString(R.string.was3),
					getResources().getString(R.string.was5),
					getResources().getString(R.string.sapient),
					getResources().getString(R.string.staging),
					getResources().getString(R.string.production),
					getResources().getString(R.string.mock),
					getResources().getString(R.string.test1),
					getResources().getString(R.string.custom_env)};
			
			b.setItems(types, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch(which){	
						case 0:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.DEV));
							break;
						case 1:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.WAS1));
							break;
						case 2:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.WAS3));
							break;
						case 3:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.WAS5));
							break;	
						case 4:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.SAP));
							break;
						case 5:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.STG));
							break;	
						case 6:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.PROD));
							break;	
						case 7:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.MOCK));
							break;	
						case 8:
							MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.TEST1));
							break;
						case 9:
							launchCustomEnvironmentDialog();
							break;
					}
					
					// Index 9 does not launch here, because the custom path launches from
					// onDialogPositiveClick after a host and port are entered.
					if(which != 9)
					new Handler().post(new Runnable(){
						@Override
						public void run(){
							launchApp();
						}
						});};
			});		
			
			b.show();	    
	    }else{		
			MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(EnvInstance.PROD));
			// post runs launchApp later from the main thread's message queue, after onStart has
			// returned, not inside it.
			new Handler().post(new Runnable(){
				@Override
				public void run(){
					launchApp();
				}
			});
		};		
	}
	
	private void launchCustomEnvironmentDialog(){
		DialogFragment dialog = new CustomEnvironmentDialogFragment();
		// Sets this fragment as the dialog's target fragment, so the dialog can reach it through
		// getTargetFragment.
		dialog.setTargetFragment(this, 1);
		dialog.show(getFragmentManager(), "customenv");
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog, String hostName,
			String port) {
		// Builds the environment from the host name and port strings, then launches the same way
		// as the fixed choices.
		MelveVioApplication.getSessionManager().setEnvrionment(new EnvInstance(hostName, port));								
		new Handler().post(new Runnable(){
			@Override
			public void run(){
				launchApp();
			}
		});
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		
	}

}
