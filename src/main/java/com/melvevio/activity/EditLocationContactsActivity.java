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

		EditLocationContactsFragment LocationContacts=new EditLocationContactsFragment();
		// The intent extras are passed unchanged as the fragment's arguments.
		LocationContacts.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, LocationContacts);
		// On the back stack, so the first Back press removes the fragment before the activity
		// closes.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
