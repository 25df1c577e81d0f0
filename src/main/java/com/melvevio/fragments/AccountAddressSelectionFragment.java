/*
 * Shows the site registrations returned by an earlier registration lookup as a checkable address
 * list, and sends the chosen ones to proceedWithRegistration. onStart reads the RegistrationDetail
 * from the "REG" argument, clears every shouldRegister flag, and builds the address list,
 * eligibility array, per-row error messages and eligible count. onResume hands these to a new list
 * adapter, whose checkbox callbacks set shouldRegister on the same SiteRegistration objects.
 * onNext requires at least one flag to be set, then submits the detail and waits for
 * onRequestSuccess or onRequestFailure. On tablets the host activity is driven through
 * LoginFragmentListener; on phones, through activities started for result.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvevio.R;
import com.melvevio.activity.AccountAddressSelectionActivity;
import com.melvevio.activity.AccountRegistrationDetailsActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.adapter.AccountRegistrationAddressListAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.Address;
import com.melvevio.model.RegistrationDetail;
import com.melvevio.model.SiteRegistration;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AccountAddressSelectionFragment
 *
 */
public class AccountAddressSelectionFragment extends Fragment implements MelveVioServiceConsumer,
        AccountRegistrationAddressListAdapter.OnCheckBoxSelectedListener {


    /**
     * Request code for the details activity; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_EXIT = 1000;

    @UI(R.id.btnCancel)
    Button mCancel;

    @UI(R.id.btnNext)
    Button mNext;

    @UI(R.id.lvAddressList)
    ListView mAddress;

    /**
     * Number of site registrations read in onStart; it sets the length of mAccntRegEligibleList.
     */
    int mSize = 0;
    /**
     * Addresses in the same order as the site registrations, so list position i matches
     * getSiteRegistrations().get(i). The list is cleared on every start after the first so rows
     * are not added twice.
     */
    List<Address> mAccntRegAddressList = new ArrayList<Address>();

    /**
     * Per-row flag taken from getEligibleSiteType for rows without errors; rows with errors keep
     * the default false.
     */
    boolean[] mAccntRegEligibleList;
    RegistrationDetail mAccntRegResponse;
    Context mContext;
    /**
     * Count of rows that carry no registration errors, whatever their eligible site type. It is
     * reset to zero in each onStart.
     */
    int mNoOfEligible;

    /**
     * Localized error text keyed by row index, holding the first error of any row that has errors.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, String> mErrorMessages = new HashMap<Integer, String>();

    private MelveVioServiceProvider serviceProvider;

    /**
     * The Listener interface.
     */
    LoginFragment.LoginFragmentListener mListener;
    /**
     * Read from the isTablet resource in onAttach. Tablet-only paths call mListener, which is
     * assigned only when this is true.
     */
    boolean tabletSize;
    /**
     * False until the first onStart completes; later starts use it to know the address list
     * already holds rows.
     */
    boolean started;

    /**
     * Instantiates a new account address selection fragment.
     */
    public AccountAddressSelectionFragment() {
    }

    /**
     * The detail passed here is replaced in onStart whenever the "REG" argument is present.
     */
    public AccountAddressSelectionFragment(RegistrationDetail regResponse) {
        mAccntRegResponse = regResponse;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseActivity) activity;

        try {
            // The cast fails at attach time, so a host that cannot supply the service is reported
            // at once rather than at the first request.
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MelveVioServiceProvider");
        }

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

        started = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The title bar is shown only on tablets; on phones the action bar set up in onStart
        // carries the title instead.
        View mView = inflater.inflate(R.layout.fragment_account_selection,
                container, false);
        LinearLayout titleLayout = (LinearLayout) mView
                .findViewById(R.id.topLayout);
        boolean tabletSize = getActivity().getResources().getBoolean(
                R.bool.isTablet);
        if (tabletSize) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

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
        // Processes this fragment's @UI and @OnClick annotations; the annotated views, such as
        // mAddress, are used in onResume after this has run.
        mViewHelper.processAnnotations();
        // On a restart the old rows are dropped because the loop below appends every address
        // again.
        if (started) {
            mAccntRegAddressList.clear();
        }

        AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());

        // The eligible count is rebuilt by the loop below, so it is zeroed on every start.
        mNoOfEligible = 0;
        boolean tabletSize = getActivity().getResources().getBoolean(
                R.bool.isTablet);
        // On phones the action bar gets the registration title and a home button that reopens
        // LoginActivity with CLEAR_TOP and finishes this activity.
        if (!tabletSize) {
            ((BaseActivity) getActivity())
                    .getActionBar(getResources().getString(
                            R.string.title_account_registration));
            ((BaseActivity) getActivity()).getSupportActionBar()
                    .getCustomView().findViewById(R.id.btnHome)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AnalyticsLogger.sendScreenTrackEvent("app_event",
                                    "button_press", "go_to_home_screen");
                            Intent i = new Intent(mContext,
                                    LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            ((BaseActivity) getActivity()).finish();

                        }
                    });
        }

        // getArguments() must return a bundle here; the list is filled only when it holds a "REG"
        // entry.
        if (getArguments().getSerializable("REG") != null) {
            mAccntRegResponse = (RegistrationDetail) getArguments()
                    .getSerializable("REG");
            mSize = mAccntRegResponse.getSiteRegistrations().size();
            mAccntRegEligibleList = new boolean[mSize];

            for (int iCount = 0; iCount < mSize; iCount++) {
                mAccntRegAddressList.add(mAccntRegResponse
                        .getSiteRegistrations().get(iCount).getAddress());
                // Every row starts unchecked on each start; onCheckBoxSelected sets the flags
                // again as the user checks rows.
                mAccntRegResponse.getSiteRegistrations().get(iCount)
                        .setShouldRegister(false);

                // A row with any recoverable or unrecoverable error gets an error message and
                // stays ineligible; otherwise it counts as eligible. Example: with three sites
                // where only the second has an unrecoverable error, the eligible flags become
                // [type0, false, type2], mErrorMessages becomes {1: message} and mNoOfEligible
                // becomes 2.
                if ((mAccntRegResponse.getSiteRegistrations().get(iCount).getUnrecoverableRegistrationErrors() != null
                        && mAccntRegResponse.getSiteRegistrations()
                        .get(iCount)
                        .getUnrecoverableRegistrationErrors().size() != 0)
                        || (mAccntRegResponse.getSiteRegistrations()
                        .get(iCount)
                        .getRecoverableRegistrationErrors() != null && mAccntRegResponse
                        .getSiteRegistrations().get(iCount)
                        .getRecoverableRegistrationErrors().size() != 0)) {

                    // Unrecoverable errors take precedence over recoverable ones
                    if (mAccntRegResponse.getSiteRegistrations().get(iCount)
                            .getUnrecoverableRegistrationErrors() != null
                            && mAccntRegResponse.getSiteRegistrations()
                            .get(iCount)
                            .getUnrecoverableRegistrationErrors().size() != 0) {
                        // Only the first error's string is used, as the key for the localized
                        // message.
                        String key = mAccntRegResponse.getSiteRegistrations()
                                .get(iCount)
                                .getUnrecoverableRegistrationErrors().get(0)
                                .toString();
                        mErrorMessages.put(iCount,
                                MelveVioUtils.getLocalizedMessage(key, mContext));
                    } else if (mAccntRegResponse.getSiteRegistrations()
                            .get(iCount)
                            .getRecoverableRegistrationErrors() != null
                            || mAccntRegResponse.getSiteRegistrations()
                            .get(iCount)
                            .getRecoverableRegistrationErrors().size() != 0) {
                        String key = mAccntRegResponse.getSiteRegistrations()
                                .get(iCount)
                                .getRecoverableRegistrationErrors().get(0)
                                .toString();
                        mErrorMessages.put(iCount,
                                MelveVioUtils.getLocalizedMessage(key, mContext));
                    }

                } else {

                    mAccntRegEligibleList[iCount] = mAccntRegResponse
                            .getSiteRegistrations().get(iCount)
                            .getEligibleSiteType();
                    mNoOfEligible++;

                }
            }
        }
        started = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabletSize) {
            // On tablets the host receives the current registration detail on every resume.
            mListener.setRegDetail(mAccntRegResponse);
        }
        // A new adapter is built on every resume from the data prepared in onStart. The positions
        // in its callbacks index getSiteRegistrations().
        mAddress.setAdapter(new AccountRegistrationAddressListAdapter(
                getActivity(), R.id.tvAddress, mAccntRegAddressList,
                mAccntRegEligibleList, mErrorMessages, mNoOfEligible));
    }

    /**
     * On cancel.
     *
     * @param v the v
     */
    @OnClick(R.id.btnCancel)
    public void onCancel(View v) {
        ((BaseActivity) getActivity()).hideSoftKeyboard();
        boolean tabletSize = getActivity().getResources().getBoolean(
                R.bool.isTablet);
        // Tablets return home through the listener; phones set RESULT_CANCELED and let the
        // activity's cancel close the screen.
        if (tabletSize) {
            mListener.onBackToHome();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
            ((AccountAddressSelectionActivity) getActivity()).cancel(v);
        }
    }

    /**
     * On next.
     *
     * @param v the v
     */
    @OnClick(R.id.btnNext)
    public void onNext(View v) {

        boolean isAddressSelected = false;
        // Looks for any row checked through onCheckBoxSelected and stops at the first one found.
        for (SiteRegistration registrationSite : mAccntRegResponse
                .getSiteRegistrations()) {
            if (registrationSite.getShouldRegister()) {
                isAddressSelected = true;
                break;
            }
        }

        if (isAddressSelected) {
            ((BaseActivity) getActivity())
                    .toggleProgressDialog(getResources().getString(
                            R.string.loading));
            // The progress dialog shown above is hidden in onRequestSuccess or onRequestFailure.
            serviceProvider.getService().getRegistrationClient()
                    .proceedWithRegistration(createAccountRegistrationDetailsRequest(), this);

        } else {
            ((BaseActivity) getActivity())
                    .showValidationErrorAlert(getResources()
                            .getString(
                                    R.string.accnt_reg_no_address_selected_error));
        }

    }

    /**
     * Creates the account registration details request.
     *
     * @return the registration detail
     */
    private RegistrationDetail createAccountRegistrationDetailsRequest() {
        // Copies the phone number and security password from the lookup response and carries its
        // site registrations with their shouldRegister flags, so the request holds the choices
        // made in the list.
        RegistrationDetail accntRegDetails = new RegistrationDetail();
        accntRegDetails.setSitePhone(mAccntRegResponse.getSitePhone());
        accntRegDetails.setSecurityPassword(mAccntRegResponse
                .getSecurityPassword());
        accntRegDetails.setSiteUsageChecked(true);
        accntRegDetails.setSiteRegistrations(mAccntRegResponse
                .getSiteRegistrations());
        return accntRegDetails;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.melvevio.activity.adapter.AccountRegistrationAddressListAdapter.OnCheckBoxSelectedListener
     * #onCheckBoxSelected(int, boolean)
     */
    @Override
    public void onCheckBoxSelected(int position, boolean checked) {
        // position indexes getSiteRegistrations() directly, which relies on the adapter rows being
        // in the same order.
        mAccntRegResponse.getSiteRegistrations().get(position)
                .setShouldRegister(checked);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melvevio.service.MelveVioServiceConsumer#onRequestFailure(java.lang.Exception)
     */
    @Override
    public void onRequestFailure(Exception ex) {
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
        ((BaseActivity) getActivity()).hideProgressDialog();
        // The result goes to the tablet listener or, on phones, to
        // AccountRegistrationDetailsActivity under the same "REG" key that this fragment reads.
        RegistrationDetail accntRegResponse = (RegistrationDetail) returnObject;
        if (tabletSize) {
            mListener.onAccountRegistrationDetails(accntRegResponse);
        } else {
            Intent intent = new Intent(mContext,
                    AccountRegistrationDetailsActivity.class);
            intent.putExtra("REG", accntRegResponse);
            startActivityForResult(intent, REQUEST_EXIT);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for REQUEST_EXIT passes RESULT_OK to this activity's caller and closes
        // the step; any other result leaves the list open.
        switch (requestCode) {
            case REQUEST_EXIT:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                    if (tabletSize) {
                        mListener.onBack();
                    } else {
                        ((BaseActivity) getActivity()).finish();
                    }
                }
                break;
        }
    }
}
