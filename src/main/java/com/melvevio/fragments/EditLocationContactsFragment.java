/*
 * Lets the user edit a required primary and an optional secondary location phone number and sends
 * both to the alarm contacts client as one LocationPhoneNumbers object. The host activity must
 * supply the service, and on tablets also the listeners that take the result in place of finishing
 * the activity. The starting numbers come from the constructor (kept across recreation through the
 * saved state) on tablets, or from the activity's intent extras on phones. onStart fills them in
 * before the phone number text watchers are attached. save checks digit counts, shows a progress
 * dialog and then waits for onRequestSuccess or onRequestFailure, which hide the dialog and either
 * show errors or return RESULT_OK.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.EditLocationContactsActivityViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.ActivityViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.common.PhoneNumberTextWatcher;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.LocationPhoneNumbers;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

public class EditLocationContactsFragment extends Fragment implements MelveVioServiceConsumer {
    /**
     * Set by the two-argument constructor or restored in onCreate, and read only on the tablet
     * branch of onStart.
     */
    String primaryPhoneNumber;
    String secondaryPhoneNumber;
    Context mContext;
    BaseActivity baseActivity;
    /**
     * Read from the isTablet resource in onAttach; it chooses between calling
     * onBackToFragmentListener and finishing the activity in back and onRequestSuccess.
     */
    boolean tabletSize;
    DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
    /**
     * Assigned only when tabletSize is true, so every call on it sits behind a tabletSize check.
     */
    AlarmContactsFragment.OnBackToFragmentEmergencyContactListener onBackToFragmentListener;
    MelveVioServiceProvider serviceProvider;
    @ActivityViewHelper
    private EditLocationContactsActivityViewHelper mViewHelper;
    // when set, onStart re-attaches to the pending save request
    private boolean mBServiceCalled = false;
    private PhoneNumberTextWatcher primaryTextWatcher, secondaryTextWatcher;

    /**
     * Each cast failure is rethrown with a message that names the interface the activity lacks.
     * The two listener casts run only on tablets, so a phone host activity needs to implement only
     * MelveVioServiceProvider.
     */
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }
        if (tabletSize) {
            try {
                dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }
            try {
                onBackToFragmentListener = (AlarmContactsFragment.OnBackToFragmentEmergencyContactListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnBackToFragmentEmergencyContactListener");
            }
        }
    };

    @UI(R.id.etPrimary)
    private EditText mEtPrimary;

    // mEtSecondary maps to the UI with the id of etSecondary
    @UI(R.id.etSecondary)
    private EditText mEtSecondary;

    public EditLocationContactsFragment() {
    }

    /**
     * The framework recreates fragments through the empty constructor, so these values last across
     * recreation only through the "primary" and "secondary" keys written in onSaveInstanceState.
     */
    public EditLocationContactsFragment(String primaryPhoneNumber, String secondaryPhoneNumber) {
        this.primaryPhoneNumber = primaryPhoneNumber;
        this.secondaryPhoneNumber = secondaryPhoneNumber;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("primary", primaryPhoneNumber);
        outState.putString("secondary", secondaryPhoneNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment takes its numbers from the saved state; a fresh one keeps the
        // values from its constructor.
        if (savedInstanceState != null) {
            primaryPhoneNumber = savedInstanceState.getString("primary");
            secondaryPhoneNumber = savedInstanceState.getString("secondary");
        }

        // The fragment is attached by onCreate, so getActivity returns the host here; both fields
        // refer to that same activity.
        baseActivity = (BaseActivity) getActivity();
        mContext = (BaseActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(
                R.layout.fragment_edit_location_contacts, container, false);
        // Both buttons get their listeners in code here, not through the annotation helper used in
        // onStart.
        Button cancel = (Button) mView.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back(v);
            }
        });

        Button save = (Button) mView.findViewById(R.id.btnSave);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save(v);
            }
        });
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This local shadows the mViewHelper field. processAnnotations runs before any use of
        // mEtPrimary and mEtSecondary, which are @UI fields with no other assignment in this
        // class.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);

        mViewHelper.processAnnotations();

        // mBServiceCalled becomes true only in onRequestSuccess and false only in
        // onRequestFailure, and save never sets it. A start that follows a successful response
        // therefore calls saveLocationNumbers again with a null payload and this consumer.
        if (mBServiceCalled) {
            serviceProvider.getService().getAlarmContactsClient().saveLocationNumbers(null, this);
        }

        // On phones an extra that is missing or empty is skipped and its field keeps its layout
        // text. For example, a "primary" extra of "" leaves etPrimary untouched, while "secondary"
        // can still be filled.
        if (tabletSize) {
            mEtPrimary.setText(MelveVioUtils.formattedPhoneNumber(primaryPhoneNumber));
            mEtSecondary.setText(MelveVioUtils.formattedPhoneNumber(secondaryPhoneNumber));
        } else if (baseActivity.getIntent().getExtras() != null) {
            if (baseActivity.getIntent().getStringExtra("primary") != null && baseActivity.getIntent().getStringExtra("primary").length() > 0) {
                mEtPrimary.setText(MelveVioUtils.formattedPhoneNumber(baseActivity.getIntent().getStringExtra("primary")));
            }
            if (baseActivity.getIntent().getStringExtra("secondary") != null && baseActivity.getIntent().getStringExtra("secondary").length() > 0) {
                mEtSecondary.setText(MelveVioUtils.formattedPhoneNumber(baseActivity.getIntent().getStringExtra("secondary")));
            }
        }

        // The watchers are added after the initial setText calls, so the prefilled text does not
        // pass through them. The watchers of an earlier start are taken off first.
        mEtPrimary.removeTextChangedListener(primaryTextWatcher);
        mEtSecondary.removeTextChangedListener(secondaryTextWatcher);
        // New watchers are made on each start so that the references stored here are the ones the
        // next start removes.
        primaryTextWatcher = new PhoneNumberTextWatcher(mEtPrimary);
        secondaryTextWatcher = new PhoneNumberTextWatcher(mEtSecondary);

        mEtPrimary.addTextChangedListener(primaryTextWatcher);
        mEtSecondary.addTextChangedListener(secondaryTextWatcher);

        // The help overlay is set on every device, but the action bar title is set only on phones.
        baseActivity.setOverlayId(getResources().getString(R.string.editlocationnumbershelp));
        if (!tabletSize)
            baseActivity.getActionBar(getResources().getString(R.string.editlocationnumberstitle));
    }

    /**
     * The cancel result is set on the activity even on tablets. There the same intent, with
     * request code 1, also goes to the listener, while a phone simply finishes the activity.
     */
    public void back(View v) {
        Intent returnIntent = new Intent();
        baseActivity.setResult(Activity.RESULT_CANCELED, returnIntent);
        if (tabletSize)
            onBackToFragmentListener.onBackToFragmentFromEmergencyContact(1, Activity.RESULT_CANCELED, returnIntent);
        else
            baseActivity.finish();
    }

    /**
     * The LocationPhoneNumbers object is filled before validation and is dropped if a check fails;
     * only input that passes both checks reaches the service.
     */
    public void save(View v) {

        LocationPhoneNumbers phoneNumber = new LocationPhoneNumbers();

        String primaryNo = MelveVioUtils.unFormatterPhoneNumber(mEtPrimary.getText().toString());
        String secondaryNo = MelveVioUtils.unFormatterPhoneNumber(mEtSecondary.getText().toString());

        phoneNumber.setPrimaryContactNumber(primaryNo);
        phoneNumber.setSecondaryContactNumber(secondaryNo);

        // The primary number must be exactly 10 characters after unformatting. For example, 9
        // digits shows the alert and returns with no request and no progress dialog.
        if (primaryNo.length() != 10) {
            baseActivity.showValidationErrorAlert(getString(R.string.primary_phone_number_must_be_10_digits_long));
            return;
        }

        // An empty secondary number passes. A non-empty one must also be 10 characters, so a
        // 7-character secondary is rejected with the shared message.
        if (MelveVioUtils.isNullOrEmpty(secondaryNo) == false && secondaryNo.length() != 10) {
            baseActivity.showValidationErrorAlert(getString(R.string.phone_numbers_must_be_10_digits_long));
            return;
        }

        // The analytics event is sent only for input that passed both checks, before the request
        // and whatever its outcome.
        AnalyticsLogger.sendScreenTrackEvent("Alarm Contacts", "Edit Location Numbers", null);

        // The dialog stays up until one of the two consumer callbacks hides it.
        baseActivity.toggleProgressDialog(getResources().getString(R.string.updating));
        serviceProvider.getService().getAlarmContactsClient().saveLocationNumbers(phoneNumber, this);
    }

    @Override
    public void onRequestFailure(Exception error) {

        // Clearing the flag keeps a later onStart from sending the save again after a failure.
        mBServiceCalled = false;
        baseActivity.hideProgressDialog();
        baseActivity.handleError(error);
    }

    @Override
    public void onRequestSuccess(Object result) {
        baseActivity.hideProgressDialog();

        // The flag is set on every success, including a response that carries errors.
        mBServiceCalled = true;

        // A null result, or one with no error list, counts as success: the session is marked
        // updated and RESULT_OK goes back the same way a cancel would.
        if (result == null || ((BaseResponse) result).getErrors() == null) {
            AnalyticsLogger.sendScreenTrackEvent(
                    "app_event",
                    "button_press",
                    "site_numbers_edited");

            MelveVioApplication.getSessionManager().contactListUpdated(true);
            Intent returnIntent = new Intent();
            baseActivity.setResult(Activity.RESULT_OK, returnIntent);
            // Request code 1 and RESULT_OK match what back sends on cancel, so the listener tells
            // the two apart only by the result code.
            if (tabletSize)
                onBackToFragmentListener.onBackToFragmentFromEmergencyContact(1, Activity.RESULT_OK, returnIntent);
            else
                baseActivity.finish();
        } else {
            // A non-empty error list shows its first error, and an empty list does nothing.
            BaseResponse phoneNumber = (BaseResponse) result;

            if (phoneNumber.getErrors().size() > 0) {
                baseActivity.showServiceErrorAlert(phoneNumber.getErrors().get(0));
            }
        }

    }
}
