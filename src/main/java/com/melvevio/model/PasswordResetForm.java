package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Form of the password reset steps, sent as the request and returned as the answer: the login id
 * gives back its security question, the chosen e-mail gives back emailSent.
 */
public class PasswordResetForm extends BaseResponse {

	@Key
	private String loginId;

	@Key
	private String selectedEmail;

	@Key
	private String securityQuestion;

	@Key
	private String securityAnswer;

	@Key
	private String password1;

	@Key
	private String password2;

	@Key
	private boolean emailSent;

	/**
	 * @param loginId the loginId to set
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * @param selectedEmail the selectedEmail to set
	 */
	public void setSelectedEmail(String selectedEmail) {
		this.selectedEmail = selectedEmail;
	}

	/**
	 * @return the securityQuestion
	 */
	public String getSecurityQuestion() {
		return securityQuestion;
	}

	/**
	 * @param securityAnswer the securityAnswer to set
	 */
	public void setSecurityAnswer(String securityAnswer) {
		this.securityAnswer = securityAnswer;
	}

	/**
	 * @param password1 the password1 to set
	 */
	public void setPassword1(String password1) {
		this.password1 = password1;
	}

	/**
	 * @param password2 the password2 to set
	 */
	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	/**
	 * @return the emailSent
	 */
	public boolean getEmailSent() {
		return emailSent;
	}
}
