/*
 * Bank account details for a one-time payment, written out through @Key fields, with no getters.
 * The six-argument constructor fills every field. The three-argument one leaves accountNumber2 and
 * initials null and sets savePayment to false.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * helper model class for ach payment details
 */
public class OneTimeAchDetails
{
    public OneTimeAchDetails (String accountType, String routingNumber, String accountNumber, String accountNumber2, String initials, boolean savePayment)
    {
        this.accountType = accountType;
        this.routingNumber = routingNumber;
        this.accountNumber = accountNumber;
        // accountNumber2 is stored exactly as given; nothing here compares it with accountNumber.
        this.accountNumber2 = accountNumber2;
        this.initials = initials;
        this.savePayment = savePayment;
    }

    public OneTimeAchDetails(String accountType, String routingNumber, String accountNumber)
    {
        this.accountType = accountType;
        this.routingNumber = routingNumber;
        this.accountNumber = accountNumber;
        savePayment = false;
    }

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

    @Key
    private boolean savePayment;


}
