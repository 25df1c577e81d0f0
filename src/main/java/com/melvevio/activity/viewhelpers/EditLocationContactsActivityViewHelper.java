/*
 * Edit screen for a location's primary and secondary contact numbers. Cancel closes the screen;
 * save sends both text fields to the alarm contacts client while a progress dialog shows. On a
 * reply without errors the session is told the contact list changed and the screen closes;
 * otherwise a validation alert is shown.
 */
package com.melvevio.activity.viewhelpers;

import android.view.View;
import android.widget.EditText;

import com.melvevio.R;
import com.melvevio.activity.EditLocationContactsActivity;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.model.LocationPhoneNumbers;
import com.melvevio.service.MelveVioServiceConsumer;

public class EditLocationContactsActivityViewHelper {
	
	@AppActivity
	EditLocationContactsActivity editLocationContactsActivity;

	@UI(value = R.id.etPrimary)
	private EditText mPrimary;
	@UI(value = R.id.etSecondary)
	private EditText mSecondary;
	

	@OnClick(R.id.cancelbutton)
	public void cancel(View view) {
		editLocationContactsActivity.finish();
	}
	
	@OnClick(R.id.save)
	public void save(View view) {
		LocationPhoneNumbers phoneNumber = new LocationPhoneNumbers();
		phoneNumber.setPrimaryContactNumber(mPrimary.getText().toString());
		phoneNumber.setSecondaryContactNumber(mSecondary.getText().toString());
		
		editLocationContactsActivity.showProgressDialog(editLocationContactsActivity.getString(R.string.saving));
		// The dialog is hidden in both callbacks, so it stays up until the request returns.
		editLocationContactsActivity.getService().getAlarmContactsClient().saveLocationNumbers(phoneNumber, new MelveVioServiceConsumer() {
			
			@Override
			public void onRequestFailure(Exception ex) {
				editLocationContactsActivity.hideProgressDialog();
				editLocationContactsActivity.handleError(ex);
			}
			
			@Override
			public void onRequestSuccess(Object returnObject) {
				editLocationContactsActivity.hideProgressDialog();
				LocationPhoneNumbers phoneNumber = (LocationPhoneNumbers) returnObject;
				// A null error list means success. Only the first error is checked: if it contains
				// the primary-phone-required key the specific message is shown, and any other
				// error gets the generic message.
				if (phoneNumber.getErrors() == null) {
					MelveVioApplication.getSessionManager().contactListUpdated(true);
					editLocationContactsActivity.finish();
				} else if (phoneNumber.getErrors().get(0).contains("ManageAccount.errorPhone1Required")) {
					editLocationContactsActivity.showValidationErrorAlert(editLocationContactsActivity.getString(R.string.you_must_supply_a_primary_phone_number_));
				} else {
					editLocationContactsActivity.showValidationErrorAlert(editLocationContactsActivity.getString(R.string.erroroccured));
				}
			}
		});
	}

}
