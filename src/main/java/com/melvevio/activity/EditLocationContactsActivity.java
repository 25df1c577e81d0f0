package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.EditLocationContactsFragment;

/**
 * EditLocationContactsActivity class is used to set title of action bar and 
 * it will also carry responsibility of edit location contacts.
 */
public class EditLocationContactsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_location_contacts);

		if (savedInstanceState == null) {
			EditLocationContactsFragment LocationContacts=new EditLocationContactsFragment();
			// The intent extras are passed unchanged as the fragment's arguments.
			LocationContacts.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, LocationContacts);
			// On the back stack, but Back finishes the activity, because BaseActivity overrides
			// onBackPressed.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
