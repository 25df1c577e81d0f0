/*
 * Credit card verification fragment whose newInstance packs the action, card number, card type,
 * expiry month and year, and profile id into its arguments Bundle as strings. It implements
 * MelveVioServiceConsumer, so service results arrive through onRequestSuccess or onRequestFailure.
 */
package com.melvevio.fragments.pay;

import android.app.Fragment;
import android.os.Bundle;

import com.melvevio.service.MelveVioServiceConsumer;

/**
 * @Description:Credit card verification fragment
 */
public class CcVerifyFragment extends Fragment implements MelveVioServiceConsumer {
	/**
	 * These keys are the only link between newInstance and any code reading the arguments, so they
	 * must not change independently.
	 */
	private static final String EXTRA_ACTION = "ACTION";
	private static final String EXTRA_CARD_NUMBER = "CARD_NUMBER";
	private static final String EXTRA_CARD_TYPE = "CARD_TYPE";
	private static final String EXTRA_EXPIRATION_MONTH = "EXPIRATION_MONTH";
	private static final String EXTRA_EXPIRATION_YEAR = "EXPIRATION_YEAR";
	private static final String EXTRA_PROFILE_ID = "PROFILE_ID";

	/**
	 * Every value, including the expiry month and year, is stored as a String. Null arguments are
	 * stored as null.
	 */
	public static CcVerifyFragment newInstance(String action, String cardNumber, String cardType, String expirationMonth, String expirationYear, String profileId) {
		CcVerifyFragment fragment = new CcVerifyFragment();
		Bundle extras = new Bundle();
		extras.putString(EXTRA_ACTION, action);
		extras.putString(EXTRA_CARD_NUMBER, cardNumber);
		extras.putString(EXTRA_CARD_TYPE, cardType);
		extras.putString(EXTRA_EXPIRATION_MONTH, expirationMonth);
		extras.putString(EXTRA_EXPIRATION_YEAR, expirationYear);
		extras.putString(EXTRA_PROFILE_ID, profileId);
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onRequestSuccess(Object returnObject) {
				
	}

	@Override
	public void onRequestFailure(Exception ex) {
		
	}
}
