/*
 * Checks an email address to start a password reset. verifyEmail first checks the format locally,
 * then shows a progress dialog and asks the login client whether the address is known. An
 * anonymous consumer handles the reply: a security question hands the email and question to the
 * fragment, a missing question reports an unknown user, and listed errors raise alerts. Both the
 * success and failure paths hide the progress dialog first. setEmailText fills the field without
 * starting a check.
 */
package com.melvevio.activity.viewhelpers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.BaseActivity;
import com.melvevio.annotations.AppActivity;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.fragments.ResetPasswordFragment;
import com.melvevio.model.PasswordResetForm;
import com.melvevio.service.MelveVioServiceConsumer;

import org.apache.log4j.Logger;

public class ResetPasswordActivityViewHelper {

	@UI(R.id.tvVerifyEmailInstruction)
	public TextView tvVerifyEmailInstruction;

	@UI(R.id.etUserEmail)
	public EditText mUserEmailEditText;
	@UI(R.id.btnVerify)
	Button mVerifyEmailButton;

	@UI(R.id.btnCancel)
	Button mCanceButton;

	Logger logger = Logger.getLogger(ResetPasswordActivityViewHelper.class);
	@AppActivity
	ResetPasswordFragment mActivity;

	@OnClick(R.id.btnVerify)
	public void verifyEmail(View v) {
		String emailText = mUserEmailEditText.getText().toString();
		logger.debug("email text " + emailText);
		// A badly formed address shows the same user-not-found alert as an unknown account, and no
		// service request is made.
		if (MelveVioUtils.isValidEmail(mUserEmailEditText.getText())) {
				((BaseActivity) mActivity.getActivity()).toggleProgressDialog(mActivity.getResources().getString(R.string.verifying));
				((BaseActivity) mActivity.getActivity()).getService().getLoginClient().isValidEmailAddress(emailText,
                        new MelveVioServiceConsumer() {
                            @Override
                            public void onRequestSuccess(Object returnObject) {
                                ((BaseActivity) mActivity.getActivity()).hideProgressDialog();

                                if (returnObject instanceof PasswordResetForm) {
                                    PasswordResetForm userValidation = (PasswordResetForm) returnObject;

                                    if (userValidation.getErrors() == null) {
                                        logger.debug("security question" + userValidation.getSecurityQuestion());
                                        // A form with no errors but a null question is treated as
                                        // an unknown user; the arguments that are not used get
                                        // empty strings.
                                        if (userValidation.getSecurityQuestion() != null)
                                            mActivity.verifyEmail(true, "", emailText, userValidation.getSecurityQuestion());
                                        else
                                            mActivity.verifyEmail(false, mActivity.getString(R.string.toastErrorUserNameNotFound), emailText, "");
                                    } else {
                                        // Only the first error is used; the usernameNotFound key,
                                        // matched without regard to case, becomes the localized
                                        // message, and any other key is shown as it stands in a
                                        // service error alert.
                                        String errorMessage = userValidation.getErrors().get(0);
                                        logger.debug("errorMessage in viewhelper " + errorMessage);
                                        if (errorMessage.equalsIgnoreCase("PasswordReset.usernameNotFound"))
                                            ((BaseActivity) mActivity.getActivity()).showValidationErrorAlert(mActivity.getString(R.string.toastErrorUserNameNotFound));
                                        else
                                            ((BaseActivity) mActivity.getActivity()).showServiceErrorAlert(errorMessage);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailure(Exception ex) {
                                ((BaseActivity) mActivity.getActivity()).hideProgressDialog();
                                logger.error("Error retrieving data from service", ex);
                                ((BaseActivity) mActivity.getActivity())
                                        .handleError(ex);
                            }
                        });
		} else {
            ((BaseActivity) mActivity.getActivity()).showValidationErrorAlert(mActivity.getString(R.string.toastErrorUserNameNotFound));
		}
	}

	/**
	 * Only sets the field text; no format check or service call follows.
	 */
	public void setEmailText(String emailText) {
		mUserEmailEditText.setText(emailText);
	}
}
