package com.melvevio.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.OrderYardSignsFragment;
import com.melvevio.fragments.SignsAndCertificatesFragment;

/**
 * This page shows the Signs & certificate screen. Provides option to order Yard signs
 */

@SuppressWarnings("deprecation")
public class SignsAndCertificatesActivity extends BaseActivity implements SignsAndCertificatesFragment.OnFragmentChangeListener {
	FragmentManager fm = getFragmentManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signsandcertificates);
		getActionBar(getResources().getString(R.string.signsAndCertificates));

		// After recreation the framework restores the fragment, so a new one is added only on
		// first create.
		Fragment fragment = fm.findFragmentById(R.id.signsAndCertificatesFragmentContainer);

		if (fragment == null) {
			fragment = new SignsAndCertificatesFragment();
			// Named "SAC" so this first entry counts as one in onBackPressed.
			fm.beginTransaction().addToBackStack("SAC").add(R.id.signsAndCertificatesFragmentContainer, fragment).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * Returns from the yard signs screen to the signs and certificates screen, otherwise closes this activity
	 */
	@Override
	public void onBackPressed() {
		hideSoftKeyboard();
		// A count of two means the yard signs screen sits on the first entry: pop it and restore
		// the title. Otherwise finish, which avoids popping the only entry and leaving an empty
		// container.
		if (fm.getBackStackEntryCount() == 2) {
			getActionBar(getResources().getString(R.string.signsAndCertificates));
			fm.popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * To change activity when user clicks back button
	 */
	public void cancel(View v) {
		// Toolbar cancel behaves exactly like the system back key.
		onBackPressed();
	}

	/**
	 * The call back method to change fragment view on selection of order yard sign button in SignsAndCertificatesFragment
	 */

	@Override
	public void onFragmentChange() {
		OrderYardSignsFragment ysFragment = new OrderYardSignsFragment();
		getActionBar(getResources().getString(R.string.sac_yardsigns_button));
		// Added to the back stack so a pop brings back the signs and certificates fragment.
		fm.beginTransaction().replace(R.id.signsAndCertificatesFragmentContainer, ysFragment).addToBackStack("YardSigns").commit();
	}

	/**
	 * @param strMsg
	 *          Message content in alert.
	 * @param okClicklistner
	 *          Listener for positive button that has to navigate to next screen
	 * @param cancelClickListsner
	 *          Listener for negative button that cancels further interaction with alert and remain on current screen
	 */

	@Override
	public void showConfirmAlert(String strTitle, String strMsg, DialogInterface.OnClickListener okClicklistner, DialogInterface.OnClickListener cancelClickListsner) {

		AlertDialog.Builder builder = new AlertDialog.Builder(SignsAndCertificatesActivity.this);
		View view = getLayoutInflater().inflate(R.layout.alert_dialog_confirm_payment, null);
		builder.setView(view);
		final TextView strMessage = (TextView) view.findViewById(R.id.tvAlertDialoTv2);
		strMessage.setText(strMsg);
		// The title is set only when it is non-empty.
		if (!MelveVioUtils.isNullOrEmpty(strTitle)) {
			builder.setTitle(strTitle);
		}
		// Dismissing by back or outside touch closes the dialog without calling either listener.
		builder.setCancelable(true);
		builder.setPositiveButton("Confirm", okClicklistner);
		builder.setNegativeButton("Cancel", cancelClickListsner);
		// The inverse background is applied only on API 13 and below.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			builder.setInverseBackgroundForced(true);
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

}
