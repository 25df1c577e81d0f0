/*
 * Lets the user order one or two yard signs. onResume hides every section, then asks the signs
 * service how many yard signs remain. configureView uses that count to show a radio group, a
 * single checkbox, or a "maximum reached" screen. The click listeners keep signAmount in step with
 * the selection. Submit asks the user to confirm the shipping address, then sends signAmount to
 * the service with this fragment as the callback, and the reply switches the view to a success or
 * default screen. Home navigation differs between tablet and phone layouts.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.model.Address;
import com.melvevio.model.OrderInfo;
import com.melvevio.model.OrderYardSignSuccess;
import com.melvevio.service.MelveVioServiceConsumer;

public class OrderYardSignsFragment extends Fragment implements MelveVioServiceConsumer {
	
	// Variable Declarations
	Intent mIntent;
	/**
	 * Host activity, cast in onCreate; every dialog, service call and phone navigation goes
	 * through it.
	 */
	BaseActivity ba;
	Button cancelButton,submitButton,homeButton;
	TextView textView,textView2,textView3;
	RadioGroup radioGroup;
	RadioButton radioButton1, radioButton2;
	CheckBox checkbox;
	LinearLayout csLayout,homeLayout;
	// Tablet Size Variable
	boolean tabletSize;
	
	/**
	 * Assigned only when tabletSize is true, and only the tablet branches call it.
	 */
	private OnOrderYardSignChangeListener mListener;
	
	public interface OnOrderYardSignChangeListener {
        public void onOrderYardSignCancel();
	}
	
	/**
	 * Number of signs to request; 0 means nothing is selected and submit does nothing.
	 */
	int signAmount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Assumes the host extends BaseActivity; any other host fails here with
		// ClassCastException.
		ba = (BaseActivity) this.getActivity();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Determine if tablet size
		tabletSize = this.getResources().getBoolean(R.bool.isTablet);
		
		// Only tablet hosts have to implement the cancel listener; on phones mListener stays
		// unassigned.
		if (tabletSize) {
			try {
				mListener = (OnOrderYardSignChangeListener) activity;
			} catch (ClassCastException e) {
				// Rethrown with the host's name so the failing activity is easy to identify.
				throw new ClassCastException(activity.toString() + "must implement OnOrderYardSignChangeListener");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_orderyardsigns, parent, false);
		tabletSize = this.getActivity().getResources().getBoolean(R.bool.isTablet);
		// Item Information
		textView = (TextView) v.findViewById(R.id.tvYSone);
		textView2 = (TextView) v.findViewById(R.id.tvYStwo);
		textView3 = (TextView) v.findViewById(R.id.tvYSthree);
		
		// Radio Buttons
		radioButton1 = (RadioButton) v.findViewById(R.id.radioButtonYS1);
		radioButton2 = (RadioButton) v.findViewById(R.id.radioButtonYS2);
		
		// The radio button and the checkbox both start checked, so signAmount is 1 whichever
		// control configureView later reveals.
		radioButton1.setChecked(true);
		if (radioButton1.isChecked()){
			signAmount = 1;
		}
		
		// Buttons
		submitButton = (Button) v.findViewById(R.id.btnYSsubmit);
		cancelButton = (Button) v.findViewById(R.id.btnYScancel);
		homeButton = (Button) v.findViewById(R.id.btnYShome);
		
		// Layouts
		homeLayout = (LinearLayout) v.findViewById(R.id.homeLayoutYS);
		
		// Checkbox
		csLayout = (LinearLayout) v.findViewById(R.id.csLayoutYS);
		radioGroup = (RadioGroup) v.findViewById(R.id.radioGroupYS);
		checkbox = (CheckBox) v.findViewById(R.id.checkboxYS);
		checkbox.setChecked(true);
		if (checkbox.isChecked()){
			signAmount = 1;
		}
		
		// Makes links in the third text view respond to taps.
		textView3.setMovementMethod(LinkMovementMethod.getInstance());
		
		checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between 1 and 0, so unchecking the box turns submit into a no-op.
				boolean checked = checkbox.isChecked();
				if(checked){
					signAmount = 1;
				}
				else{
					signAmount = 0;
				}
				
			}
		});
		
		radioButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				signAmount = 1;
				
			}
		});
		
		radioButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing the second option requests two signs.
				signAmount = 2;
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("submit button being called");
				// For example, with the checkbox unchecked signAmount is 0, so no confirmation
				// dialog appears.
				if(signAmount != 0){
					showConfirmPaymentScreen();
					System.out.println("if statement being called");
				}
				
			}
		});
		
		// Customize buttons
		// Cancel Button
		if (tabletSize) {
			// Only tablets get a cancel handler here.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					mListener.onOrderYardSignCancel();
				}
			});
		}
		
		return v;
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The request is asynchronous, so the views hidden below stay hidden until its callback
		// runs configureView.
		this.getYardSignsRemaining(this.getView());
		
		radioGroup.setVisibility(View.GONE);
		csLayout.setVisibility(View.GONE);
		checkbox.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);
		textView3.setVisibility(View.GONE);
		homeLayout.setVisibility(View.GONE);
		
		// The same home handler is assigned again by both result screens.
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				goHome();
				
			}
			
		});
	}
	
	/**
	 * yardSigns is the remaining count from the service: 2 shows the one-or-two radio choice, 1
	 * shows the single-sign checkbox, and any other value (0, negative, above 2) falls through to
	 * the default screen.
	 */
	public void configureView(int yardSigns, View view){
		
		if (yardSigns == 2){
			textView.setText(R.string.ys_two_signs);
			textView.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			checkbox.setVisibility(View.GONE);
			csLayout.setVisibility(View.VISIBLE);
			homeLayout.setVisibility(View.GONE);
			
		} else if (yardSigns == 1){
			// Uses the same header text as the two-sign case, with the second line adding the
			// one-more message.
			textView.setText(R.string.ys_two_signs);
			textView.setVisibility(View.VISIBLE);
			textView2.setText(R.string.ys_one_more);
			textView2.setVisibility(View.VISIBLE);
			textView3.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
			checkbox.setVisibility(View.VISIBLE);
			csLayout.setVisibility(View.VISIBLE);
			homeLayout.setVisibility(View.GONE);
			
		} else {
			
			this.setDefaultScreen();
		}
		
	}
	
	public void showConfirmPaymentScreen()
	{
		// If no current address exists, the confirmation shows an empty message.
		Address address = MelveVioApplication.getSessionManager().getCurrentAddress();
		String strMsg = "";
		
		if(address != null)
		{
			strMsg = String.format("%s%s%s%s%s, %s %s", 
					getResources().getString(R.string.order_shipped), 
					System.getProperty("line.separator"),
					address.getAddressLine1() != null ? address.getAddressLine1() : "",
					System.getProperty("line.separator"),
					address.getCity() != null ? address.getCity() : "",
					address.getState() != null ? address.getState() : "",
					address.getZip() != null ? address.getZip() : ""
					);
		}

		
		ba.showConfirmAlert(
			"", 
			strMsg,
			// set the listener for the accepting the response
			new DialogInterface.OnClickListener() {			
				// Accepting the dialog starts the actual submission.
				public void onClick(DialogInterface dialog, int which) {
					
					authorizeYardSignSubmission();
				}
			},
			new DialogInterface.OnClickListener() {
				// Declining only closes the dialog; nothing is submitted.
				public void onClick(final DialogInterface dialog, int which) {
					new Thread(new Runnable() {
					  public void run() {
							dialog.dismiss();
					  }
					}).start();
				}
			}
		);

	} 
	
	public void getYardSignsRemaining(final View v){
		
		// Both callbacks below hide this progress dialog.
		ba.toggleProgressDialog(ba.getResources().getString(R.string.updating));
		
		ba.getService().getSignsCertificatesClient().getYardSigns(new MelveVioServiceConsumer() {
			
			@Override
			public void onRequestSuccess(Object ret) {
				ba.hideProgressDialog();
				
				// Results that are not OrderInfo only remove the progress dialog and leave every
				// section hidden.
				if(ret instanceof OrderInfo){
					
					OrderInfo orderInfo = (OrderInfo)ret;
					// Any non-null errors value, even an empty list, shows the generic error
					// instead of configuring the view.
					if(orderInfo.getErrors() == null){
					configureView(orderInfo.getYardSigns(),v);
					}
					else{
						ba.showValidationErrorAlert(ba.getResources().getString(R.string.erroroccured));
					}
				}
				
			}
			
			@Override
			public void onRequestFailure(Exception exception) {
				ba.hideProgressDialog();
				ba.handleError(exception);
			}
		});
	}
	
	private void authorizeYardSignSubmission() {
		// The analytics event is sent before the request, whatever the outcome.
		AnalyticsLogger.sendScreenTrackEvent("Products", "Ordered Yard Signs", null);
		
		ba.toggleProgressDialog(getResources().getString(R.string.authorizing));
		// Passing this fragment routes the reply to onRequestSuccess or onRequestFailure below,
		// using signAmount at the moment of confirmation.
		ba.getService().getSignsCertificatesClient().submitYardSigns(signAmount, this);
	}
	
	@Override
	public void onRequestSuccess(Object result) 
	{
		ba.hideProgressDialog();
		
		// A null result, or one of another type, only clears the progress dialog.
		if (result != null) 
		{
			if (result instanceof OrderYardSignSuccess) 
			{
				OrderYardSignSuccess orderYardSignSuccess = (OrderYardSignSuccess)result;
				// Only the first error in the list is shown.
				if(orderYardSignSuccess.getErrors() != null && orderYardSignSuccess.getErrors().size() > 0)
				{
					ba.showServiceErrorAlert(orderYardSignSuccess.getErrors().get(0));
				}
				else
				{
					// An error-free reply with success false shows the "maximum reached" screen.
					if(orderYardSignSuccess.getSuccess())
					{
						this.setSuccessScreen();
						System.out.println("SetSuccessScreen being called");
					}
					else{
						this.setDefaultScreen();
						System.out.println("SetDefaultScreen being called");
					}
					
				}
			}
		}
	} 

	private void setSuccessScreen()
	{
		radioGroup.setVisibility(View.GONE);
		csLayout.setVisibility(View.GONE);
		checkbox.setVisibility(View.GONE);
		
		textView.setText(R.string.ys_order_processed);
		
		// Restyles the second line, which the default screen may have set to gray.
		textView2.setTextAppearance(ba.getApplicationContext(), R.style.blueTextStyleMedium);
		textView2.setText(R.string.ys_estimated_shipping);
		textView2.setVisibility(View.VISIBLE);
		
		textView3.setText(R.string.ys_did_you_know);
		textView3.setVisibility(View.VISIBLE);
		
		homeLayout.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				goHome();
				
			}
			
		});
	}
	
	
	private void setDefaultScreen()
	{
		radioGroup.setVisibility(View.GONE);
		csLayout.setVisibility(View.GONE);
		checkbox.setVisibility(View.GONE);
		
		// Left gravity is set explicitly on each text view for this screen.
		textView.setGravity(Gravity.LEFT);
		textView.setText(R.string.ys_were_sorry);
		textView.setVisibility(View.VISIBLE);
		
		textView2.setGravity(Gravity.LEFT);
		textView2.setTextAppearance(ba.getApplicationContext(), R.style.grayTextStyle);
		textView2.setText(R.string.ys_maximum_reached);
		textView2.setVisibility(View.VISIBLE);
		
		textView3.setGravity(Gravity.LEFT);
		textView3.setText(R.string.ys_did_you_know);
		textView3.setVisibility(View.VISIBLE);
				
		homeLayout.setVisibility(View.VISIBLE);
		
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				goHome();
				
			}
			
		});
	}
	
	/**
	 * On tablets, closes via the listener and resets the header on the dashboard tablet activity.
	 * On phones, finishes this activity and starts DashboardActivity with NEW_TASK and CLEAR_TASK,
	 * so back does not return here.
	 */
	public void goHome(){
		if (tabletSize){
			mListener.onOrderYardSignCancel();
			((DashboardTabletActivity)getActivity()).setHeaderInfo("Signs and Certificates", "certOfMonitoringAndYardSigns");
		} else {
			ba.finish();
			startActivity(new Intent(getActivity(),
				DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		}
	}
	
	@Override
	public void onRequestFailure(Exception ex) 
	{
		// Service failures hide the progress dialog and defer to the activity's common error
		// handling.
		ba.hideProgressDialog();
		ba.handleError(ex);
	}
}
