package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Request body of the e-mail change: the new address, its confirmation and the current password.
 */
public class ChangeEmail {

	@Key
	private String email;

	@Key
	private String confirmEmail;

	@Key
	private String currentPassword;

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param confirmEmail the confirmEmail to set
	 */
	public void setConfirmEmail(String confirmEmail) {
		this.confirmEmail = confirmEmail;
	}

	/**
	 * @param currentPassword the currentPassword to set
	 */
	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
}
