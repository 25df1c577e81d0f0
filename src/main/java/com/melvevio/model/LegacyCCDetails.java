/*
 * Saved credit card record that is filled from @Key JSON fields and also serves as a PaymentItems
 * entry. The interface methods build display text from the mapped fields. getCardInfo joins the
 * card type and number, getCardExpDate formats month and year, and getBankInfo returns null.
 * isSelected is local state that setSelected toggles and getSelected reads back.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class LegacyCCDetails implements PaymentItems, Serializable {
    private static final long serialVersionUID = 1L;

    @Key
    private String cardNumber;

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
    private String initials;

    @Key
    private boolean savePayment;

    private boolean isSelected = false;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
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

    public String getBillingZipCode() {
        return billingZipCode;
    }

    public void setBillingZipCode(String billingZipCode) {
        this.billingZipCode = billingZipCode;
    }


    public String getSavedCardType() {
        return savedCardType;
    }

    public void setSavedCardType(String savedCardType) {
        this.savedCardType = savedCardType;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }


    public String getInitials() {
        return initials;
    }

    //interface overrides
    @Override
    public int identifyPaymentType() {
        // Constant type code 0, the same for every instance of this class.
        return 0;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public boolean getSelected() {
        return isSelected;
    }



    @Override
	public String getCardInfo() {

        // Plain concatenation with no separator: type "AB" and number "1111" give "AB1111", and a
        // null part appears as the text "null".
        return savedCardType + cardNumber;
    }

	@Override
	public String getCardExpDate() {

		// With month "7" and year "9" this yields "Exp. Date: 7/9", because the values are used as
		// stored with no padding or parsing.
		return ("Exp. Date: " + expirationMonth + "/"+ expirationYear );
	}



    @Override
    public String getBankInfo() {
        // Always null for this card type.
        return null;
    }

    public void setSavePayment(boolean savePayment) {
        this.savePayment = savePayment;
    }

    public boolean getSavePayment() {
        return savePayment;
    }
}
