package com.melvevio.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.EasyPayReviewPaymentFragment;

import org.apache.log4j.Logger;

/**
 * 
 * EasyPayReviewPaymentActivity project 
 * This class is used to carry the responsibilities of payment verification 
 * this creates and sets the view which contains the information about easy pay
 * ACH activity screen and also it will construct the action bar and contains fragment manager.
 */
public class EasyPayReviewPaymentActivity extends BaseActivity {
	private final Logger mLogger = Logger
			.getLogger(EasyPayReviewPaymentActivity.class);

	Intent mIntent;
	String mStrAction;
	FragmentManager fm;
	/* (non-Javadoc)
	 * @see com.melvevio.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogger.info("One time payment screen");

		// Inflated with no parent and not attached, then set as the content view below.
		View mAchPaymentView = getLayoutInflater().inflate(
				R.layout.activity_easypay_ach_onetimepayment, null, false);
		
		mIntent = getIntent();
		mStrAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent.getAction() : "";
		
		setContentView(mAchPaymentView);
		// Shares the viewbillhelp overlay with the one-time payment start screen.
		getActionBar(getResources().getString(R.string.onetimepayment));
		setOverlayId(getResources().getString(R.string.viewbillhelp));
		
		fm = getFragmentManager();

		if (savedInstanceState == null) {
			EasyPayReviewPaymentFragment easyPayFragment = new EasyPayReviewPaymentFragment();
			// The intent extras become the fragment's arguments unchanged.
			easyPayFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.fragment_container, easyPayFragment);
			// The transaction is on the back stack, but Back finishes the activity, because
			// BaseActivity overrides onBackPressed.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
