/*
 * Hosts an AcountRegistrationDetailsFragment that gets the launching intent's extras as arguments,
 * added only on first creation so a restored instance is not duplicated. back() hides the keyboard
 * and returns to LoginActivity with CLEAR_TOP and NEW_TASK, dropping the screens above an existing
 * LoginActivity in the task.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.fragments.AcountRegistrationDetailsFragment;

public class AccountRegistrationDetailsActivity extends BaseActivity {

    String mStrAction;
    String mStrTitle;
    Intent mIntent;
    RelativeLayout mMainLayout;
    Context mContext;

    AcountRegistrationDetailsFragment detailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_account_detail);

        if (savedInstanceState == null) {
            detailsFragment = new AcountRegistrationDetailsFragment();
            detailsFragment.setArguments(getIntent().getExtras());


            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, detailsFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * The public void signature taking a View matches what an XML onClick attribute needs; the
     * view itself is not read.
     */
    public void back(View v) {
        hideSoftKeyboard();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
