/*
 * Loosely typed easypay reply. Boxed Integer and Boolean fields stay null when the JSON omits
 * them, rather than defaulting to 0 or false. Amounts and the bank name are kept as text.
 * customErrors is a @Key list that can also be set locally.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.List;

public class EasypayResponse
{

	@Key
	private Object errors;

	@Key
	private Integer confirmationNumber;

	@Key
	private Boolean isBalanceDue;

	@Key
	private Boolean isCCPayment;

	@Key
	private Boolean isPaymentMadeToday;

	@Key
	private String notificationMessage;

	/**
	 * The JSON key is this exact spelling, so renaming the field changes which property is read.
	 */
	@Key
	private String balanceDueAmoutn;

	@Key
	private String bankName;


    @Key
    private List<String> customErrors;

	public Integer getConfirmationNumber()
	{
		return confirmationNumber;
	}

	/**
	 * The int parameter is autoboxed into the Integer field, so this setter can never store null.
	 */
	public void setConfirmationNumber(int confirmationNumber)
	{
		this.confirmationNumber = confirmationNumber;
	}

	public String getBankName()
	{
		return bankName;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public String getBalanceDueAmoutn()
	{
		return balanceDueAmoutn;
	}

	public void setBalanceDueAmoutn(String balanceDueAmoutn)
	{
		this.balanceDueAmoutn = balanceDueAmoutn;
	}

	/**
	 * Returns null when the JSON had no isBalanceDue key, so unboxing the result into a boolean
	 * throws NullPointerException.
	 */
	public Boolean getIsBalanceDue()
	{
		return isBalanceDue;
	}

	public void setIsBalanceDue(Boolean isBalanceDue)
	{
		this.isBalanceDue = isBalanceDue;
	}

	public Boolean getIsPaymentMadeToday()
	{
		return isPaymentMadeToday;
	}

	public void setIsPaymentMadeToday(Boolean isPaymentMadeToday)
	{
		this.isPaymentMadeToday = isPaymentMadeToday;
	}

	public Boolean getIsCCPayment()
	{
		return isCCPayment;
	}

	public void setIsCCPayment(Boolean isCCPayment)
	{
		this.isCCPayment = isCCPayment;
	}

	public String getNotificationMessage()
	{
		return notificationMessage;
	}

	public void setNotificationMessage(String notificationMessage)
	{
		this.notificationMessage = notificationMessage;
	}

    public void setCustomErrors(List<String> errors)
    {
        this.customErrors = errors;
    }

    public List<String> getCustomErrors()
    {
        return customErrors;
    }
}
