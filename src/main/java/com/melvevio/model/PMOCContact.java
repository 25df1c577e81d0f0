package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * One e-mail contact of the communication preferences. pending marks a change the service has not
 * applied yet ("A" for an added or changed address).
 */
public class PMOCContact implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private String email;

	@Key
	private String pending;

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
	 * @return the pending
	 */
	public String getPending() {
		return pending;
	}

	/**
	 * @param pending the pending to set
	 */
	public void setPending(String pending) {
		this.pending = pending;
	}
}
