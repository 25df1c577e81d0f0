package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AlarmActivity;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EditVerbalPasswordActivity;
import com.melvevio.activity.adapter.VerbalPasswordAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.model.CommonPassword;
import com.melvevio.model.VerbalPasswordList;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.Collections;

/**
 * Fragment to show the list of verbal passwords
 */
public class ListOfVerbalPasswordsFragment extends Fragment implements MelveVioServiceConsumer,
		VerbalPasswordAdapter.OnEditClickedListener, AddressHeaderFragment.OnAddressChangedListener {

	/** Title for password */
	@UI(R.id.tvVerbalPassword)
	TextView mTvVerbalPwd;

	/** Passwords List view */
	@UI(R.id.lvpasswords)
	ListView mPasswordsListView;

	/**
	 * This holds the sorted list given to the adapter. onEditClicked indexes it by row position.
	 */
	VerbalPasswordList mVerbalPwdList;

	/** Context */
	Context mContext;

	/** Request codes for starting activities for result */
	final static int EDIT_ADMIN = 1, EDIT_NON_ADMIN = 2, ADD_NON_ADMIN = 3, ADD_EMERGENCY_CONTACT = 4;

	public static final String EXTRA_MESSAGE_SCREENMODE = "com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.SCREENMODE",
			EXTRA_MESSAGE_PASSWORD = "com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.PASSWORD",
			EXTRA_MESSAGE_PASSWORDID = "com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.PASSWORDID",
			EXTRA_MESSAGE_MANAGE = "com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.MANAGE",
			EXTRA_MESSAGE_IRREGULAROPEN = "com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.IRREGULAROPEN",
			EXTRA_MESSAGE_PICLEVEL = "com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.PICLEVEL";

	/** Service provider object from the base class. */
	MelveVioServiceProvider serviceProvider;

	/**
	 * To check if it is a tablet size
	 */

	boolean tabletSize;

	/**
	 * The fragment instance can be stopped and started again, so the list is fetched only on its
	 * first start. Later reloads come from onActivityResult or onAddressChanged.
	 */
	boolean mPrevInstance = false;
	
	//Callback listener
	VerbalPasswordListener verbalPasswordListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting to BaseActivity means a host that is not a BaseActivity fails here.
		mContext = (BaseActivity) activity;
		
		try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }
		
		// The host has to take edit requests. Both edit and add go through this listener.
		try {
			verbalPasswordListener = (VerbalPasswordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement VerbalPasswordListener");
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The flag is read in onCreate because onCreateView needs it to hide the add-password row
		// on tablets.
		tabletSize =  getResources().getBoolean(R.bool.isTablet);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View mView = inflater.inflate(R.layout.fragment_verbal_passwords_list, 
        		container, false);
        
        RelativeLayout rl = (RelativeLayout) mView
				.findViewById(R.id.addNewVerbalPasswordLayout);
		// If the tablet size passwords fragment hide the create new password
		// button
		if (tabletSize)
			rl.setVisibility(View.GONE);
        
        return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

		AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());

		// Initiating the view helper and calling its method
		// processAnnotations().
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		// The @UI fields are bound here. A response that arrives before this has no ListView to
		// fill.
		mViewHelper.processAnnotations();

		// Load the list only on the first start
		if (!mPrevInstance){
			mPrevInstance = true;

			// Showing the progress dialog.
			((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.updating));

			// Service to retrieve a list of all verbal passwords
			serviceProvider.getService().getAlarmContactsClient().getVerbalPasswordList(this);
		}
		
	}

	@Override
	public void onRequestFailure(Exception ex) {

		// Hiding the progress dialog if the service call is failed.
		((BaseActivity) getActivity()).hideProgressDialog();
		// To handle the service failure exceptions.
		((BaseActivity) getActivity()).handleError(ex);
	}

	@Override
	public void onRequestSuccess(Object returnObject) {

		// Hiding the progress dialog if the service call is success.
		if (returnObject instanceof VerbalPasswordList) {
			VerbalPasswordList verbalPwdList = (VerbalPasswordList) returnObject;

			// The list is sorted in place before it is stored and passed to the adapter, so the
			// adapter rows and mVerbalPwdList positions match. Its elements have to be Comparable.
			Collections.sort(verbalPwdList);

			mVerbalPwdList = verbalPwdList;

			setVerbalPasswordListAdapter(verbalPwdList);
		}
		((BaseActivity) getActivity()).hideProgressDialog();
	}

	/**
	 * Method to set the adapter for the various passwords
	 * 
	 * @param verbalPwdList
	 */
	public void setVerbalPasswordListAdapter(VerbalPasswordList verbalPwdList) {

		VerbalPasswordAdapter adapter =
				new VerbalPasswordAdapter(mContext, R.layout.list_item_alarm_contactno, verbalPwdList);
		mPasswordsListView.setAdapter(adapter);
	}

	@Override
	public void onEditClicked(int position) {
		// The position has to index the same sorted list that the adapter was built from.
		CommonPassword commonPwd = mVerbalPwdList.get(position);

		// To populate the intent with retrieved values from the verbal password
		// list.
		Intent editPwdIntent = new Intent(mContext, EditVerbalPasswordActivity.class);

		String screenMode;

		// Passwords with the manage flag open in admin edit mode. All others open in non-admin
		// mode.
		if (Boolean.TRUE.equals(commonPwd.getManage())) {
			screenMode = getResources().getString(R.string.editAdminPasswordScreenMode);
		} else {
			screenMode = getResources().getString(R.string.editNonAdminPasswordScreenMode);
		}

		editPwdIntent.putExtra(EXTRA_MESSAGE_SCREENMODE, screenMode);
		editPwdIntent.putExtra(EXTRA_MESSAGE_PASSWORD, commonPwd.getPassword());
		editPwdIntent.putExtra(EXTRA_MESSAGE_PASSWORDID, commonPwd.getPasswordId());
		editPwdIntent.putExtra(EXTRA_MESSAGE_MANAGE, commonPwd.getManage());
		editPwdIntent.putExtra(EXTRA_MESSAGE_PICLEVEL, commonPwd.getPicLevel());
		editPwdIntent.putExtra(EXTRA_MESSAGE_IRREGULAROPEN, commonPwd.getIrregularOpen());

		verbalPasswordListener.onVerbalPasswordEdit(screenMode, commonPwd.getPassword(), commonPwd.getPasswordId(),
				Boolean.TRUE.equals(commonPwd.getManage()), commonPwd.getIrregularOpen(), commonPwd.getPicLevel());
	}

	// Method to handle result from started activity after result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 triggers a reload. The codes 1 to 4 declared above fall through to
		// super.
		if (requestCode == 0) {
			if (resultCode == android.app.Activity.RESULT_OK){

				// To toggle the progress dialog
				((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.loading));

				// If there is a change in any information related to the
				// verbal password list,
				// a service call is made to retrieve a list of all verbal
				// passwords
				serviceProvider.getService().getAlarmContactsClient().getVerbalPasswordList(this);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * On click event to launch Emergency Call list activity
	 * 
	 * @param v
	 */
	public void launchEmergencyCallList(View v) {
		Intent alarmContactsActivityIntent = new Intent(mContext, AlarmContactsActivity.class);

		// To finish the current activity and start emergency call list activity
		((BaseActivity) getActivity()).finish();
		startActivity(alarmContactsActivityIntent);

	}

	/**
	 * On click event to launch alarm activity
	 * 
	 * @param v
	 */
	public void launchAlarmActivity(View v) {
		Intent verbalPasswordActivityIntent = new Intent(mContext, AlarmActivity.class);

		// To finish the current activity and start alarm activity
		((BaseActivity) getActivity()).finish();
		startActivity(verbalPasswordActivityIntent);

	}

	/**
	 * On click event to start Add Verbal Password screen
	 * 
	 * @param v
	 */
	public void addNewVerbalPassword(View v) {
		String chosenScreenMode = getResources().getString(R.string.addVerbalPasswordScreenMode);
		// Add mode sends an empty password, id 0, both flags false and pic level 0.
		verbalPasswordListener.onVerbalPasswordEdit(chosenScreenMode, "", 0, false, false, 0);
	}
	
	public interface VerbalPasswordListener {

		public void onVerbalPasswordEdit(String chosenScreenMode, String verbalPwd, long verbalPwdId,
				boolean verbalPwdForMgmt, boolean verbalPwdForIrregOpen, int verbalPwdPicLevel);

		public void onEditVerbalFinished(int result);

		public void onEditVerbalPasswordCancelled();
	}

	/**
	 * This reload ignores mPrevInstance, so it runs on every address change.
	 */
	@Override
	public void onAddressChanged() {
		((BaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.updating));

		serviceProvider.getService().getAlarmContactsClient().getVerbalPasswordList(this);		
	}
	
}
