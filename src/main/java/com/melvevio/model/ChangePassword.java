package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Request body of the password change: the new password and its confirmation.
 */
public class ChangePassword {

	@Key
	private String password;

	@Key
	private String confirmPassword;

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param confirmPassword the confirmPassword to set
	 */
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
}
