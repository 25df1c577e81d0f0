package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Answer of the PIC (verbal password) service, both for the status query and for a challenge.
 * validPic is boxed, so it stays null when the key is absent; account carries the billing system
 * and the pulse flag of the current site.
 */
public class PicChallengeResult {

	@Key
	private Boolean validPic;

	@Key
	private String message;

	@Key
	private AccountInfo account;

	/**
	 * @return the validPic
	 */
	public Boolean getValidPic() {
		return validPic;
	}

	/**
	 * @param validPic the validPic to set
	 */
	public void setValidPic(Boolean validPic) {
		this.validPic = validPic;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the account
	 */
	public AccountInfo getAccount() {
		return account;
	}
}
