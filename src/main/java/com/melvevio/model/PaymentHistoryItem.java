/*
 * One payment history entry parsed through @Key fields, on top of whatever BaseResponse carries.
 * It has only getters, and getAmount turns the signed numeric amount into display text.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class PaymentHistoryItem extends BaseResponse
{
	@Key
	private String date;
	@Key
	private long dateInMillis;
	@Key
	private long inovoiceNo;
	@Key
	private double amount;
	@Key
	private String comment;
	@Key
	private double total_after_payment;
	@Key 
	private String errorNumber;
	@Key
	private String errorText;
	@Key
	private String payment_type;
	@Key
	private String tranTypeId;
	@Key
	private boolean viewInfo;
	
	
	/*
	 * Convert the double amount to a string and return it
	 */
	public String getAmount() {
		// Drops the sign first, so an amount of -12.5 becomes 12.5.
		double dAmount = Math.abs(amount);
		// Rounds to two decimals in the JVM default locale: 12.5 gives "12.50", and a locale with
		// a decimal comma gives "12,50".
		return String.format("%.2f",dAmount);
	}
	
	/**
	 * Raw signed value, unlike getAmount, for callers that need the sign or arithmetic.
	 */
	public double getDecimalAmount() {
		return amount;
	}
	
	public String getComment() {
		return comment;
	}

	public String getDate() {
		return date;
	}

	public long getDateInMillis() {
		return dateInMillis;
	}

	public String getErrorNumber() {
		return errorNumber;
	}

	public String getErrorText() {
		return errorText;
	}

	public long getInovoiceNo() {
		return inovoiceNo;
	}

	public String getPayment_Type() {
		return payment_type;
	}

	public double getTotal_after_payment() {
		return total_after_payment;
	}

	public String getTranTypeId() {
		return tranTypeId;
	}

	public boolean getViewInfo() {
		return viewInfo;
	}

}
