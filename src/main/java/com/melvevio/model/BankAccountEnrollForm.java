/*
 * Bank account enrollment data: account type, routing number, account number and a second copy of
 * the account number. The @Key fields let google-http-client map it to and from JSON or form data.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class BankAccountEnrollForm {

	@Key
	private BankAccountType bankAccountType;
	
	@Key
	private String bankRoutingNumber;
	
	@Key
	private String bankAccountNumber;
	
	/**
	 * Holds the re-entered account number. Nothing in this class compares it with
	 * bankAccountNumber.
	 */
	@Key
	private String validateBankAccountNumber;
	
	/**
	 * The no-argument constructor lets the data library create instances reflectively before
	 * filling the fields.
	 */
	public BankAccountEnrollForm() { }
	
	/**
	 * Copies all four values as given, with no checks.
	 */
	public BankAccountEnrollForm(BankAccountType bankAccountType, String bankRoutingNumber, String bankAccountNumber, String validateBankAccountNumber) {
		this.bankAccountType = bankAccountType;
		this.bankRoutingNumber = bankRoutingNumber;
		this.bankAccountNumber = bankAccountNumber;
		this.validateBankAccountNumber = validateBankAccountNumber;
	}
	
	public BankAccountType getBankAccountType() {
		return bankAccountType;
	}
	
	public String getBankRoutingNumber() {
		return bankRoutingNumber;
	}
	
	public String getBankAccountNumber() {
		return bankAccountNumber;
	}
	
	public String getValidateBankAccountNumber() {
		return validateBankAccountNumber;
	}
	
	public void setBankAccountType(BankAccountType bankAccountType) {
		this.bankAccountType = bankAccountType;
	}
	
	public void setBankRoutingNumber(String bankRoutingNumber) {
		this.bankRoutingNumber = bankRoutingNumber;
	}
	
	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}
	
	public void setValidateBankAccountNumber(String validateBankAccountNumber) {
		this.validateBankAccountNumber = validateBankAccountNumber;
	}
	
}
