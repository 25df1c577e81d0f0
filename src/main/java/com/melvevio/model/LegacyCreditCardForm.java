/*
 * Serializable credit card entry form whose six @Key string fields map one-to-one to JSON
 * properties of the same names. Every value, including month, year and zip, is kept as text with
 * no checks, and each field has a plain getter and setter.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class LegacyCreditCardForm implements Serializable {
    private static final long serialVersionUID = 1L;

    @Key
    private String cardNumber;

    /**
     * The keys here are selectedMonth, selectedYear and cardBillingZip, unlike expirationMonth and
     * billingZipCode in LegacyCCDetails, so JSON for one class does not fill the other.
     */
    @Key
    private String selectedMonth;

    @Key
    private String selectedYear;

    @Key
    private String nameOnCard;

    @Key
    private String streetAddress;

    @Key
    private String cardBillingZip;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getCardBillingZip() {
        return cardBillingZip;
    }

    public void setCardBillingZip(String cardBillingZip) {
        this.cardBillingZip = cardBillingZip;
    }
}
