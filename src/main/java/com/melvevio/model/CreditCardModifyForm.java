package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Card change form. Unlike CreditCardEnrollForm, its constructors leave some fields null rather
 * than empty.
 */
public class CreditCardModifyForm {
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
  private String type;

  @Key
  private String initials;

  public CreditCardModifyForm() {

  }

  /**
   * Profile form. Zip, name and street address become empty strings, and every other field takes
   * its argument.
   */
  public CreditCardModifyForm(String profileId, String number, String expirationMonth, String expirationYear,
      String type, String initials) {
    super();
    this.profileId = profileId;
    this.number = number;
    this.expirationMonth = expirationMonth;
    this.expirationYear = expirationYear;
    this.billingZipCode = "";
    this.type = type;
    this.nameOnCard = "";
    this.streetAddress = "";
    this.initials = initials;
  }

  /**
   * Leaves profileId, type, nameOnCard and initials null, not empty.
   */
  public CreditCardModifyForm(String number, String expirationMonth, String expirationYear, String streetAddress,
      String billingZipCode) {
    super();
    this.number = number;
    this.expirationMonth = expirationMonth;
    this.expirationYear = expirationYear;
    this.streetAddress = streetAddress;
    this.billingZipCode = billingZipCode;
  }

  /**
   * The boolean parameter gives this constructor a different signature from the six-String profile
   * constructor, which it would otherwise share. nameOnCard comes before streetAddress here.
   */
  public CreditCardModifyForm(String number, String expirationMonth, String expirationYear, String nameOnCard,
      String streetAddress, String billingZipCode, boolean isLegacy) {
    super();
    this.number = number;
    this.expirationMonth = expirationMonth;
    this.expirationYear = expirationYear;
    this.nameOnCard = nameOnCard;
    this.streetAddress = streetAddress;
    this.billingZipCode = billingZipCode;
    // This constructor takes no initials argument, so initials is fixed to "APP". profileId and
    // type stay null.
    this.initials = "APP";
  }

  /**
   * @return the profileId
   */
  public String getProfileId() {
    return profileId;
  }

  /**
   * @return the number
   */
  public String getNumber() {
    return number;
  }

  /**
   * @return the expirationMonth
   */
  public String getExpirationMonth() {
    return expirationMonth;
  }

  /**
   * @return the expirationYear
   */
  public String getExpirationYear() {
    return expirationYear;
  }

  /**
   * @return the billingZipCode
   */
  public String getBillingZipCode() {
    return billingZipCode;
  }

  /**
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * @return the nameOnCard
   */
  public String getNameOnCard() {
    return nameOnCard;
  }

  /**
   * @return the streetAddress
   */
  public String getStreetAddress() {
    return streetAddress;
  }

  /**
   * @return the initials
   */
  public String getInitials() {
    return initials;
  }

  /**
   * @param initials the initials to set
   */
  public void setInitials(String initials) {
    this.initials = initials;
  }

  /**
   * @param profileId the profileId to set
   */
  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  /**
   * @param number the number to set
   */
  public void setNumber(String number) {
    this.number = number;
  }

  /**
   * @param expirationMonth the expirationMonth to set
   */
  public void setExpirationMonth(String expirationMonth) {
    this.expirationMonth = expirationMonth;
  }

  /**
   * @param expirationYear the expirationYear to set
   */
  public void setExpirationYear(String expirationYear) {
    this.expirationYear = expirationYear;
  }

  /**
   * @param billingZipCode the billingZipCode to set
   */
  public void setBillingZipCode(String billingZipCode) {
    this.billingZipCode = billingZipCode;
  }

  /**
   * @param type the type to set
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * @param nameOnCard the nameOnCard to set
   */
  public void setNameOnCard(String nameOnCard) {
    this.nameOnCard = nameOnCard;
  }

  /**
   * @param streetAddress the streetAddress to set
   */
  public void setStreetAddress(String streetAddress) {
    this.streetAddress = streetAddress;
  }

}
