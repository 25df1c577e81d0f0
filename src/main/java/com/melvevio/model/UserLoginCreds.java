package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Request body of the login: the user id, the password and the device time zone ("GMT+hh:mm").
 */
public class UserLoginCreds {

	@Key
	private String userId;

	@Key
	private String password;

	@Key
	private String timeZone;

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
