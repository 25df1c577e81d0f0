/*
 * Hosts the fragment that adds an email for a communication preference section. It builds that
 * fragment from the cached preference data and from the section type and primary email passed in
 * the intent.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.PMOCAddEmailFragment;
import com.melvevio.model.PreferenceData;

/**
 * Displays the email for communication preference in pmoc.
 */

@SuppressWarnings("deprecation")
public class PMOCAddEmailActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmoc_add_new_email);
		Intent i = getIntent();

		PreferenceData pref = getService().getProfileClient().getPMOCFromCache(this);
		String SectionType = i.getStringExtra("SectionType");
		String PrimaryEmail = i.getStringExtra("PrimaryEmail");
		// On recreation the fragment manager restores the earlier fragment, so returning here
		// avoids adding a duplicate.
		if (savedInstanceState != null) {
			return;
		}

		// The fragment receives the section type, preferences and primary email through its
		// constructor, and also gets all the extras as arguments.
		PMOCAddEmailFragment pmocAddNewEmailFragment = new PMOCAddEmailFragment(SectionType, pref, PrimaryEmail);
		pmocAddNewEmailFragment.setArguments(getIntent().getExtras());
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.fragment_container, pmocAddNewEmailFragment);
		ft.addToBackStack(null);
		ft.commit();
	}	
}
