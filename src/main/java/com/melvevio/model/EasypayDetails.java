package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * EasyPay enrollment details. Every field is a String or a Boolean wrapper, so any missing key
 * reads as null.
 */
public class EasypayDetails extends BaseResponse {
  @Key
  private String enrollmentType;

  @Key
  private String nameOnAccount;

  /**
   * Null when absent. Check it with Boolean.TRUE.equals instead of unboxing.
   */
  @Key
  private Boolean changesMadeRecently;

  /**
   * Bank and card fields sit side by side. Nothing in this class requires one set to be empty when
   * the other is filled.
   */
  @Key
  private String achAccountType;

  @Key
  private String achRoutingNumber;

  @Key
  private String achAccountNumber;

  @Key
  private String ccType;

  @Key
  private String ccNumber;

  /**
   * The card expiry is one string here, unlike the separate month and year in the enroll and
   * modify forms. No format is checked.
   */
  @Key
  private String ccExpDate;

  @Key
  private String ccBillingZip;

  @Key
  private String nameOnCard;

  @Key
  private String streetAddress;

  /**
   * @return the enrollmentType
   */
  public String getEnrollmentType() {
    return enrollmentType;
  }

  /**
   * @param enrollmentType the enrollmentType to set
   */
  public void setEnrollmentType(String enrollmentType) {
    this.enrollmentType = enrollmentType;
  }

  /**
   * @return the nameOnAccount
   */
  public String getNameOnAccount() {
    return nameOnAccount;
  }

  /**
   * @param nameOnAccount the nameOnAccount to set
   */
  public void setNameOnAccount(String nameOnAccount) {
    this.nameOnAccount = nameOnAccount;
  }

  /**
   * @return the changesMadeRecently
   */
  public Boolean getChangesMadeRecently() {
    return changesMadeRecently;
  }

  /**
   * @param changesMadeRecently the changesMadeRecently to set
   */
  public void setChangesMadeRecently(Boolean changesMadeRecently) {
    this.changesMadeRecently = changesMadeRecently;
  }

  /**
   * @return the achAccountType
   */
  public String getAchAccountType() {
    return achAccountType;
  }

  /**
   * @param achAccountType the achAccountType to set
   */
  public void setAchAccountType(String achAccountType) {
    this.achAccountType = achAccountType;
  }

  /**
   * @return the achRoutingNumber
   */
  public String getAchRoutingNumber() {
    return achRoutingNumber;
  }

  /**
   * @param achRoutingNumber the achRoutingNumber to set
   */
  public void setAchRoutingNumber(String achRoutingNumber) {
    this.achRoutingNumber = achRoutingNumber;
  }

  /**
   * @return the achAccountNumber
   */
  public String getAchAccountNumber() {
    return achAccountNumber;
  }

  /**
   * @param achAccountNumber the achAccountNumber to set
   */
  public void setAchAccountNumber(String achAccountNumber) {
    this.achAccountNumber = achAccountNumber;
  }

  /**
   * @return the ccType
   */
  public String getCcType() {
    return ccType;
  }

  /**
   * @param ccType the ccType to set
   */
  public void setCcType(String ccType) {
    this.ccType = ccType;
  }

  /**
   * @return the ccNumber
   */
  public String getCcNumber() {
    return ccNumber;
  }

  /**
   * @param ccNumber the ccNumber to set
   */
  public void setCcNumber(String ccNumber) {
    this.ccNumber = ccNumber;
  }

  /**
   * @return the ccExpDate
   */
  public String getCcExpDate() {
    return ccExpDate;
  }

  /**
   * @param ccExpDate the ccExpDate to set
   */
  public void setCcExpDate(String ccExpDate) {
    this.ccExpDate = ccExpDate;
  }

  /**
   * @return the ccBillingZip
   */
  public String getCcBillingZip() {
    return ccBillingZip;
  }

  /**
   * @param ccBillingZip the ccBillingZip to set
   */
  public void setCcBillingZip(String ccBillingZip) {
    this.ccBillingZip = ccBillingZip;
  }

  /**
   * @return the nameOnCard
   */
  public String getNameOnCard() {
    return nameOnCard;
  }

  /**
   * @param nameOnCard the nameOnCard to set
   */
  public void setNameOnCard(String nameOnCard) {
    this.nameOnCard = nameOnCard;
  }

  /**
   * @return the streetAddress
   */
  public String getStreetAddress() {
    return streetAddress;
  }

  /**
   * @param streetAddress the streetAddress to set
   */
  public void setStreetAddress(String streetAddress) {
    this.streetAddress = streetAddress;
  }


}
