/*
 * Request body for changing an easypay setup. It always carries a ModifyPaymentDetails, alongside
 * either credit card details (ccDetails) or bank details (achDetails), and each is written as a
 * @Key JSON object.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class EasypayModifyForm
{
    @Key
    private ModifyPaymentDetails paymentDetails;

    @Key
    private CreditCardModifyForm ccDetails;

    @Key
    private BankAccountModifyForm achDetails;

    public EasypayModifyForm()
{
}

    /**
     * The type of the second argument picks which nested form is filled, and the other stays null.
     * A bare null as the second argument does not compile because both overloads match, so cast
     * it.
     */
    public EasypayModifyForm(ModifyPaymentDetails paymentDetails, CreditCardModifyForm ccDetails)
    {
        this.paymentDetails = paymentDetails;
        this.ccDetails = ccDetails;
    }

    public EasypayModifyForm(ModifyPaymentDetails paymentDetails, BankAccountModifyForm achDetails)
    {
        this.paymentDetails = paymentDetails;
        this.achDetails = achDetails;
    }

    public ModifyPaymentDetails getPaymentDetails()
    {
        return paymentDetails;
    }

    public CreditCardModifyForm getCcDetails()
    {
        return ccDetails;
    }

    public BankAccountModifyForm getAchDetails()
    {
        return achDetails;
    }

    public void setPaymentDetails(ModifyPaymentDetails paymentDetails)
    {
        this.paymentDetails = paymentDetails;
    }

    public void setCcDetails(CreditCardModifyForm ccDetails)
    {
        this.ccDetails = ccDetails;
    }

    public void setAchDetails(BankAccountModifyForm achDetails)
    {
        this.achDetails = achDetails;
    }
}
