package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * The two phone numbers of the current location, read from and sent to the location phone
 * service. It is held by AlarmContacts, so it is Serializable.
 */
public class LocationPhoneNumbers extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private String primaryContactNumber;

	@Key
	private String secondaryContactNumber;

	/**
	 * @return the primaryContactNumber
	 */
	public String getPrimaryContactNumber() {
		return primaryContactNumber;
	}

	/**
	 * @param primaryContactNumber the primaryContactNumber to set
	 */
	public void setPrimaryContactNumber(String primaryContactNumber) {
		this.primaryContactNumber = primaryContactNumber;
	}

	/**
	 * @return the secondaryContactNumber
	 */
	public String getSecondaryContactNumber() {
		return secondaryContactNumber;
	}

	/**
	 * @param secondaryContactNumber the secondaryContactNumber to set
	 */
	public void setSecondaryContactNumber(String secondaryContactNumber) {
		this.secondaryContactNumber = secondaryContactNumber;
	}
}
