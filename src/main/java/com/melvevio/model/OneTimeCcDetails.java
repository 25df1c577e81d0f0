/*
 * Credit card details for a one-time payment, sent as @Key JSON fields and exposed through getters
 * only. The first constructor names a saved card by profileId, sets name, address and zip to empty
 * strings, and fixes initials to "APP". The second takes a full new card with name, address and
 * zip, and leaves profileId, savedCardType and initials null.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * helper model class for credit card payment details
 */
public class OneTimeCcDetails {
    public OneTimeCcDetails(String profileId , String number, String expirationMonth, String expirationYear, String savedCardType, boolean savePayment)
    {
        this.profileId = profileId;
        this.number = number;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        // These three fields get empty strings, not null, so they hold a value even though this
        // constructor takes no name, address or zip.
        this.nameOnCard = "";
        this.streetAddress = "";
        this.billingZipCode = "";
        this.savedCardType = savedCardType;
        this.savePayment = savePayment;
        this.initials = "APP";
    }

    public OneTimeCcDetails (String cardNumber, String expirationMonth, String expirationYear, String billingZipCode, String nameOnCard, String streetAddress, boolean savePayment)
    {
        // The parameter order is zip, then name, then street address, which differs from the field
        // order. Because every one of them is a String, swapped arguments still compile.
        this.number = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.nameOnCard = nameOnCard;
        this.streetAddress = streetAddress;
        this.billingZipCode = billingZipCode;
        this.savePayment = savePayment;
    }

    @Key
    private String profileId;

    @Key
    private String number;

    @Key
    private String expirationMonth;

    @Key
    private String expirationYear;

    @Key
    private String nameOnCard;

    @Key
    private String streetAddress;

    @Key
    private String billingZipCode;

    @Key
    private String savedCardType;

    @Key
    private boolean savePayment;

    @Key
    private String initials;

    public String getInitials() {
        return initials;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getNumber() {
        return number;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getBillingZipCode() {
        return billingZipCode;
    }

    public String getSavedCardType() {
        return savedCardType;
    }

    public boolean isSavePayment() {
        return savePayment;
    }

}
