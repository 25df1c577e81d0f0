/*
 * Collects a new password twice, checks it locally, then sends it with a security answer and user
 * id through the host activity's login client, and returns the user to login on success. The host
 * must implement MelveVioServiceProvider, and on tablets also LoginFragmentListener. On phones the
 * answer and user id come from the launching intent's extras in onStart; on tablets they come from
 * the two-argument constructor. Widgets and the click handler are bound in onStart, so
 * readNewPassword relies on onStart having run. The service replies through onRequestSuccess or
 * onRequestFailure; a non-null reply is shown as an error dialog.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.LoginActivity;
import com.melvevio.activity.LoginTabletActivity;
import com.melvevio.activity.ResetWithSeqQuesActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.model.BaseResponse;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.Locale;

import org.apache.log4j.Logger;

public class ResetWithSeqQuesFragment extends Fragment implements MelveVioServiceConsumer {

    /**
     * Log output goes under ResetWithSeqQuesActivity's category, not this fragment's class.
     */
    private final Logger mLogger = Logger.getLogger(ResetWithSeqQuesActivity.class);

    /**
     * Despite its name, this field is bound to the new-password input, which readNewPassword reads
     * as the first password.
     */
    @UI(R.id.etActivitResetWithSecquesNewpwd) EditText mActivityAnsquesSecques;

    @UI(R.id.etActivityResetWithSecquesRetypepwd) EditText mActivityResetWithSecquesRetypepwd;

    @UI(R.id.btnActivityResetWithSecquesChngpwd) Button mActivityResetWithSecquesChngpwd;

    @UI(R.id.btnActivitResetWithSecquesCancelreset) Button mActivityResetWithSecquesCancelreset;

    private Context mContext;

    private MelveVioServiceProvider serviceProvider;

    /**
     * Set by the constructor on tablets or from intent extras in onStart on phones; stays null if
     * neither happens and is passed unchanged to submitNewPassword.
     */
    String mSecurityAnswer = null;

    /**
     * Assigned only on tablets; onRequestSuccess uses it only on tablets, so it may stay null on
     * phones.
     */
    LoginFragment.LoginFragmentListener mListener;

    String mUserId = null;

    /**
     * The launching activity must put its extras under these two keys for onStart to find them.
     */
    public static final String EXTRA_MESSAGE_SECURITY_ANSWER = "com.melvevio.activity.ResetPasswordAnsQuesActivity.MESSAGE.SECURITY_ANSWER";

    public static final String EXTRA_MESSAGE_USERID = "com.melvevio.activity.ResetPasswordAnsQuesActivity.MESSAGE.USERID";

    public ResetWithSeqQuesFragment() {
    }

    /**
     * securityAnswer must be non-null, since toString is called on it and would throw
     * NullPointerException.
     */
    public ResetWithSeqQuesFragment(String userId, CharSequence securityAnswer) {
        this.mUserId = userId;
        this.mSecurityAnswer = securityAnswer.toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        mContext = (BaseActivity) getActivity();
        try {
            // The cast throws if the host lacks the interface; rethrowing adds the host's name to
            // the message.
            serviceProvider = (MelveVioServiceProvider)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MelveVioServiceProvider");
        }

        // The listener is required only when R.bool.isTablet is true.
        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        if(tabletSize) {
            try {
                mListener = (LoginFragment.LoginFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement LoginFragmentListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_resetwithseqques, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Processing the annotations binds the @UI fields and the @OnClick handler; it runs again
        // on every onStart.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();
        AnalyticsLogger.sendScreenTrackEvent(getClass().getCanonicalName());
        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        // Phones only: when extras exist, they overwrite any constructor values, and a missing key
        // yields null.
        if(!tabletSize && getActivity().getIntent().getExtras() != null) {
            mSecurityAnswer = getActivity().getIntent().getStringExtra(EXTRA_MESSAGE_SECURITY_ANSWER);
            mUserId = getActivity().getIntent().getStringExtra(EXTRA_MESSAGE_USERID);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btnActivityResetWithSecquesChngpwd)
    public void readNewPassword(final View v) {
        ((BaseActivity) getActivity()).hideSoftKeyboard();
        String newPassword = mActivityAnsquesSecques.getText().toString();
        String  reconfirmPassword = mActivityResetWithSecquesRetypepwd.getText().toString();

        if (newPassword.isEmpty() || newPassword == null
                || reconfirmPassword.isEmpty() || reconfirmPassword == null) {
            ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.toastPasswordEmpty));
        } else {
            // Both entries must be 8 to 20 characters inclusive, so a 7-character password fails
            // and a 20-character one passes.
            if ((newPassword.length() >= 8 && newPassword.length() <= 20)
                    && (reconfirmPassword.length() >= 8 && reconfirmPassword.length() <= 20)) {
                // The user id is compared ignoring case under Locale.US, so id "UserId99" rejects
                // password "userid99"; the check is skipped when mUserId is null.
                if (mUserId != null && mUserId.toLowerCase(Locale.US).equals(newPassword.toLowerCase(Locale.US))) {
                    ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.toastPasswordMatchEmail));
                } else if (newPassword.equals(reconfirmPassword)) {
                    ((BaseActivity) getActivity()).toggleProgressDialog(getResources().getString(R.string.resetting));
                    // The progress dialog shown just before this call is hidden in whichever
                    // callback the client later invokes on this fragment.
                    serviceProvider.getService().getLoginClient()
                            .submitNewPassword(this, mSecurityAnswer, newPassword.toString(), mUserId);
                }else {
                    ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.toastPasswordMismatch));
                }
            } else {
                ((BaseActivity) getActivity()).showValidationErrorAlert(getResources().getString(R.string.toastPasswordLength));
            }
        }
    }

    @Override
    public void onRequestFailure(Exception ex) {
        ((BaseActivity) getActivity()).hideProgressDialog();
        // After logging, the host activity decides how to present the failure.
        mLogger.error("Caught in loadUserData()", ex);
        ((BaseActivity) getActivity()).handleError(ex);
    }

    @Override
    public void onRequestSuccess(Object returnObject) {
        ((BaseActivity) getActivity()).hideProgressDialog();
        // A non-null reply counts as a rejection, and its getErrors list must hold at least one
        // entry, or get(0) throws.
        BaseResponse msg = (BaseResponse) returnObject;

        if (msg != null)
        {
            ((BaseActivity) getActivity()).showErrorAlert(msg.getErrors().get(0), true,
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing the dialog leaves the screen: on tablets the host must be
                            // a LoginTabletActivity, whose cancel is called with a null view; on
                            // phones the activity finishes.
                            boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
                            ((BaseActivity) getActivity()).hideSoftKeyboard();
                            if (tabletSize){
                                View v = null;
                                ((LoginTabletActivity) getActivity()).cancel(v);
                            }else {
                                ((BaseActivity) getActivity()).finish();
                            }
                        }

                    });

        }
        else
        {
            // A null reply means the reset succeeded.
            boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
            if(tabletSize) {
                mListener.onResetPasswordWithSeq();
            }else{
                // NEW_TASK with CLEAR_TASK makes LoginActivity the only activity in a fresh task,
                // so Back cannot return to this screen.
                Intent newIntent = new Intent(mContext,
                        LoginActivity.class);
                newIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The intent carries the action PasswordReset for LoginActivity to read.
                newIntent.setAction("PasswordReset");
                startActivity(newIntent);
            }
        }
    }

}
