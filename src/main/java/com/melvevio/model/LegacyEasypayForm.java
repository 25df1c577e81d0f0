/*
 * Serializable legacy easypay form that pairs a paymentType and initials with a nested credit card
 * form or bank account form. Each nested form is sent as a @Key JSON object.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class LegacyEasypayForm implements Serializable {
    private static final long serialVersionUID = 1L;

    @Key
    private String paymentType;

    @Key
    private String initials;

    /**
     * The accessors use the name legacyCreditCardForm, but the JSON key is the field name
     * creditCardForm, and bankAccountForm works the same way.
     */
    @Key
    private LegacyCreditCardForm creditCardForm;

    @Key
    private LegacyBankAccountForm bankAccountForm;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public LegacyCreditCardForm getLegacyCreditCardForm() {
        return creditCardForm;
    }

    public void setLegacyCreditCardForm(LegacyCreditCardForm legacyCreditCardForm) {
        this.creditCardForm = legacyCreditCardForm;
    }

    public LegacyBankAccountForm getLegacyBankAccountForm() {
        return bankAccountForm;
    }

    public void setLegacyBankAccountForm(LegacyBankAccountForm legacyBankAccountForm) {
        this.bankAccountForm = legacyBankAccountForm;
    }

}
