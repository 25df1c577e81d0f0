/*
 * First step of account registration: reads a phone number and verbal password, checks them
 * locally, and asks the registration client to check affiliations. addressLookup validates through
 * validateEmptyFields, shows a progress dialog, sets mServiceCalled and sends the request;
 * onRequestSuccess or onRequestFailure clears the flag and hides the dialog. A successful response
 * with no custom errors and no recoverable error on its first site registration goes to the
 * address selection step. That happens through LoginFragmentListener on tablets or
 * AccountAddressSelectionActivity on phones. onStart processes the view annotations, reissues the
 * affiliation check while mServiceCalled is still set, and installs the phone number formatter.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.melvevio.R;
import com.melvevio.activity.AccountAddressSelectionActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.common.PhoneNumberTextWatcher;
import com.melvevio.model.RegistrationDetail;
import com.melvevio.model.SiteRegistration;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.List;

/**
 * AccountRegistrationFragment
 *
 */
public class AccountRegistrationFragment extends Fragment implements MelveVioServiceConsumer {

    /**
     * The m primary no.
     */
    @UI(R.id.etAccntRegPrimaryNo)
    EditText mPrimaryNo;

    /**
     * The m verbal pass.
     */
    @UI(R.id.etAccntRegVerbalPass)
    EditText mVerbalPass;

    /**
     * The m cancel.
     */
    @UI(R.id.btnCancel)
    Button mCancel;

    /**
     * The m next.
     */
    @UI(R.id.btnNext)
    Button mNext;
    /**
     * True from sending a lookup until either callback runs; onStart reads it to decide whether to
     * call checkAffiliations again.
     */
    boolean mServiceCalled = false;
    /**
     * The Listener interface.
     */
    LoginFragment.LoginFragmentListener mListener;

    @AppActivity
    LoginFragment mLoginActivity;

    /**
     * Request code used when starting AccountAddressSelectionActivity.
     */
    private static final int REQUEST_EXIT = 1000;
    MelveVioServiceProvider serviceProvider;
    /**
     * Set in onAttach; mListener is assigned only when this is true.
     */
    private boolean tabletSize;

    Context mContext;
    ImageButton helpButton;
    /**
     * Kept so that onStart can remove the previous watcher before adding a new one.
     */
    private PhoneNumberTextWatcher primaryTextWatcher;


    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After super.onAttach, getActivity() already returns the attaching activity.
        mContext = (BaseActivity) getActivity();
        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MelveVioServiceProvider");
        }
        // Tablet hosts must implement LoginFragmentListener; phone hosts are never cast to it.
        tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            try {
                mListener = (LoginFragment.LoginFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement LoginFragmentListener");
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs because onCreateView calls setHasOptionsMenu(true). It sets the help overlay id and
        // the action bar title, and wires the home button.
        super.onCreateOptionsMenu(menu, inflater);

        ((BaseActivity) getActivity()).setOverlayId(getResources().getString(
                R.string.registrationpichelp));

        ((BaseActivity) getActivity())
                .getActionBar(getResources().getString(
                        R.string.title_account_registration));

        ((BaseActivity) getActivity()).getSupportActionBar().getCustomView()
                .findViewById(R.id.btnHome)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Tablets go home through the listener; phones log the event, restart
                        // LoginActivity with CLEAR_TOP and finish.
                        if (tabletSize) {

                            mListener.onBackToHome();
                        } else {
                            AnalyticsLogger.sendScreenTrackEvent("app_event",
                                    "button_press", "go_to_home_screen");
                            Intent intent = new Intent(mContext,
                                    LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            ((BaseActivity) getActivity()).finish();
                        }

                    }
                });
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater
                .inflate(R.layout.fragment_accountregistration, container, false);
        RelativeLayout titleLayout = (RelativeLayout) mView.findViewById(R.id.topLayout);

        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);

        }

        // The help button is made visible on every device type and opens the overlay chosen
        // through setOverlayId.
        helpButton = (ImageButton) mView.findViewById(R.id.btnHelpTablet);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showHelpOverlay();
            }
        });
        ((BaseActivity) getActivity()).setOverlayId("registrationPIC");

        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        return mView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        // Processes the @UI and @OnClick annotations, which the use of mPrimaryNo and mVerbalPass
        // below depends on.
        mViewHelper.processAnnotations();
        AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());
        // A lookup sent before the fragment stopped and not yet answered is issued again, with a
        // null request and this fragment as consumer.
        if (mServiceCalled) {
            serviceProvider.getService().getRegistrationClient()
                    .checkAffiliations(null, this);
        }
        BaseActivity activity = (BaseActivity) getActivity();
        System.out.println("verbal pass is: " + mVerbalPass);

        mPrimaryNo.setHint(getResources().getString(R.string.accnt_reg_primary_no));
        mVerbalPass.setHint(getResources().getString(R.string.accnt_reg_verbal_pass));

        // Removing the old watcher keeps repeated starts from stacking formatters on the same
        // field.
        if (primaryTextWatcher != null) {
            mPrimaryNo.removeTextChangedListener(primaryTextWatcher);
        }
        primaryTextWatcher = new PhoneNumberTextWatcher(mPrimaryNo);
        mPrimaryNo.addTextChangedListener(primaryTextWatcher);
    }

    /**
     * Back; finishes the hosting activity.
     *
     * @param view the view
     */
    @OnClick(2131558643)
    public void back(View view) {
        ((BaseActivity) getActivity()).finish();
    }

    /**
     * Address lookup.
     *
     * @param view the view
     */
    @OnClick(R.id.btnNext)
    public void addressLookup(View view) {

        // An empty string means every check passed; the method is run a second time to get the
        // message to show.
        if (!validateEmptyFields().equals("")) {
            ((BaseActivity) getActivity()).showValidationErrorAlert(validateEmptyFields());
        } else {
            ((BaseActivity) getActivity()).toggleProgressDialog(getResources()
                    .getString(R.string.searching));
            // Set before the call so that a restart while the request is pending reissues it.
            mServiceCalled = true;
            serviceProvider
                    .getService()
                    .getRegistrationClient()
                    .checkAffiliations(createAccountRegistrationDetailsRequest(),
                            this);
        }
    }

    /**
     * Creates the account registration details request.
     *
     * @return the registration detail
     */
    private RegistrationDetail createAccountRegistrationDetailsRequest() {

        RegistrationDetail accntRegDetails = new RegistrationDetail();
        // The phone number is unformatted before sending, the same form that validateEmptyFields
        // checks.
        accntRegDetails.setSitePhone(MelveVioUtils.unFormatterPhoneNumber(
                mPrimaryNo.getText().toString()));
        accntRegDetails.setSecurityPassword(mVerbalPass.getText().toString());
        accntRegDetails.setSiteUsageChecked(true);
        return accntRegDetails;
    }

    /**
     * Validate empty fields.
     *
     * @return resultMsg
     */
    private String validateEmptyFields() {
        String resultMsg = "";
        String strPhoneNumber = MelveVioUtils.unFormatterPhoneNumber(
                mPrimaryNo.getText().toString());
        String strVerbalPass = mVerbalPass.getText().toString();


        // Checks run in order and only the first failure is reported: empty phone, then empty
        // password, then a phone shorter than 9 characters after unformatting. For example, 8
        // characters gives the invalid-number message, and 9 or more passes.
        if (MelveVioUtils.isNullOrEmpty(strPhoneNumber)) {
            resultMsg = getResources().getString(
                    R.string.accnt_reg_phone_no_empty_error);
        } else if (MelveVioUtils.isNullOrEmpty(strVerbalPass)) {
            resultMsg = getResources().getString(
                    R.string.accnt_reg_verbal_pass_empty_error);
        } else if (strPhoneNumber.length() < 9) {
            resultMsg = getResources().getString(
                    R.string.accnt_reg_phone_no_invalid_error);
        }
        return resultMsg;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.melvevio.service.MelveVioServiceConsumer#onRequestFailure(java.lang.Exception
     * )
     */
    @Override
    public void onRequestFailure(Exception ex) {
        // Cleared first so that onStart does not repeat a request that has already answered.
        mServiceCalled = false;
        ((BaseActivity) getActivity()).hideProgressDialog();
        ((BaseActivity) getActivity()).handleError(ex);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.melvevio.service.MelveVioServiceConsumer#onRequestSuccess(java.lang.Object)
     */
    @Override
    public void onRequestSuccess(Object returnObject) {
        // Cleared first so that onStart does not repeat a request that has already answered.
        mServiceCalled = false;
        ((BaseActivity) getActivity()).hideProgressDialog();
        RegistrationDetail accntRegResponse = (RegistrationDetail) returnObject;
        // A null response, or one with no site registrations, only hides the dialog and stays on
        // this screen.
        if (accntRegResponse != null) {

            List<String> errors = accntRegResponse.getCustomErrors();
            if (errors != null && errors.size() > 0) {

                ((BaseActivity) getActivity()).showServiceErrorAlert(errors.get(0));

            } else if (accntRegResponse.getSiteRegistrations() != null && accntRegResponse.getSiteRegistrations().size() > 0) {

                // Only the first site registration's recoverable errors block moving on. Its
                // unrecoverable errors and other sites' errors are shown later by the address
                // selection screen.
                List<String> error = accntRegResponse.getSiteRegistrations().get(0).getRecoverableRegistrationErrors();
                if (error != null && error.size() > 0) {

                    ((BaseActivity) getActivity()).showServiceErrorAlert(error.get(0));

                } else {
                    boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
                    if (tabletSize) {

                        // The next step receives the response through this listener call on
                        // tablets, or from the "REG" extra on phones.
                        mListener.onAddressSelectionClicked(accntRegResponse);
                    } else {
                        Intent intent = new Intent(mContext, AccountAddressSelectionActivity.class);
                        intent.putExtra("REG", accntRegResponse);
                        startActivityForResult(intent, REQUEST_EXIT);
                    }
                }
            }


        }
    }
}
