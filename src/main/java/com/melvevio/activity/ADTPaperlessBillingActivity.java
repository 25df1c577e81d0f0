package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.ADTPaperlessBillingFragment;

/**
 * Enrolls in or leaves paperless billing. The intent carries "ENROLLED", "BILLINGEMAIL" and
 * "PREFERENCEDATA"; the result carries "ENROLL" and the updated "PREFERENCEDATA".
 */
public class ADTPaperlessBillingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adt_preferences);
		getActionBar(getResources().getString(R.string.emailpreferences));

		if (savedInstanceState == null) {
			ADTPaperlessBillingFragment paperlessBillingFragment = new ADTPaperlessBillingFragment();
			paperlessBillingFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, paperlessBillingFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
