package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.EasyPayAchEnrollmentFragment;

/**
 * Takes the bank account details for an EasyPay enrollment, an EasyPay change
 * ("Enrollment_Type") or a one-time bank payment ("...ACHEnrollmentActivity.Payment", with the
 * "amountdue" and "paymentDate" extras). The fragment sets the title from the intent action.
 */
public class EasyPayACHEnrollmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easypay_ach_verification);

		if (savedInstanceState == null) {
			EasyPayAchEnrollmentFragment easyPayFragment = new EasyPayAchEnrollmentFragment();
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, easyPayFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
