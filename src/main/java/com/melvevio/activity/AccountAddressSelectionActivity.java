/*
 * Shows an AccountAddressSelectionFragment built from the launching intent's extras and relays
 * checkbox changes from the address list adapter to it. A cancel handler leaves the flow by going
 * back to LoginActivity.
 */
package com.melvevio.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevio.R;
import com.melvevio.activity.adapter.AccountRegistrationAddressListAdapter;
import com.melvevio.fragments.AccountAddressSelectionFragment;

public class AccountAddressSelectionActivity extends BaseActivity
        implements AccountRegistrationAddressListAdapter.OnCheckBoxSelectedListener {

    /**
     * Receives each relayed checkbox change; assigned in onCreate on both the fresh and the
     * restored path.
     */
    AccountAddressSelectionFragment easyPayFragment;
    String mStrAction;
    String mStrTitle;
    Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_selection);

        if (savedInstanceState != null) {
            easyPayFragment = (AccountAddressSelectionFragment) getFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            // Returning early skips building a new fragment, since the restored one already sits
            // in the container.
            return;
        }

        easyPayFragment = new AccountAddressSelectionFragment();
        // The fragment reads whatever the caller put in the intent; with no extras it gets null
        // arguments.
        easyPayFragment.setArguments(getIntent().getExtras());

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, easyPayFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void cancel(View v) {
        hideSoftKeyboard();
        // With CLEAR_TOP and NEW_TASK, a LoginActivity already in the task is brought forward and
        // the screens above it are finished; otherwise a new one is started.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //AccountRegistrationAddressListAdapter.OnCheckBoxSelectedListener callbacks
    @Override
    public void onCheckBoxSelected(int position, boolean bIsChecked) {
        easyPayFragment.onCheckBoxSelected(position, bIsChecked);
    }
}
