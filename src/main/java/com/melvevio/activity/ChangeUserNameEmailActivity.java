package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.fragments.ChangeUserNameEmailFragment;

/**
 * Changes the name or the login email of the web profile, as the intent action tells
 * (UserNameUpdate or EmailUpdate). The result is RESULT_OK once the change is saved.
 */
public class ChangeUserNameEmailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adt_preferences);

		if (savedInstanceState == null) {
			ChangeUserNameEmailFragment changeUserNameEmailFragment = new ChangeUserNameEmailFragment();
			changeUserNameEmailFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, changeUserNameEmailFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
