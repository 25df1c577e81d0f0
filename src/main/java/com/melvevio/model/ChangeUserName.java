package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Request body of the name change: the new first and last name.
 */
public class ChangeUserName {

	@Key
	private String firstName;

	@Key
	private String lastName;

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
