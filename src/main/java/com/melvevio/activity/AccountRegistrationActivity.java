/*
 * Hosts the AccountRegistrationFragment, filled from the launching intent's extras, and offers a
 * cancel action back to LoginActivity. When a child activity started with REQUEST_EXIT reports
 * RESULT_OK, this activity hands RESULT_OK on to its own caller and finishes, so a successful step
 * deeper in the flow also closes this screen.
 */
package com.melvevio.activity;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.annotations.OnClick;
import com.melvevio.fragments.AccountRegistrationFragment;

@TargetApi(11)
public class AccountRegistrationActivity extends BaseActivity {

    String mStrAction;
    String mStrTitle;
    Intent mIntent;
    RelativeLayout mMainLayout;
    Context mContext;
    /**
     * Request code checked in onActivityResult; any other code, or any result other than
     * RESULT_OK, is ignored.
     */
    private static final int REQUEST_EXIT = 1000;

    AccountRegistrationFragment registrationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_account_registration);
        if (savedInstanceState == null) {
            registrationFragment = new AccountRegistrationFragment();
            registrationFragment.setArguments(getIntent().getExtras());


            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, registrationFragment);
            ft.addToBackStack(null);
            ft.commit();
        }

    }

    /**
     * Tagged with the cancel button's id; it does not call finish, so this screen is only removed
     * when CLEAR_TOP finds a LoginActivity below it in the task.
     */
    @OnClick(R.id.cancel_button)
    public void back(View v) {
        hideSoftKeyboard();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_EXIT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }
}
