/*
 * Shows a paperless-billing choice with two option buttons and a cancel button, whose labels
 * depend on whether the account is enrolled. Choosing enroll or unenroll changes the
 * PaperlessOption inside the PreferenceData and sends it through the host's profile client, with
 * this fragment receiving the callback. The host activity must implement MelveVioServiceProvider,
 * and on tablets also DashboardFragment.DashboardWidgetListener. Tablets get their state from the
 * three-argument constructor, while phones read it from the activity's intent in onStart. A null
 * success result hands the new state back to the dashboard listener on tablets, or to the caller
 * as an activity result before finishing on phones.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.model.PaperlessOption;
import com.melvevio.model.PreferenceData;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

public class ADTPaperlessBillingFragment extends Fragment implements MelveVioServiceConsumer {
	
	BaseActivity baseActivity;
	Context mContext;
	RelativeLayout mMainLayout;
	MelveVioServiceProvider serviceProvider;
	/**
	 * Read from R.bool.isTablet in onAttach, and from then on chooses between dashboard-listener
	 * navigation and finishing the activity.
	 */
	boolean tabletSize;
	PreferenceData mPreferenceData;
	/**
	 * Assigned only on tablets and stays null on phones, so every call through it sits behind a
	 * tabletSize check.
	 */
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;

	/**
	 * Nothing in this class assigns these fields; onStart reads them only after processAnnotations
	 * has run.
	 */
	@UI(R.id.btnOption1) Button mOption1;
	@UI(R.id.btnOption2) Button mOption2;
	@UI(R.id.tvEnrollTitleText) TextView mEnrollTitleText;
	@UI(R.id.tvEnrollDescriptionText) TextView mEnrollDescriptionText;
	private boolean mBNewEnrollStatus = false;
	private String mBillingEmail;
	/**
	 * After a save succeeds, mBServiceCalled is true, so each later onStart sends mPreferenceData
	 * again; a failure clears it.
	 */
	private boolean mBEnrolled,mBServiceCalled = false;

	public ADTPaperlessBillingFragment(){
		
	}
	/**
	 * Tablet entry point; on phones onStart replaces these values from intent extras when extras
	 * exist.
	 */
	public ADTPaperlessBillingFragment(boolean bEnrolled,String billingEmail, PreferenceData preferenceData){
		
		mBEnrolled = bEnrolled;
		mBillingEmail = billingEmail;
		mPreferenceData = preferenceData;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read before the casts below, because the DashboardWidgetListener requirement only
		// applies on tablets.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		
		try {
			serviceProvider = (MelveVioServiceProvider) activity;
		} 
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}
		
		if(tabletSize)
		{
			try {
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
			} 
			catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseActivity = (BaseActivity)getActivity();
		mContext = (BaseActivity)getActivity();
		// On tablets the second pane is hidden and the main container gets width 0 with weight 1,
		// so this screen fills the row.
		if(tabletSize)
		{
			FrameLayout frame=(FrameLayout)baseActivity.findViewById(R.id.fragment_container2);
			frame.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
			FrameLayout frame2=(FrameLayout)baseActivity.findViewById(R.id.main_fragment_container);
			frame2.setLayoutParams(lp);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_paperless_billing,
				container, false);
		mMainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);

		// Click handling is attached here to the inflated views, while the @UI fields for the same
		// ids are used only for their text.
		Button button1 = (Button) v.findViewById(R.id.btnOption1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstOption(v);
			}
		});
		
		Button button2 = (Button) v.findViewById(R.id.btnOption2);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				secondOption(v);
			}
		});
		Button cancelButton = (Button) v.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel(v);
			}
		});

		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		
		if(mBServiceCalled)
		{
			serviceProvider.getService().getProfileClient().updatePMOC(mPreferenceData, this);
		}
		
		if(!tabletSize)
		{
			// The ENROLLED extra defaults to false when it is absent; the two objects become null
			// if their extras are missing.
			if (baseActivity.getIntent().getExtras() != null) {
				mBEnrolled = baseActivity.getIntent().getBooleanExtra("ENROLLED", false);
				mBillingEmail = baseActivity.getIntent().getStringExtra("BILLINGEMAIL");
				mPreferenceData = (PreferenceData) baseActivity.getIntent().getSerializableExtra("PREFERENCEDATA");
			}
		}
		// Joins the two description strings with a single space; each string carries textViewStyle
		// across its full length.
		SpannableStringBuilder ssbResidence = new SpannableStringBuilder();
		SpannableString descrition1 = new SpannableString(getResources()
				.getString(R.string.enrollPaperlessDescription1));
		descrition1.setSpan(new TextAppearanceSpan(mContext, R.style.textViewStyle),
				0, getResources().getString(R.string.enrollPaperlessDescription1)
						.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString description2 = new SpannableString(getResources().getString(
				R.string.enrollPaperlessDescription2));
		description2.setSpan(new TextAppearanceSpan(mContext, R.style.textViewStyle),
				0, getResources()
						.getString(R.string.enrollPaperlessDescription2).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssbResidence.append(descrition1);
		ssbResidence.append(" ");
		ssbResidence.append(description2);

		// Enrolled shows keep/unenroll on options 1 and 2; not enrolled shows enroll/no thanks.
		if (mBEnrolled) {
			mEnrollTitleText.setText(getResources().getString(R.string.enrolledTitleText));
			mOption1.setText(getResources().getString(R.string.keepenrolled));
			mOption2.setText(getResources().getString(R.string.unenrollpaperless));
			
		} else {
			mEnrollTitleText.setText(getResources().getString(R.string.enrollTitleText));
			mOption1.setText(getResources().getString(R.string.enrollpaperless));
			mOption2.setText(getResources().getString(R.string.nothanks));

		}
		mEnrollDescriptionText.setText(ssbResidence);

	}

	public void cancel(View view) {
		if(tabletSize)
		{
			dashboardWidgetListener.onADTPreferencesClicked();
		}
		else
		{
			baseActivity .finish();
		}
	}
	
	/**
	 * For a user who is not enrolled, option 1 sends an enroll request; for an enrolled user it
	 * means "keep enrolled" and only navigates away.
	 */
	public void firstOption(View view){
		if(!mBEnrolled){
			
			enrollInPaperlessBilling();
			
		} else{
			if(tabletSize)
			{
				dashboardWidgetListener.onADTPreferencesClicked();
			}
			else
			{
				baseActivity .finish();
			}
		}
		
	}

	/**
	 * The mirror of firstOption: an enrolled user is unenrolled, and anyone else simply leaves the
	 * screen.
	 */
	public void secondOption(View view){
		if(mBEnrolled){
			unEnrollInPaperlessBilling();
			
		} else{
			if(tabletSize)
			{
				dashboardWidgetListener.onADTPreferencesClicked();
			}
			else
			{
				baseActivity .finish();
			}
		}
	}
	
	/**
	 * Changes the PaperlessOption in place and sets mBEnrolled before the request, so the flag
	 * holds the requested state even if the call later fails. mPreferenceData must not be null.
	 */
	private void enrollInPaperlessBilling() {
		PaperlessOption option = mPreferenceData.getPaperlessOption();
		option.setEnrolled(true);
		option.setPending("A");
		mPreferenceData.setPaperlessOption(option);
		mBEnrolled = true;
		postPreferenceData(mPreferenceData, true);
	}

	private void unEnrollInPaperlessBilling() {
		PaperlessOption option = mPreferenceData.getPaperlessOption();
		option.setEnrolled(false);
		option.setPending("D");
		mPreferenceData.setPaperlessOption(option);
		mBEnrolled = false;
		postPreferenceData(mPreferenceData, false);
	}
	
	private void postPreferenceData(PreferenceData preferenceData, boolean bEnroll)
	{
		// The progress dialog opened here is hidden in both onRequestSuccess and onRequestFailure.
		baseActivity.toggleProgressDialog(getResources().getString(R.string.saving));
		mBNewEnrollStatus = bEnroll;
		mPreferenceData = preferenceData;
		serviceProvider.getService().getProfileClient().updatePMOC(mPreferenceData, this);
	}

	@Override
	public void onRequestFailure(Exception exception) {
		mBServiceCalled = false;
		baseActivity.hideProgressDialog();
		baseActivity.handleError(exception);

	}

	@Override
	public void onRequestSuccess(Object object) {
		baseActivity.hideProgressDialog();
		
		// Only a null result counts as success; any non-null object produces the generic error
		// alert instead.
		if(object==null){
			
			mBServiceCalled = true;
			
			Intent returnIntent = new Intent();
			// The caller receives the new state under the keys "ENROLL" and "PREFERENCEDATA"; the
			// result is set before the tablet branch, so it is set on every device.
			returnIntent.putExtra("ENROLL",mBEnrolled);
			returnIntent.putExtra("PREFERENCEDATA",mPreferenceData);
			baseActivity.setResult(Activity.RESULT_OK, returnIntent);
			if(tabletSize)
			{
				dashboardWidgetListener.onADTPreferencesClicked(mPreferenceData, mBEnrolled);
			}
			else
			{
				baseActivity.finish();
			}
			
		}else{
			baseActivity.showValidationErrorAlert(getResources().getString(R.string.erroroccured));
		
		}
	}
}
