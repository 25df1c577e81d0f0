package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Result of an authorised one-time bill payment. confirmationNumber is a JSON number and is boxed,
 * so it stays null when the key is absent.
 */
public class PaymentSuccessfulInfo extends BaseResponse {

	@Key
	private Long confirmationNumber;

	/**
	 * @return the confirmationNumber
	 */
	public Long getConfirmationNumber() {
		return confirmationNumber;
	}
}
