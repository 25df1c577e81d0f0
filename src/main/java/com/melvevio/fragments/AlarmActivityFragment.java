/*
 * Drives the first screen of an alarm system test. On each resume it fetches the customer's alarm
 * system list, and the reply decides which of three layouts configureView shows: put on test,
 * already in test, or unavailable. Putting a system on test is a two-call chain, where the
 * put-on-test reply triggers a second list fetch and only that reply moves the host to step 2. The
 * three static callback fields are rebuilt in onResume and cleared in onPause, and the host
 * activity must be a BaseActivity implementing OnAlarmFragmentChangeListener.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.model.AlarmSystem;
import com.melvevio.model.AlarmSystemList;
import com.melvevio.model.AlarmSystemSuccessInfo;
import com.melvevio.service.MelveVioServiceConsumer;

public class AlarmActivityFragment extends Fragment {
 
	
	/**
	 * Static, so each handler is shared by every instance of this fragment; each is set to a new
	 * handler in onResume and back to null in onPause.
	 */
	private static MelveVioServiceConsumer allCsListCallback = null;
	private static MelveVioServiceConsumer putOnSystemTestCallback = null;
	private static PutOnSystemTestCsListCallbackHandler putOnSystemTestCsListCallback = null;
	View fragView;
	Context mContext;
	/**
	 * Set only when a list reply holds exactly one system; configureView reads it to pick a
	 * layout, and putOnSystemTest sends it to the service.
	 */
	AlarmSystem chosenAlarmSystem;
	BaseActivity ba;
	/**
	 * Size of the last error-free list from the initial fetch, passed on to configureView as its
	 * viewState.
	 */
	private int listSize;

	OnAlarmFragmentChangeListener mListener;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The progress dialog, the service and the error alerts all go through this cast host, so
		// any other activity type fails here.
		ba = (BaseActivity) getActivity();
		mContext = ba.getApplicationContext();		
	}

	
	/**
	 * Callbacks the host activity must supply; this fragment itself calls setAlarmSystem,
	 * goToStep2 and clearSystemTest.
	 */
	public interface OnAlarmFragmentChangeListener
	{
		void onAlarmActivityFragmentChange();
		void goBackAFragment();

		void setAlarmSystem(AlarmSystem mAlarmSystem);

		void onCheckAlarmFragmentChange();

		void goToStep1();

		void goToStep2();

		void goToStep3();

		void goToStep4();

		void doneSystemTestGoToActivity();

		void stopSystemTestGoToVerifyTestActivity();

		void clearSystemTest();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try 
		{
			// A host without the interface fails at attach time with a message naming the
			// activity, rather than at its first callback.
			mListener = (OnAlarmFragmentChangeListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + "must implement OnAlarmFragmentChangeListener");
		}
	}
	   
	@Override
	public void onResume() {
		super.onResume();
		//callbacks aint preserved across suspends, so regenerate
		allCsListCallback = new AllCsListCallbackHandler();
		putOnSystemTestCallback = new PutOnSystemTestCallbackHandler();
		putOnSystemTestCsListCallback = new PutOnSystemTestCsListCallbackHandler();
		
		getAllCsList();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		allCsListCallback = null;
		putOnSystemTestCallback = null;
		putOnSystemTestCsListCallback = null;
	}

	 private ViewHolder holder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle arg2) {
		
		View v = inflater.inflate(R.layout.fragment_alarmactivity, parent,
				false);

		// Views are looked up once and kept in the holder; configureView reuses them and only
		// searches for the navigation layout itself.
		holder = new ViewHolder();
		holder.textView = (TextView) v.findViewById(R.id.tvSystemTest1);
		holder.textView2 = (TextView) v.findViewById(R.id.tvSystemTest2);
		holder.textView3 = (TextView) v.findViewById(R.id.tvSystemTest3);
		holder.button1 = (Button) v.findViewById(R.id.btnSystemTest1);
		holder.btnStop = (Button) v.findViewById(R.id.btnSystemTestStopTest);
		holder.btnGoStep2 = (Button) v.findViewById(R.id.btnSystemTestStep2);
		holder.tvStep1 = (TextView) v.findViewById(R.id.tvSystemTestStep1);
		holder.tvAlreadyInTestMode = (TextView) v.findViewById(R.id.tvAlreadyInTestMode);
		
		// Everything starts hidden so nothing shows until the list reply arrives and configureView
		// picks a layout.
		holder.textView.setVisibility(View.GONE);
		holder.textView2.setVisibility(View.GONE);
		holder.textView3.setVisibility(View.GONE);
		holder.button1.setVisibility(View.GONE);
		holder.btnStop.setVisibility(View.GONE);
		holder.btnGoStep2.setVisibility(View.GONE);
		holder.tvStep1.setVisibility(View.GONE);
		holder.tvAlreadyInTestMode.setVisibility(View.GONE);
		
		// Kept so configureView can find the in-test navigation layout.
		fragView = v;
		
		return v;
	}

	/**
	 * viewState is a list size: 1 means one system came back, and the callbacks pass 2 for an
	 * empty list or an unavailable service; a list of three systems gives 3 and falls to the last
	 * branch. The first steps set a shared default, so each branch only changes what differs from
	 * it.
	 */
	public void configureView(int viewState, View view) {
		holder.textView.setVisibility(View.VISIBLE);
		holder.textView2.setVisibility(View.VISIBLE);
		holder.textView3.setVisibility(View.VISIBLE);
		holder.button1.setVisibility(View.VISIBLE);
		holder.tvStep1.setVisibility(View.VISIBLE);
		holder.tvAlreadyInTestMode.setVisibility(View.GONE);
		holder.btnStop.setVisibility(View.GONE);
		holder.btnGoStep2.setVisibility(View.GONE);
		
		View inTestNavigateLayout = fragView.findViewById(R.id.sysInTestNavLayout);
		inTestNavigateLayout.setVisibility(View.GONE);
		
		//List Size == 1 and seq num is the string "null" - not yet in test mode
		if ((viewState == 1) && (chosenAlarmSystem != null) && (chosenAlarmSystem.getSeqNo() != null) && "null".equals(chosenAlarmSystem.getSeqNo())) {
			holder.textView.setText(R.string.run_test);
			String adtRecommends = getString(R.string.adtrecommends);
			String testNote = getString(R.string.testnote);
			holder.textView2.setText(adtRecommends + "\n\n" + testNote);
			holder.textView3.setVisibility(View.GONE);
			holder.button1.setText(R.string.puttestmode);
			holder.button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					putOnSystemTest();
				}
			});
		}
		//List Size == 1 and Has Seq Num - aka Already in Test mode
		else if ((viewState == 1) && (chosenAlarmSystem != null) && (chosenAlarmSystem.getSeqNo() != null) && !"null".equals(chosenAlarmSystem.getSeqNo())) {
			holder.textView.setText(R.string.run_test);
			String adtRecommends = getString(R.string.adtrecommends);
			String testNote = getString(R.string.testnote);
			holder.textView2.setText(adtRecommends + "\n\n" + testNote);
			holder.textView3.setVisibility(View.GONE);
			holder.button1.setVisibility(View.GONE);	
			holder.tvStep1.setVisibility(View.GONE);	
			inTestNavigateLayout.setVisibility(View.VISIBLE);
			holder.tvAlreadyInTestMode.setVisibility(View.VISIBLE);
			holder.btnStop.setVisibility(View.VISIBLE);
			holder.btnGoStep2.setVisibility(View.VISIBLE);			
			
			holder.btnStop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mListener.clearSystemTest();
				}
			});
			
			holder.btnGoStep2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mListener.goToStep2();
				}
			});
		}
		else {
			holder.textView.setText(R.string.weresorry);
			holder.textView2.setText(R.string.systemtestunavailable);
			holder.button1.setText(R.string.testonline);	
			holder.tvStep1.setVisibility(View.GONE);	
			holder.button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Uri uriUrl = Uri.parse("https://www.homesecurity.example/redirect.html?returnURL=/auth/alarmSystemTest.jsp");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					ba.startActivity(launchBrowser);
					
				}
			});			
		}
	}

	/**
	 * The progress dialog shown here stays up until a handler hides it, either on an error reply
	 * or after the follow-up list request completes.
	 */
	private void putOnSystemTest() {
		ba.toggleProgressDialog(ba.getResources().getString(R.string.authorizing));
		ba.getService().getAlarmActivityClient().putOnTest(chosenAlarmSystem, putOnSystemTestCallback);
	}


	/**
	 * Started from onResume; the reply goes to AllCsListCallbackHandler, which hides the dialog
	 * and picks the layout.
	 */
	private void getAllCsList() {
	    ba.toggleProgressDialog(getResources().getString(R.string.updating));
	    ba.getService().getAlarmActivityClient().getAllCsList(allCsListCallback);
	}
	
	/**
	 * Second half of the put-on-test chain. Moving on needs no errors, exactly one system, and a
	 * sequence number that is neither null nor the text "null"; a single system still carrying
	 * "null" is reported with the error alert instead of going to step 2.
	 */
	private class PutOnSystemTestCsListCallbackHandler implements MelveVioServiceConsumer {
		
		@Override
		public void onRequestSuccess(Object returnObject) {
			ba.hideProgressDialog();
			if (returnObject instanceof AlarmSystemList) {
				AlarmSystemList mAlarmSystemList = (AlarmSystemList) returnObject;
				int returnCsListSize = mAlarmSystemList.size();
				if ((mAlarmSystemList.getErrors() == null) && 
						(returnCsListSize == 1) && 
						(mAlarmSystemList.get(0) != null) && 
						(mAlarmSystemList.get(0).getSeqNo() != null) &&
						!"null".equals(mAlarmSystemList.get(0).getSeqNo())) {
					chosenAlarmSystem = mAlarmSystemList.get(0);
					mListener.setAlarmSystem(chosenAlarmSystem);
					mListener.goToStep2();
				}
				else {
					ba.showValidationErrorAlert(getResources().getString(R.string.erroroccured));
				}
			}
		}

		@Override
		public void onRequestFailure(Exception ex) {
			ba.hideProgressDialog();
			ba.handleError(ex);
		}
		
	}
	
	/**
	 * First half of the chain: an error-free reply keeps the progress dialog open and asks for the
	 * list again, handing that reply to PutOnSystemTestCsListCallbackHandler.
	 */
	private class PutOnSystemTestCallbackHandler implements MelveVioServiceConsumer {

		@Override
		public void onRequestSuccess(Object returnObject) {
			if (returnObject instanceof AlarmSystemSuccessInfo) {
				AlarmSystemSuccessInfo successInfo = (AlarmSystemSuccessInfo) returnObject;
				if (successInfo.getErrors() != null) {
					ba.showValidationErrorAlert(getResources().getString(R.string.erroroccured));
					ba.hideProgressDialog();
				}
				else {
					ba.getService().getAlarmActivityClient().getAllCsList(putOnSystemTestCsListCallback);	
				}
			}
		}

		@Override
		public void onRequestFailure(Exception ex) {
			ba.hideProgressDialog();
			ba.handleError(ex);
		}
		
	}
	
	private class AllCsListCallbackHandler implements MelveVioServiceConsumer {

		/**
		 * Compared case-insensitively with the first reported error to tell an unavailable test
		 * service from other failures.
		 */
		private static final String SYSTEM_TEST_MGMT_SERVICE_NOT_AVAILABLE = "SystemTestMgmt.service.notAvailable";

		@Override
		public void onRequestSuccess(Object returnObject) {
			ba.hideProgressDialog();
			if (returnObject instanceof AlarmSystemList) {
				AlarmSystemList mAlarmSystemList = (AlarmSystemList) returnObject;
				// With no errors, even an empty or multi-system list goes to configureView with
				// its size; only a size of 1 sets the chosen system and tells the host.
				if (mAlarmSystemList.getErrors() == null) {
					listSize = mAlarmSystemList.size();
					if (mAlarmSystemList.size() == 1) {
						chosenAlarmSystem = mAlarmSystemList.get(0);

						mListener.setAlarmSystem(chosenAlarmSystem);
					}
					configureView(listSize, fragView);
				}
				else if (mAlarmSystemList.getErrors().size() > 0 && SYSTEM_TEST_MGMT_SERVICE_NOT_AVAILABLE.equalsIgnoreCase(mAlarmSystemList.getErrors().get(0))) {
					configureView(2, fragView);
				}
				else if (mAlarmSystemList.size() == 0) {
					configureView(2, fragView);
				}
				else {
					ba.showValidationErrorAlert(getResources().getString(R.string.erroroccured));
				}
			}
		}

		@Override
		public void onRequestFailure(Exception ex) {
			ba.hideProgressDialog();
			ba.handleError(ex);
		}
	}
	
	
	
	
	/**
	 * Static nested class, so it keeps no reference to the fragment and only stores the views
	 * found in onCreateView.
	 */
	static class ViewHolder {
		TextView textView;
		TextView textView2;
		TextView textView3;
		TextView tvStep1;
		TextView tvAlreadyInTestMode;
		Button button1;
		Button btnStop;
		Button btnGoStep2;

	}		

}
