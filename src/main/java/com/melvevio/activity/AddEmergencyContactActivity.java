package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.AddEmergencyContactFragment;

/**
 * Adds an emergency contact. The optional "firstname", "lastname" and "phoneNumberList" extras
 * prefill it from a picked phone contact; the result is RESULT_OK once the contact is saved.
 */
public class AddEmergencyContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_emergency_contact);

		if (savedInstanceState == null) {
			AddEmergencyContactFragment addEmergencyContactFragment = new AddEmergencyContactFragment();
			addEmergencyContactFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, addEmergencyContactFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
