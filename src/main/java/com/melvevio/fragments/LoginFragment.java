/*
 * Runs the login screen: it inflates the login layout, adapts it for tablets, and hands credential
 * work to a LoginActivityViewHelper. onAttach reads the isTablet resource and, on tablets only,
 * binds the host as a LoginFragmentListener, and onCreateView then styles the layout from that
 * flag. onStart calls processAnnotations before it first touches the helper, which no line here
 * assigns. It then loads credentials, wires logo hiding to the soft keyboard, logs the screen and
 * may show a success dialog picked by the host intent's action. onResume starts a silent login
 * when stored credentials exist. The public display and navigation methods show alerts, open other
 * screens or forward clicks to the listener.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.DashboardActivity;
import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.UnavailableScreenActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.LoginActivityViewHelper;
import com.melvevio.activity.viewhelpers.SoftKeyboardStateHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.ActivityViewHelper;
import com.melvevio.annotations.UI;
import com.melvevio.model.RegistrationDetail;

public class LoginFragment extends Fragment {
    /**
     * Nothing in this class assigns the helper; onStart runs
     * BaseFragmentViewHelper.processAnnotations before loadCredentials, and onResume's silentLogin
     * comes after onStart.
     */
    @ActivityViewHelper
    LoginActivityViewHelper mLoginActivityViewHelper;

    @UI(R.id.ivMelveVioLogo)
    ImageView mImage;

    /**
     * Declared here, but no line in this class assigns or reads it.
     */
    Button mLoginButton;

    LayoutInflater mLayoutInflater;
    EditText etPassword;

    View mView;
    private Context mContext;

    /**
     * Set from R.bool.isTablet in onAttach, before onCreateView reads it, and set again from the
     * same resource in onResume.
     */
    boolean tabletSize;
    public static final String EXTRA_MESSAGE_SHOW_EMAIL_RESET_TOAST = "com.melvevio.activity.ResetPasswordActivity.MESSAGE.SHOW_EMAIL_RESET_TOAST";
    /**
     * Request code that onActivityResult matches; a RESULT_OK result for it finishes the host
     * activity.
     */
    public static final int REQUEST_EXIT = 1000;
    LoginFragmentListener mListener;

    SoftKeyboardStateHelper mSoftKeyboardStateHelper = null;


    /**
     * Callbacks into the host activity; onAttach casts the host to this type only on tablets, so
     * mListener stays null on phones.
     */
    public interface LoginFragmentListener {
         void onBackToHome();
        void onResetPasswordClicked(String username);
         void onSecurityQuestionClicked(String securityAnswer);
         void onAccountRegistrationClicked();
         void onAccountRegistrationDetails(RegistrationDetail regitrationDetail);
         void onVerifyEmail(String email, String code);
         void onAddressSelectionClicked(RegistrationDetail registrationDetail);
         void onResetPasswordWithSeq();
         void onSendResetEmail();
         void onSubmitSeqAnswer(String answer, CharSequence s);
         void cancel();
         void onBack();
        void setRegDetail(RegistrationDetail registrationDetail);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity; mContext then
        // backs intents, dialogs and typeface setup.
        mContext = (BaseActivity) activity;
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);

        if(tabletSize) {
            try {
                // A tablet host that does not implement the listener fails here, and the rethrown
                // exception names the activity.
                mListener = (LoginFragmentListener) activity;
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
        // mView keeps the inflated root so that onStart, the keyboard helper and the getView
        // override can use it later.
        mView = inflater.inflate(R.layout.fragment_login, container, false);
        ImageView ivLogo = (ImageView) mView.findViewById(R.id.ivMelveVioLogo);
        etPassword = (EditText) mView.findViewById(R.id.edPwd);


        // On tablets the screen gets a grey background, shows topLayout, greys the four text
        // links, hides the logo and locks the host to landscape.
        if (tabletSize) {
            mView.setBackgroundColor(getResources().getColor(R.color.greyListBackground));
            RelativeLayout topLayout = (RelativeLayout) mView.findViewById(R.id.topLayout);
            topLayout.setVisibility(View.VISIBLE);
            TextView tvTermsText = (TextView) mView.findViewById(R.id.tvTermsText);
            TextView tvTermsExt = (TextView) mView.findViewById(R.id.tvTermsExt);
            TextView tvSignUp = (TextView) mView.findViewById(R.id.tvSignUp);
            TextView tvForgotPwd = (TextView) mView.findViewById(R.id.tvForgotPwd);
            tvTermsText.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
            tvTermsExt.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
            tvSignUp.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
            tvForgotPwd.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
            ivLogo.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            ivLogo.setVisibility(View.VISIBLE);
        }



        return mView;

    }

    @Override
    public void onStart() {
        super.onStart();

        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();
        // Looked up again after annotation processing, so the keyboard callbacks below always act
        // on the logo in this fragment's view.
        mImage = (ImageView) mView.findViewById(R.id.ivMelveVioLogo);
        mLoginActivityViewHelper.loadCredentials();
        mLoginActivityViewHelper.setTypeface(mContext);

        // Hide the logo while the soft keyboard is open; on tablets it stays hidden
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(mView);
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mImage.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                if(tabletSize) {
                    mImage.setVisibility(View.GONE);
                }else{
                    mImage.setVisibility(View.VISIBLE);
                }

            }
        });

        // The screen is tracked under the canonical class name,
        // com.melvevio.fragments.LoginFragment.
        AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
        mLoginActivityViewHelper.checkServiceRequests();

        // The host intent's action is cleared once the success dialog is shown, so the dialog
        // appears only on the first onStart for that action.
        if (((BaseActivity) getActivity()).getIntent().getAction() != null && "PasswordReset".equals(((BaseActivity) getActivity()).getIntent().getAction()))
        {
            showLoginDialog("Success", getResources().getString(R.string.dialog_password_reset));
            ((BaseActivity) getActivity()).getIntent().setAction(null);
        }
        else if (((BaseActivity) getActivity()).getIntent().getAction() != null && "ResetEmail".equals(((BaseActivity) getActivity()).getIntent().getAction()))
        {
            // The ResetEmail action uses the same dialog with the reset-email message, and
            // clearing the action also makes it show once.
            showLoginDialog("Success", getResources().getString(R.string.dialog_reset_email));
            ((BaseActivity) getActivity()).getIntent().setAction(null);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the password field each time the fragment pauses, so the field is empty when the
        // user comes back.
        etPassword.setText("");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the stored user name and the stored password must be non-empty before a silent
        // login is attempted.
        if (!(((BaseActivity) getActivity()).getPreferences().getUserName()).equals("") && !(((BaseActivity) getActivity()).getPreferences().getPassword()).equals("")) {
            mLoginActivityViewHelper.silentLogin();
        }
        tabletSize = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void displayInvalidLoginMsg() {
        ((BaseActivity) getActivity()).showValidationErrorAlert(mContext.getResources().getString(R.string.toastMsgInvaloginAttempts));
    }

    /**
     * Opens UnavailableScreenActivity on top of the host; the host itself is not finished.
     */
    public void displayHttpConnectionErrorMsg() {
        Intent intent = new Intent(mContext, UnavailableScreenActivity.class);
        startActivity(intent);

    }

    public void displayInvalidCredsMsg(String message) {
        ((BaseActivity) getActivity()).showValidationErrorAlert(message);
    }

    public void displayTermsPage() {
        ((BaseActivity) getActivity()).showTermsConditionScreen();
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Chooses the tablet or phone dashboard from the isTablet resource and passes IsValidPic as
     * the isValidPic extra. It then calls finishWithNoAnimation on the host after the start.
     */
    public void startDashBoardActivity(boolean IsValidPic) {
        boolean tabletSize = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            Intent intent = new Intent(mContext, DashboardTabletActivity.class);
            intent.putExtra("isValidPic", IsValidPic);
            startActivity(intent);
            ((BaseActivity) getActivity()).finishWithNoAnimation();
        } else {
            Intent intent = new Intent(mContext, DashboardActivity.class);
            intent.putExtra("isValidPic", IsValidPic);
            startActivity(intent);
            ((BaseActivity) getActivity()).finishWithNoAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and for REQUEST_EXIT only RESULT_OK finishes the host.
        if (requestCode == REQUEST_EXIT) {

            BaseActivity mActivity = (BaseActivity) getActivity();
            if (resultCode == Activity.RESULT_OK) {
                ((BaseActivity) getActivity()).finish();
            }
        }
    }

    public void resetPasswordClicked(String mUserName) {

        // Uses mListener, which onAttach sets only on tablets; the other listener-forwarding
        // methods below depend on it in the same way.
        mListener.onResetPasswordClicked(mUserName);
    }

    public void accountRegistrationClicked() {
        mListener.onAccountRegistrationClicked();
    }

    public void back() {
        mListener.onBack();
    }

    public void securityQuestionClicked(String display) {
        mListener.onSecurityQuestionClicked(display);
    }

    /**
     * Builds a cancelable dialog from the custom_error_alerts layout and puts the message in its
     * idAlertError text view. It gives the dialog the given title and a Dismiss button that only
     * closes it.
     */
    public void showLoginDialog(String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setCancelable(true);
        LayoutInflater inflater = ((BaseActivity) getActivity()).getLayoutInflater();
        View convertView = inflater.inflate(R.layout.custom_error_alerts, null);
        alertDialogBuilder.setView(convertView);
        TextView mVtMsg = (TextView) convertView.findViewById(R.id.idAlertError);

        mVtMsg.setText(message);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The inverse background is forced only on API 13 and lower; newer versions use the
        // builder's default styling.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            alertDialogBuilder.setInverseBackgroundForced(true);
        }

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

}
