/*
 * Hosts the card verification screen. newIntent packs an action and the card details into an
 * Intent, and onCreate reads them back and passes them to a CcVerifyFragment placed in the
 * fragment container. Both methods use the same EXTRA_ keys, so those keys must stay in step.
 */
package com.melvevio.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.fragments.pay.CcVerifyFragment;

public class CcVerifyActivity extends BaseActivity
{

    private static final String EXTRA_CARD_NUMBER = "CARD_NUMBER";
    private static final String EXTRA_CARD_TYPE = "CARD_TYPE";
    private static final String EXTRA_EXPIRATION_MONTH = "EXPIRATION_MONTH";
    private static final String EXTRA_EXPIRATION_YEAR = "EXPIRATION_YEAR";
    private static final String EXTRA_PROFILE_ID = "PROFILE_ID";
    //Operation Type
    private String action;

    private String cardNumber;
    private String cardType;
    private String expirationMonth;
    private String expirationYear;
    private String profileId;

    /**
     * The action is carried as the Intent's action rather than as an extra, and onCreate reads it
     * back with getAction.
     */
    public static Intent newIntent(Context context, String action, String cardNumber,
            String cardType, String expirationMonth, String expirationYear, String profileId)
    {
        Intent intent = new Intent(context, CcVerifyActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_CARD_NUMBER, cardNumber);
        intent.putExtra(EXTRA_CARD_TYPE, cardType);
        intent.putExtra(EXTRA_EXPIRATION_MONTH, expirationMonth);
        intent.putExtra(EXTRA_EXPIRATION_YEAR, expirationYear);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_easypay_ccconfirm);
        Intent intent = getIntent();
        // Without an Intent every field stays null, and the fragment is created with null values.
        if (intent != null)
        {
            action = intent.getAction();
            cardNumber = intent.getStringExtra(EXTRA_CARD_NUMBER);
            cardType = intent.getStringExtra(EXTRA_CARD_TYPE);
            expirationMonth = intent.getStringExtra(EXTRA_EXPIRATION_MONTH);
            expirationYear = intent.getStringExtra(EXTRA_EXPIRATION_YEAR);
            profileId = intent.getStringExtra(EXTRA_PROFILE_ID);
        }
        // The fragment is added only on a fresh start. After recreation savedInstanceState is
        // non-null and the fragment manager restores the fragment it already had, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null)
        {
            CcVerifyFragment ccVerifyFragment = CcVerifyFragment.newInstance(action, cardNumber,
                    cardType, expirationMonth, expirationYear, profileId);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, ccVerifyFragment).addToBackStack(null).commit();
        }
        // The help overlay id is taken from the easypayhelp string resource and is set on every
        // creation, including recreation.
        setOverlayId(getResources().getString(R.string.easypayhelp));
    }
}
