/*
 * Adds, edits or deletes a verbal password on one screen, in one of four modes chosen by the
 * screenMode string. Its arguments come from the six-argument constructor, from the activity's
 * intent extras when the empty constructor is used, or from the saved state after recreation.
 * onStart re-sends any pending request recorded in mServiceStep and then applies the mode's title,
 * help overlay, label and delete button, setting the mScreenMode that the save handler switches
 * on. Requests go to the alarm contacts client with this fragment as consumer. A null result
 * closes the screen through VerbalPasswordListener with RESULT_OK, and a BaseResponse result shows
 * its first error or message.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.CommonPassword;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.Locale;

public class EditVerbalPasswordFragment extends Fragment implements MelveVioServiceConsumer {

    /**
     * Stays 0 until setScreenMode matches a known screenMode string; with 0 the save button does
     * nothing.
     */
    int mScreenMode = 0; // 1- Edit Admin Password, 2 - Add Non-Admin
    // Password,
    // 3-Edit Non-admin Password, 4 - Add Admin Password
    long mPasswordId = 0;
    Context mContext;
    boolean mManage = false;
    boolean mIrregularOpen = false;
    int mPicLevel = 0;
    boolean tabletSize;
    MelveVioServiceProvider serviceProvider;
    ListOfVerbalPasswordsFragment.VerbalPasswordListener verbalPasswordListener;
    DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
    /**
     * The value is set just before each request and reset to -1 only in onRequestFailure. After a
     * success, checkServiceRequests in a later onStart still makes the matching call with a null
     * payload.
     */
    int mServiceStep = -1; // 0 - update verbal password, 1 - add verbal
    // password, 2 - delete verbal password
    private boolean mbDeleteClicked = false;

    private boolean mbEditClicked = false;

    @UI(R.id.etPassword)
    EditText mEtAdminPassword;

    @UI(R.id.tvPassword)
    TextView mTvPassword;

    @UI(R.id.btnCancel)
    Button mBtnCancel;

    @UI(R.id.btnSave)
    Button mBtnSave;

    @UI(R.id.btnDeleteVerbalPassword)
    View mBtnDelete;

    /**
     * Field initializers, including mReadExtrasOnAttach = false, run before this body. The flag
     * therefore ends true for this constructor and false for the six-argument one.
     */
    public EditVerbalPasswordFragment() {
        super();

        mReadExtrasOnAttach = true;

    }

    String mExistingPassword;

    String screenMode;

    private boolean mReadExtrasOnAttach = false;


    /**
     * Values given here are never replaced by intent extras because mReadExtrasOnAttach stays
     * false; only saved state in onCreate can override them.
     */
    public EditVerbalPasswordFragment(String screenMode, String existingPassword, long passwordId, boolean manage, boolean irregularOpen, int picLevel) {
        super();

        this.screenMode = screenMode;
        this.mExistingPassword = existingPassword;
        this.mPasswordId = passwordId;
        this.mManage = manage;
        this.mIrregularOpen = irregularOpen;
        this.mPicLevel = picLevel;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseActivity) getActivity();

        // The flag is cleared after one read so that a later attach of the same instance keeps its
        // values. With no extras the flag stays true and the fields keep their defaults. onCreate
        // runs after this, so on recreation the saved state overwrites anything read from extras.
        Bundle extras = activity.getIntent().getExtras();
        if (mReadExtrasOnAttach && extras != null) {
            mReadExtrasOnAttach = false;
            mExistingPassword = extras.getString("com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.PASSWORD");
            mPasswordId = extras.getLong("com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.PASSWORDID");
            screenMode = extras.getString("com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.SCREENMODE");
            mPicLevel = extras.getInt("com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.PICLEVEL");
            mManage = extras.getBoolean("com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.MANAGE");
            mIrregularOpen = extras.getBoolean("com.melvevio.activity.ListOfVerbalPasswordsActivity.MESSAGE.IRREGULAROPEN");
        }

        // Every device requires the service provider and VerbalPasswordListener casts below; only
        // the DashboardWidgetListener cast depends on this value.
        this.tabletSize = getResources().getBoolean(R.bool.isTablet);

        try {
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }

        // Both the cancel and success paths call this listener, so it is required on phones too.
        try {
            verbalPasswordListener = (ListOfVerbalPasswordsFragment.VerbalPasswordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement VerbalPasswordListener");
        }

        // This local shadows the field with the same resource value; dashboardWidgetListener is
        // assigned only when it is true.
        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);

        if (tabletSize) {
            try {
                dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the framework gets its values back from the saved state.
        if (savedInstanceState != null) {
            screenMode = savedInstanceState.getString("screenMode");
            mExistingPassword = savedInstanceState.getString("existingPassword");
            mPasswordId = savedInstanceState.getLong("passwordId");
            mManage = savedInstanceState.getBoolean("manage");
            mIrregularOpen = savedInstanceState.getBoolean("irregularOpen");
            mPicLevel = savedInstanceState.getInt("picLevel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("screenMode", screenMode);
        outState.putString("existingPassword", mExistingPassword);
        outState.putLong("passwordId", mPasswordId);
        outState.putBoolean("manage", mManage);
        outState.putBoolean("irregularOpen", mIrregularOpen);
        outState.putInt("picLevel", mPicLevel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // No listeners are set here; the buttons' handlers are the @OnClick methods further down.
        View mView = inflater.inflate(R.layout.fragment_edit_verbal_password,
                container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());

        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        // Pending requests are re-sent before the mode is applied, and both run on every start,
        // after processAnnotations.
        checkServiceRequests();
        setScreenMode();

    }

    /**
     * Steps 0, 1 and 2 re-issue update, add and delete with a null payload and this consumer; -1
     * or any other value sends nothing.
     */
    public void checkServiceRequests() {
        if (mServiceStep == 0) {
            serviceProvider.getService().getAlarmContactsClient().updateVerbalPassword(null, this);
        } else if (mServiceStep == 1)
            serviceProvider.getService().getAlarmContactsClient().addVerbalPassword(null, this);
        else if (mServiceStep == 2)
            serviceProvider.getService().getAlarmContactsClient().deleteVerbalPassword(null, this);
    }

    /**
     * Only the two edit modes call this, and an empty or null existing password leaves the field
     * as laid out.
     */
    private void populateFields() {
        if (!MelveVioUtils.isNullOrEmpty(mExistingPassword))
            mEtAdminPassword.setText(mExistingPassword);
    }

    /**
     * A null or unknown screenMode changes no view and leaves mScreenMode as it was.
     */
    public void setScreenMode() {
        if ("EditAdmin".equals(screenMode)) {
            ((BaseActivity) getActivity())
                    .setOverlayId(getResources()
                            .getString(R.string.editaddadminverbalpasswordshelp));
            ((BaseActivity) getActivity()).getActionBar(getResources().getString(R.string.editverbalpassword));
            // Modes 1, 2 and 4 hide the delete button and drop its listener; only EditNonAdmin
            // leaves it in place.
            mBtnDelete.setOnClickListener(null);
            mBtnDelete.setVisibility(View.GONE);
            populateFields();
            mScreenMode = 1;
        } else if ("AddNonAdmin".equals(screenMode)) {
            ((BaseActivity) getActivity())
                    .getActionBar(getResources().getString(R.string.easyPayTitle));
            ((BaseActivity) getActivity())
                    .setOverlayId(getResources()
                            .getString(R.string.editaddnonadminverbalpasswordshelp));
            ((BaseActivity) getActivity())
                    .getActionBar(getResources().getString(R.string.Add_Verbal_Password));
            mTvPassword.setText(R.string.add_non_admin_verbal_password);
            mBtnDelete.setOnClickListener(null);
            mBtnDelete.setVisibility(View.GONE);
            mScreenMode = 2;
        } else if ("EditNonAdmin".equals(screenMode)) {
            ((BaseActivity) getActivity())
                    .setOverlayId(getResources()
                            .getString(R.string.editaddnonadminverbalpasswordshelp));
            ((BaseActivity) getActivity()).getActionBar(getResources().getString(R.string.editverbalpassword));
            // EditNonAdmin is the one mode that keeps the delete button and also prefills the
            // field.
            mTvPassword.setText(R.string.non_admin_password);
            populateFields();
            mScreenMode = 3;
        } else if ("AddAdmin".equals(screenMode)) {
            ((BaseActivity) getActivity())
                    .setOverlayId(getResources()
                            .getString(R.string.editaddadminverbalpasswordshelp));
            // AddAdmin sets a literal label and no action bar title, unlike the other three modes.
            mTvPassword.setText("Verbal Password");
            mBtnDelete.setOnClickListener(null);
            mBtnDelete.setVisibility(View.GONE);
            mScreenMode = 4;
        }
    }

    /**
     * The flags are set before dispatch so a later success logs an edit, even for an add.
     */
    @OnClick(R.id.btnSave)
    public void UpdatePassword(View view) {
        mbEditClicked = true;
        mbDeleteClicked = false;
        // Modes 1 to 3 validate and send a request. Mode 4 sends nothing and hands the raw text to
        // dashboardWidgetListener, which only tablets assign.
        if (mScreenMode == 1)
            updateAdminPassword();
        else if (mScreenMode == 2)
            addNonAdminPassword();
        else if (mScreenMode == 3)
            updateNonAdminPassword();
        else if (mScreenMode == 4)
            this.dashboardWidgetListener.onNewAdminPasswordSaved(mEtAdminPassword.getText().toString());
    }

    /**
     * Tablets restore background focus and hide viewEmpty before the listener is told; phones only
     * notify the listener.
     */
    @OnClick(R.id.btnCancel)
    public void Cancel(View view) {
        if (tabletSize) {
            ((DashboardTabletActivity) getActivity()).setBackgroundFocus(true);
            ((DashboardTabletActivity) getActivity()).findViewById(R.id.viewEmpty).setVisibility(View.GONE);
            verbalPasswordListener.onEditVerbalPasswordCancelled();
        } else {
            verbalPasswordListener.onEditVerbalPasswordCancelled();
        }

    }

    /**
     * No request is sent from here; deleteVerbalPassword runs only from the confirmation dialog's
     * click listener.
     */
    @OnClick(R.id.btnDeleteVerbalPassword)
    public void delete(View view) {
        confirmDelete(view);
    }

    /**
     * Resetting the step stops onStart from re-sending a request that failed.
     */
    @Override
    public void onRequestFailure(Exception error) {
        mServiceStep = -1;
        ((BaseActivity) getActivity()).hideProgressDialog();
        ((BaseActivity) getActivity()).handleError(error);
    }

    @Override
    public void onRequestSuccess(Object result) {

        ((BaseActivity) getActivity()).hideProgressDialog();

        // A non-null result is read only if it is a BaseResponse. Errors take precedence over
        // messages, just the first entry is shown, and the screen stays open. A response with both
        // lists empty or null changes nothing beyond hiding the dialog.
        if (result != null) {
            if (result instanceof BaseResponse) {
                BaseResponse baseResponse = (BaseResponse) result;

                if (baseResponse.getErrors() != null && baseResponse.getErrors().size() > 0) {
                    ((BaseActivity) getActivity()).showServiceErrorAlert(baseResponse.getErrors().get(0));
                } else if (baseResponse.getMessages() != null && baseResponse.getMessages().size() > 0) {
                    ((BaseActivity) getActivity()).showServiceErrorAlert(baseResponse.getMessages().get(0));
                }
            }

        } else {
            // A null result counts as completion: the event is chosen by the last button flag, and
            // tablets then undo the background changes before the listener gets RESULT_OK.
            if (mbEditClicked) {
                AnalyticsLogger.sendScreenTrackEvent("app_event",
                        "button_press",
                        "verbal_password_edited");
            } else if (mbDeleteClicked) {
                AnalyticsLogger.sendScreenTrackEvent("app_event",
                        "button_press",
                        "verbal_password_deleted");
            }

            if (tabletSize) {
                ((DashboardTabletActivity) getActivity()).setBackgroundFocus(true);
                ((DashboardTabletActivity) getActivity()).findViewById(R.id.viewEmpty).setVisibility(View.GONE);
            }

            verbalPasswordListener.onEditVerbalFinished(getActivity().RESULT_OK);

        }
    }

    /**
     * The button flags are set here, not in delete, so a confirmed delete logs the delete event.
     */
    public void deleteVerbalPassword() {
        mbDeleteClicked = true;
        mbEditClicked = false;
        ((BaseActivity) getActivity()).showProgressDialog("Deleting");
        CommonPassword commonPassword = new CommonPassword();
        commonPassword.setPasswordId(this.mPasswordId);
        commonPassword.setPassword(mExistingPassword);
        // Delete always sends manage false and irregularOpen true, whatever mManage and
        // mIrregularOpen hold.
        commonPassword.setManage(false);
        commonPassword.setIrregularOpen(true);
        // The step is recorded before the call so that onStart can re-issue the delete.
        mServiceStep = 2;
        serviceProvider.getService().getAlarmContactsClient().deleteVerbalPassword(commonPassword, this);
    }

    /**
     * The second argument to showErrorAlert is false, and the listener passed with it runs the
     * delete.
     */
    public void confirmDelete(View view) {
        ((BaseActivity) getActivity())
                .showErrorAlert(
                        getResources().getString(
                                R.string.dialog_vpwd_del_cnfrm),
                        false,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteVerbalPassword();
                            }
                        });
    }

    /**
     * Rejects empty input, and input equal to the existing password when case is ignored; for
     * example, existing "blue" and typed "BLUE" is rejected. The alert is passed the literal key
     * string, not a resource.
     */
    private void updateAdminPassword() {
        if (MelveVioUtils.isNullOrEmpty(mEtAdminPassword.getText().toString())
                || mExistingPassword
                .equalsIgnoreCase(mEtAdminPassword.getText().toString())) {
            ((BaseActivity) getActivity())
                    .showServiceErrorAlert("CommonPassword.cannotRemoveLastAuthorizedPic");
            return;
        }
        CommonPassword commonPassword = new CommonPassword();
        commonPassword.setExistingPassword(mExistingPassword);
        commonPassword.setManage(true);
        commonPassword.setIrregularOpen(mIrregularOpen);
        commonPassword.setPicLevel(mPicLevel);
        // The new password is uppercased with Locale.US so its case mapping does not depend on the
        // device locale; for example, "blue7" is sent as "BLUE7". The existing password is sent
        // unchanged.
        commonPassword.setPassword(mEtAdminPassword.getText().toString().toUpperCase(Locale.US));
        commonPassword.setPasswordId(this.mPasswordId);
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.saving));
        mServiceStep = 0;
        serviceProvider.getService().getAlarmContactsClient()
                .updateVerbalPassword(commonPassword, this);
    }

    /**
     * Input must be 3 to 10 characters inclusive. For example, "ab" and an 11-character value are
     * rejected, while "abc" is accepted.
     */
    private void addNonAdminPassword() {
        if (MelveVioUtils.isNullOrEmpty(mEtAdminPassword.getText().toString()) || mEtAdminPassword.getText().toString().length() > 10 || mEtAdminPassword.getText().length() < 3) {
            ((BaseActivity) getActivity())
                    .showValidationErrorAlert(getResources().getString(
                            R.string.toast_vpwd_validation));
            return;
        }
        // A new non-admin password is sent exactly as typed, with no id, manage false and
        // irregularOpen true.
        CommonPassword commonPassword = new CommonPassword();
        commonPassword.setManage(false);
        commonPassword.setIrregularOpen(true);
        commonPassword.setPassword(mEtAdminPassword.getText().toString());
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.saving));
        mServiceStep = 1;
        serviceProvider.getService().getAlarmContactsClient().addVerbalPassword(commonPassword, this);
    }

    /**
     * The update reuses step 0, the same step as the admin update, so a re-issue in onStart calls
     * updateVerbalPassword.
     */
    private void updateNonAdminPassword() {
        // Same 3 to 10 character bounds as an add, plus the input must differ from the existing
        // password; unlike the admin check, this comparison is case-sensitive.
        if (MelveVioUtils.isNullOrEmpty(mEtAdminPassword.getText().toString())
                || mExistingPassword.equals(mEtAdminPassword.getText().toString()) || mEtAdminPassword.getText().toString().length() > 10 || mEtAdminPassword.getText().length() < 3) {
            ((BaseActivity) getActivity())
                    .showValidationErrorAlert(getResources().getString(
                            R.string.toast_vpwd_validation));
            return;
        }
        CommonPassword commonPassword = new CommonPassword();
        commonPassword.setManage(false);
        commonPassword.setExistingPassword(mExistingPassword);
        commonPassword.setPassword(mEtAdminPassword.getText().toString());
        commonPassword.setPasswordId(this.mPasswordId);
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.saving));
        mServiceStep = 0;
        serviceProvider.getService().getAlarmContactsClient()
                .updateVerbalPassword(commonPassword, this);
    }
}
