package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.fragments.ResetWithSeqQuesFragment;

/**
 * Hosts the fragment for resetting the password with the security question.
 **/

@SuppressWarnings("deprecation")
public class ResetWithSeqQuesActivity extends BaseActivity {

	RelativeLayout mMainLayout;
	Context mContext;
	/**
	 * Field keeps the added fragment for later access by this activity.
	 */
	ResetWithSeqQuesFragment seqQuesFragment;

	String mStrTitle, mStrAction;
	Intent mIntent;

	/**
	 * This is the entry point for this Activity. It adds the security question fragment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_reset_with_seq_ques);

		if (savedInstanceState == null) {
			seqQuesFragment = new ResetWithSeqQuesFragment();
			// Intent extras become the fragment's arguments, null when the intent has none.
			seqQuesFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, seqQuesFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * To change activity when user clicks back button
	 * */
	public void cancel(View v) {
		finish();
	}

}
