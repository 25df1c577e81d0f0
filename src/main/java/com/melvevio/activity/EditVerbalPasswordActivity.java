/*
 * Hosts the verbal password editing fragment. onCreate passes it the intent's extras, calls
 * setScreenMode before adding it, and commits the add on every creation; cancel closes the screen.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.fragments.EditVerbalPasswordFragment;

/**
 * EditVerbalPasswordActivity class is used to set title of action bar and 
 * it will also carry responsibility of edit verbal password.
 */
public class EditVerbalPasswordActivity extends BaseActivity {

	Intent mIntent;
	String mStrTitle,mStrAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_verbal_password);
		
		EditVerbalPasswordFragment editVerbalPasswordFragment = new EditVerbalPasswordFragment();
		editVerbalPasswordFragment.setArguments(getIntent().getExtras());
		// setScreenMode is called before the transaction commits, so it runs before the fragment
		// is attached.
		editVerbalPasswordFragment.setScreenMode();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, editVerbalPasswordFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void cancel(View v) {
		finish();
	}
}
