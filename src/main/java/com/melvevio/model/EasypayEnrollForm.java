/*
 * Request body for enrolling in easypay, where each @Key field becomes a JSON property named after
 * the field. Each argument constructor sets deviceType to "Android". It sets paymentType to
 * "creditCard" or "bankAccount" to match the nested form it fills, and stores paymentFlow as text.
 * Each argument constructor fills exactly one of creditCardForm and bankAccountForm and leaves the
 * other null. The setters can change any field afterwards.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class EasypayEnrollForm
{
    @Key
    private String paymentType;

    @Key
    private String initials;

    @Key
    private String paymentFlow;

    @Key
    private String deviceType;

    @Key
    private CreditCardEnrollForm creditCardForm;

    @Key
    private BankAccountEnrollForm bankAccountForm;

    public String getPaymentType()
    {
        return paymentType;
    }

    public String getInitials()
    {
        return initials;
    }

    public String getPaymentFlow()
    {
        return paymentFlow;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    /**
     * The getter's name differs from the field, but the JSON key follows the field name,
     * creditCardForm.
     */
    public CreditCardEnrollForm getCreditCardEnrollForm()
    {
        return creditCardForm;
    }

    public BankAccountEnrollForm getBankAccountForm()
    {
        return bankAccountForm;
    }

    /**
     * The no-argument form leaves every field null, so the setters must fill it.
     */
    public EasypayEnrollForm()
    {

    }
    // credit card enroll form
    public EasypayEnrollForm(CreditCardEnrollForm creditCardEnrollForm)
    {
        // This form fixes both initials ("APP") and paymentFlow ("2"), so a caller that needs
        // another flow uses the int overload further down.
        this.paymentType = "creditCard";
        this.initials = "APP";
        this.paymentFlow = "2";
        this.deviceType = "Android";
        this.creditCardForm = creditCardEnrollForm;
    }

    //bank account enroll form
    public EasypayEnrollForm(String initials, int paymentFlow, BankAccountEnrollForm bankAccountForm)
    {
        this.paymentType = "bankAccount";
        this.initials = initials;
        // String.valueOf turns the int flow into its decimal text, so 3 becomes "3", because the
        // field is sent as a string.
        this.paymentFlow = String.valueOf(paymentFlow);
        this.deviceType = "Android";
        this.bankAccountForm = bankAccountForm;
    }

    //credit card enroll form with different payment flow id
    public EasypayEnrollForm(int paymentFlow, CreditCardEnrollForm creditCardEnrollForm)
    {
        this.paymentType = "creditCard";
        this.initials = "APP";
        this.paymentFlow = String.valueOf(paymentFlow);
        this.deviceType = "Android";
        this.creditCardForm = creditCardEnrollForm;
    }

    public void setPaymentType(String paymentType)
    {
        this.paymentType = paymentType;
    }

    public void setInitials(String initials)
    {
        this.initials = initials;
    }

    public void setPaymentFlow(String paymentFlow)
    {
        this.paymentFlow = paymentFlow;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setCreditCardForm(CreditCardEnrollForm creditCardForm)
    {
        this.creditCardForm = creditCardForm;
    }

    public void setBankAccountForm(BankAccountEnrollForm bankAccountForm)
    {
        this.bankAccountForm = bankAccountForm;
    }

}
