package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.EditEmergencyContactFragment;

/**
 * EditEmergencyContactActivity class is used to set title of action bar and 
 * it will also carry responsibility of edit emergency contact activity.
 */
public class EditEmergencyContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_emergency_contact);

		if (savedInstanceState == null) {
			EditEmergencyContactFragment editEmergency=new EditEmergencyContactFragment();
			// The intent extras are passed unchanged as the fragment's arguments.
			editEmergency.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, editEmergency);
			// On the back stack, but Back finishes the activity, because BaseActivity overrides
			// onBackPressed.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
