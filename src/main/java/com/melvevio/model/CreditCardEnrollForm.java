/*
 * Card enrollment data held as @Key fields, built through one of four constructors that choose
 * which fields get caller values; each argument-taking constructor sets every field it does not
 * receive to an empty string, while the no-arg form leaves all fields null for the setters to
 * fill.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class CreditCardEnrollForm {
  @Key
  private String ccType;

  @Key
  private String cardNumber;

  @Key
  private String cardBillingZip;

  /**
   * Month and year stay separate strings; no range or format check happens in this class.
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
  private String profileId;

  /**
   * All eight fields start null here; fill them through the setters below.
   */
  public CreditCardEnrollForm() {

  }

  /**
   * Takes a card type and profileId but no zip, name or street, which become empty strings.
   */
  public CreditCardEnrollForm(String ccType, String cardNumber, String selectedMonth, String selectedYear,
      String profileId) {
    this.ccType = ccType;
    this.cardNumber = cardNumber;
    this.cardBillingZip = "";
    this.selectedMonth = selectedMonth;
    this.selectedYear = selectedYear;
    this.nameOnCard = "";
    this.streetAddress = "";
    this.profileId = profileId;
  }

  public String getCcType() {
    return ccType;
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public String getCardBillingZip() {
    return cardBillingZip;
  }

  public String getSelectedMonth() {
    return selectedMonth;
  }

  public String getSelectedYear() {
    return selectedYear;
  }

  public String getNameOnCard() {
    return nameOnCard;
  }

  public String getStreetAddress() {
    return streetAddress;
  }

  public String getProfileId() {
    return profileId;
  }

  /**
   * Takes zip, name and street address instead, so ccType and profileId become empty strings.
   */
  public CreditCardEnrollForm(String cardNumber, String billingZip, String selectedMonth, String selectedYear,
      String name, String streetAddress) {
    this.ccType = "";
    this.cardNumber = cardNumber;
    this.cardBillingZip = billingZip;
    this.selectedMonth = selectedMonth;
    this.selectedYear = selectedYear;
    this.nameOnCard = name;
    this.streetAddress = streetAddress;
    this.profileId = "";
  }

  /**
   * Smallest form: only number, zip and expiry are supplied, and ccType, name, street and
   * profileId are empty strings.
   */
  public CreditCardEnrollForm(String cardNumber, String billingZip, String selectedMonth, String selectedYear) {
    this.ccType = "";
    this.cardNumber = cardNumber;
    this.cardBillingZip = billingZip;
    this.selectedMonth = selectedMonth;
    this.selectedYear = selectedYear;
    this.nameOnCard = "";
    this.streetAddress = "";
    this.profileId = "";
  }

  /**
   * Setters overwrite with no checks, so passing null here replaces the empty string a constructor
   * set.
   */
  public void setCcType(String ccType) {
    this.ccType = ccType;
  }

  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public void setCardBillingZip(String cardBillingZip) {
    this.cardBillingZip = cardBillingZip;
  }

  public void setSelectedMonth(String selectedMonth) {
    this.selectedMonth = selectedMonth;
  }

  public void setSelectedYear(String selectedYear) {
    this.selectedYear = selectedYear;
  }

  public void setNameOnCard(String nameOnCard) {
    this.nameOnCard = nameOnCard;
  }

  public void setStreetAddress(String streetAddress) {
    this.streetAddress = streetAddress;
  }

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

}
