/*
 * Lets the user change either their first and last name or their login email on one screen,
 * choosing the mode from the hosting activity's intent action or from the action string given to
 * the two-argument constructor. The same two edit fields hold first and last name in name mode and
 * the new and confirming email in email mode, and onStart relabels them to match. Save validates
 * the input (in email mode only after a confirm dialog) and sends a request through the provider's
 * profile client with this fragment as the consumer. The callbacks close the screen on success:
 * through the dashboard listener on tablets, or by finishing the activity on phones.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.ChangeEmail;
import com.melvevio.model.ChangeUserName;
import com.melvevio.model.UserProfileUpdateForm;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

public class ChangeUserNameEmailFragment extends Fragment implements MelveVioServiceConsumer {

	
	/**
	 * Request codes passed to onWebProfileReload on tablets so the dashboard can tell which edit
	 * finished: this one for names, EDIT_EMAIL_REQUEST for email.
	 */
	private static final int EDIT_USERNAME_REQUEST = 1;
	
	
	private static final int EDIT_EMAIL_REQUEST = 4;
	MelveVioServiceProvider serviceProvider;
	/**
	 * Set to 0 after an email reply, 1 after a name reply and -1 after a failure.
	 */
	private int mServiceSteps = -1;
	/**
	 * True on tablets, read from resources in onAttach; it selects the dashboard listener over
	 * finishing the activity and skips the action bar setup.
	 */
	boolean tabletSize;
	BaseActivity ba;
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	
	@UI(R.id.tvUserName) TextView mTitleTextView;
	@UI(R.id.etUserName) EditText mEtUserName;
	@UI(R.id.etLastName) EditText mEtLastName;
	RelativeLayout mMainLayout;
	ChangeEmail mEmailObject;
	@UI(R.id.etConfirmEmailAddress) EditText mEtConfirmEmailAddress;
	/**
	 * Current profile values; on phones onStart replaces it with the intent's serialized extra,
	 * and in name mode it supplies the prefill values and the no-change check.
	 */
	UserProfileUpdateForm mForm;
	/**
	 * Compared case-insensitively against the same constants as the intent action, so either
	 * source can select the mode.
	 */
	String actionType;
	Context mContext;
	/**
	 * Android uses the no-argument constructor when it recreates a fragment; mForm and actionType
	 * then stay null and the mode depends only on the intent action.
	 */
	public ChangeUserNameEmailFragment()
	{
		
	}
	public ChangeUserNameEmailFragment(UserProfileUpdateForm paramForm, String mActionType)
	{
		this.mForm=paramForm;
		this.actionType=mActionType;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		// Verify container implements our service provider
		try {
			// The cast fails at attach time, so a host without the service provider is reported
			// with a clear message rather than failing on the first save.
			this.serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
		}
		// Only tablets need the dashboard listener; on phones it stays null, and every close path
		// checks tabletSize and calls ba.finish() instead.
		if(tabletSize)
		{
			try {
				this.dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ba = (BaseActivity)getActivity();
		mContext = (BaseActivity)getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_update_username, container, false);
		
		mMainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
		Button cancelButton = (Button) v.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel(v);
			}
		});
        
		Button saveButton = (Button) v.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
			
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// processAnnotations must run before the @UI-annotated fields below are used, since
		// nothing else in this class assigns them.
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();
        if(!tabletSize)
        {
        	ba.getActionBar(getResources().getString(R.string.webprofile));
        	// Only phones take the form from the intent, and only when extras exist; tablets keep
        	// the form passed to the constructor.
        	if(ba.getIntent().getExtras()!=null)
            {
	            mForm = (UserProfileUpdateForm) ba.getIntent().getSerializableExtra("UserProfileUpdateForm");
            }
        }
        // Email mode is tested first, so if the intent action and actionType name different modes,
        // email wins; its two fields start empty.
        if("com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(ba.getIntent().getAction()) || "com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(actionType))
        {	
        	mTitleTextView.setText(getResources().getString(R.string.newemailaddress));
        	mEtUserName.setHint(Html.fromHtml(getResources().getString(R.string.emailaddressrequired)));
        	mEtUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        	mEtLastName.setHint(Html.fromHtml(getResources().getString(R.string.confirmemailaddress)));
        	mEtLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        	if(!tabletSize)
        	{
        		ba.getActionBar("Edit Login Email");
        	}
        }
        else if("com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(ba.getIntent().getAction()) || "com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(actionType))
        {
        	// Name mode prefills from the form, skipping null or empty values, and hides the third
        	// field, which email mode leaves as it is.
        	ba.setTextFilter(mEtUserName);
        	ba.setTextFilter(mEtLastName);
        	if(!tabletSize)
        	{
        		ba.getActionBar("Edit Name");
        	}
	        if(!MelveVioUtils.isNullOrEmpty(mForm.getFirstName()))
	        mEtUserName.setText(mForm.getFirstName());
	        if(!MelveVioUtils.isNullOrEmpty(mForm.getLastName()))
	        mEtLastName.setText(mForm.getLastName());
	        mTitleTextView.setText(getResources().getString(R.string.name));
	    	mEtUserName.setHint(Html.fromHtml(getResources().getString(R.string.firstnamerequired)));
	    	mEtUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
	    	mEtLastName.setHint(Html.fromHtml(getResources().getString(R.string.lastnamerequired)));
	    	mEtLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
	    	mEtConfirmEmailAddress.setVisibility(View.GONE);
        }
	}
	
	public void save(View v)
    {
		// Hides the soft keyboard using the window token of the root layout found in onCreateView.
		InputMethodManager imm = (InputMethodManager)ba.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mMainLayout.getWindowToken(), 0);
		
		if("com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(ba.getIntent().getAction())|| "com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(actionType))
		{
			// The confirm message contains a sample address from resources; String.replace swaps
			// every occurrence for the typed email, and only the dialog's positive button goes on
			// to updateEmail.
			showPrompt(getResources().getString(R.string.accnt_desc_confirm_title), getResources().getString(R.string.accnt_desc_confirm_message).replace(getResources().getString(R.string.accnt_desc_sample_email), mEtUserName.getText().toString()));
			
		}
		else if("com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(ba.getIntent().getAction())|| "com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(actionType))
		{
			updateUserName();
		}
		
    }
	public void showPrompt(String title, String message) {

		// The positive listener starts the email update; the negative one only dismisses, leaving
		// the typed values in place.
		ba.showConfirmAlert(title, message,
		new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateEmail();
			}
		},
		new  DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Either name empty gives a validation alert. If both names match the form exactly (the
	 * match is case-sensitive), the screen closes without a request. A null form name never
	 * matches.
	 */
	private void updateUserName()
    {
		
    			String firstname = mEtUserName.getText().toString();
    			String lastname = mEtLastName.getText().toString();
    			String alertMessage = "";
    			if(MelveVioUtils.isNullOrEmpty(firstname) || MelveVioUtils.isNullOrEmpty(lastname))
    			{
    				alertMessage = getResources().getString(R.string.usernamealert);
    			}
    			
    			if (!MelveVioUtils.isNullOrEmpty(alertMessage)) {
    				ba.showValidationErrorAlert(alertMessage);
    		    }
    			else if(firstname.equals(mForm.getFirstName()) && lastname.equals(mForm.getLastName()))
    			{
    				if(tabletSize)
    				{
    					dashboardWidgetListener.onBackClickedPopoutLayout();
    				}
    				else
    				{
    					ba.finish();
    				}
    			}
    			else
    			{
    				ChangeUserName name = new ChangeUserName();
    				name.setFirstName(firstname);
    				name.setLastName(lastname);
    				// Any difference from the form, even in case or whitespace alone, reaches here
    				// and posts a new ChangeUserName.
    				postUserName(name);
    			}
    			
    			
    			
    }
	
	private void updateEmail()
    {
			
    			String newemail = mEtUserName.getText().toString();
    			String newconfirmemail = mEtLastName.getText().toString();
    			String alertMessage = "";
    			
    			// Emptiness and format are checked before equality, so an invalid pair always gets
    			// notvalidemail, even when the two differ.
    			if(MelveVioUtils.isNullOrEmpty(newemail) || MelveVioUtils.isNullOrEmpty(newconfirmemail) || !MelveVioUtils.isValidEmail(newemail) || !MelveVioUtils.isValidEmail(newconfirmemail))
    			{
    				alertMessage = getResources().getString(R.string.notvalidemail);
    			}
    			else if(newemail.compareTo(newconfirmemail)!=0)
    			{
    				alertMessage = getResources().getString(R.string.emailmatchalert);
    			}
    			
    			if (!MelveVioUtils.isNullOrEmpty(alertMessage)) {
    				ba.showValidationErrorAlert(alertMessage);
    		    }
    			else
    			{
    				// Kept in a field because onRequestSuccess later reads its email to store the
    				// new credentials.
    				mEmailObject = new ChangeEmail();
    				mEmailObject.setEmail(newemail);
    				mEmailObject.setConfirmEmail(newconfirmemail);
    				// The request carries the password held in preferences as the current
    				// password.
    				mEmailObject.setCurrentPassword(ba.getPreferences().getPassword());
    				postEmailData(mEmailObject);
    			}
    			
    			
    }
    
    private void postUserName(ChangeUserName name) {
    	// The progress dialog opens before the request; onRequestSuccess and onRequestFailure both
    	// hide it.
    	ba.toggleProgressDialog(getResources().getString(R.string.saving));
    		// Passing this as the consumer routes the reply to onRequestSuccess or
    		// onRequestFailure.
    		if("com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(ba.getIntent().getAction())|| "com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(actionType))
    			serviceProvider.getService().getProfileClient().updateUserName(name, this);
    	
    }
    
    private void postEmailData(ChangeEmail email) {
    	ba.toggleProgressDialog(getResources().getString(R.string.saving));
    		if("com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(ba.getIntent().getAction())|| "com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(actionType))
    			serviceProvider.getService().getProfileClient().updateEmail(email, this);
    	
    }
    
    /**
     * Discards the edits without a request, closing the screen the same way a successful save
     * does.
     */
    public void cancel(View v)
    {
    	InputMethodManager imm = (InputMethodManager)ba.getSystemService(
    		      Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(mMainLayout.getWindowToken(), 0);
    		if(tabletSize)
			{
				dashboardWidgetListener.onBackClickedPopoutLayout();
			}
			else
			{
				ba.finish();
			}
    	
    }
	
	@Override
	public void onRequestFailure(Exception ex) {
		// Resets the step marker, closes the progress dialog and leaves error display to
		// handleError; the screen stays open so the user can try again.
		mServiceSteps = -1;
		ba.hideProgressDialog();
		ba.handleError(ex);
	}

	
	@Override
	public void onRequestSuccess(Object returnObject) {
		// The mode is derived again here from the same two sources, because one callback serves
		// both requests.
		if("com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(ba.getIntent().getAction())|| "com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate".equalsIgnoreCase(actionType))
    	{
			mServiceSteps = 0;
			ba.hideProgressDialog();
			// A null reply means success; any other reply is read as a BaseResponse whose first
			// error, if there is one, is shown while the screen stays open.
			if(returnObject == null)
			{	
				AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "web_profile_change");
				long timeStamp = System.currentTimeMillis();
	    		// Stores the new email with mForm's password and the current time, so mForm must
	    		// be set when an email request succeeds.
	    		ba.getPreferences().saveUserCredentials(mEmailObject.getEmail(), mForm.getPassword(), timeStamp);
	    		Intent returnIntent = new Intent();
	    		// RESULT_OK is set on the activity on both layouts; tablets also pass the same
	    		// intent and request code 4 to the dashboard before closing the popout.
	    		ba.setResult(Activity.RESULT_OK,returnIntent);
	    		if(tabletSize)
				{
	    			dashboardWidgetListener.onWebProfileReload(EDIT_EMAIL_REQUEST,Activity.RESULT_OK,returnIntent);
					dashboardWidgetListener.onBackClickedPopoutLayout();
				}
				else
				{
					ba.finish();
				}
			}
			else {
				BaseResponse response = (BaseResponse) returnObject;
				if(response.getErrors()!=null && response.getErrors().size()>0){
				ba.showServiceErrorAlert(response.getErrors().get(0));
				}
			}
    	}
		else if("com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(ba.getIntent().getAction())|| "com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate".equalsIgnoreCase(actionType))
		{
			mServiceSteps = 1;
			ba.hideProgressDialog();
			if(returnObject == null)
			{	
				AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press", "web_profile_change");
	    		Intent returnIntent = new Intent();
	    		ba.setResult(Activity.RESULT_OK,returnIntent);
	    		if(tabletSize)
				{
	    			dashboardWidgetListener.onWebProfileReload(EDIT_USERNAME_REQUEST,Activity.RESULT_OK,returnIntent);
					dashboardWidgetListener.onBackClickedPopoutLayout();
				}
				else
				{
					ba.finish();
				}
			}
			else {
				BaseResponse response = (BaseResponse) returnObject;
				if(response.getErrors()!=null && response.getErrors().size()>0){
				// Name errors are localized through MelveVioUtils with mContext, while the email
				// branch shows its error as received.
				ba.showServiceErrorAlert(MelveVioUtils.getLocalizedMessage(response.getErrors().get(0),mContext));
				}
			}
			
			
		}
		
	}
	
	
}
