package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Bank account part of an EasyPay change request. accountType is "C" (checking) or "S" (savings);
 * accountNumber2 repeats the account number as its confirmation.
 */
public class BankAccountModifyForm {

	@Key
	private String accountType;

	@Key
	private String routingNumber;

	@Key
	private String accountNumber;

	@Key
	private String accountNumber2;

	@Key
	private String initials;

	public BankAccountModifyForm() {

	}

	/**
	 * Leaves initials null.
	 */
	public BankAccountModifyForm(String accountType, String routingNumber, String accountNumber,
			String accountNumber2) {
		this.accountType = accountType;
		this.routingNumber = routingNumber;
		this.accountNumber = accountNumber;
		this.accountNumber2 = accountNumber2;
	}

	public BankAccountModifyForm(String accountType, String routingNumber, String accountNumber,
			String accountNumber2, String initials) {
		this(accountType, routingNumber, accountNumber, accountNumber2);
		this.initials = initials;
	}
}
