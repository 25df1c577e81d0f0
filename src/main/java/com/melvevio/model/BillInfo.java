package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class BillInfo extends BaseResponse implements Serializable {
  /**
   * Held at 1 so that serialized copies still load after fields are added. Added fields then read
   * as null, false or 0.
   */
  private static final long serialVersionUID = 1L;

  /**
   * pastDue, newCharges, pendingPayment, amountDue and paymentReceived are all strings. Parse them
   * before comparing or adding, because as text "10.00" sorts before "9.00".
   */
  @Key
  private String pastDue;

  @Key
  private String newCharges;

  @Key
  private String pendingPayment;

  /**
   * Stored apart from pendingPayment, and neither setter updates the other, so the two values can
   * disagree.
   */
  @Key
  private Boolean hasPendingPayment;

  @Key
  private String amountDue;

  @Key
  private String lastPaymentDate;

  @Key
  private String customerCookieUrl;

  @Key
  private String balanceDueDate;

  @Key
  private String paymentReceived;

  /**
   * Boolean wrappers stay null when the key is absent. Unboxing one in a condition then throws
   * NullPointerException, so test with Boolean.TRUE.equals.
   */
  @Key
  private Boolean overDue;

  /**
   * This is a primitive, so a missing key leaves 0, which cannot be told apart from a real value
   * of zero days.
   */
  @Key
  private int daysPastDue;

  /**
   * Bank and card details are held as plain strings, and this class applies no format checks to
   * them.
   */
  @Key
  private String bankRoutingNumber;

  @Key
  private String bankAccountNumber;

  @Key
  private String bankAccountType;

  @Key
  private String creditCardNumber;

  /**
   * The expiry year and month are separate strings, and nothing here checks that together they
   * form a valid date.
   */
  @Key
  private String ccExpirationYear;

  @Key
  private String ccExpirationMonth;

  @Key
  private String ccZipCode;

  @Key
  private String nameOnCard;

  @Key
  private String addressOnCard;

  @Key
  private String lastUsedPaymentType;

  @Key
  private String billingSystem;

  @Key
  private Boolean paymentTypeSavable;

  @Key
  private Boolean enrolledInEasypay;

  @Key
  private Boolean canViewEasyPay;

  /**
   * This may return null, as may every other Boolean getter in this class.
   */
  public Boolean getHasPendingPayment() {
    return hasPendingPayment;
  }

  public void setHasPendingPayment(Boolean hasPendingPayment) {
    this.hasPendingPayment = hasPendingPayment;
  }

  public String getPendingPayment() {
    return pendingPayment;
  }

  public void setPendingPayment(String pendingPayment) {
    this.pendingPayment = pendingPayment;
  }

  public String getPaymentReceived() {
    return paymentReceived;
  }

  public void setPaymentReceived(String paymentReceived) {
    this.paymentReceived = paymentReceived;
  }

  public String getNewCharges() {
    return newCharges;
  }

  public void setNewCharges(String newCharges) {
    this.newCharges = newCharges;
  }

  /**
   * @return the pastDue
   */
  public String getPastDue() {
    return pastDue;
  }

  /**
   * @param pastDue the pastDue to set
   */
  public void setPastDue(String pastDue) {
    this.pastDue = pastDue;
  }

  /**
   * @return the amountDue
   */
  public String getAmountDue() {
    return amountDue;
  }

  /**
   * @param amountDue the amountDue to set
   */
  public void setAmountDue(String amountDue) {
    this.amountDue = amountDue;
  }

  /**
   * @return the balanceDueDate
   */
  public String getBalanceDueDate() {
    return balanceDueDate;
  }

  /**
   * @param balanceDueDate the balanceDueDate to set
   */
  public void setBalanceDueDate(String balanceDueDate) {
    this.balanceDueDate = balanceDueDate;
  }

  /**
   * @return the lastPaymentDate
   */
  public String getLastPaymentDate() {
    return lastPaymentDate;
  }

  /**
   * @param lastPaymentDate the lastPaymentDate to set
   */
  public void setLastPaymentDate(String lastPaymentDate) {
    this.lastPaymentDate = lastPaymentDate;
  }

  /**
   * @return the customerCookieUrl
   */
  public String getCustomerCookieUrl() {
    return customerCookieUrl;
  }

  /**
   * @param customerCookieUrl the customerCookieUrl to set
   */
  public void setCustomerCookieUrl(String customerCookieUrl) {
    this.customerCookieUrl = customerCookieUrl;
  }

  /**
   * @return the overDue
   */
  public Boolean getOverDue() {
    return overDue;
  }

  /**
   * @param overDue the overDue to set
   */
  public void setOverDue(Boolean overDue) {
    this.overDue = overDue;
  }

  /**
   * @return the daysPastDue
   */
  public int getDaysPastDue() {
    return daysPastDue;
  }

  /**
   * @param daysPastDue the daysPastDue to set
   */
  public void setDaysPastDue(int daysPastDue) {
    this.daysPastDue = daysPastDue;
  }

  /**
   * @return the bankRoutingNumber
   */
  public String getBankRoutingNumber() {
    return bankRoutingNumber;
  }

  /**
   * @param bankRoutingNumber the bankRoutingNumber to set
   */
  public void setBankRoutingNumber(String bankRoutingNumber) {
    this.bankRoutingNumber = bankRoutingNumber;
  }

  /**
   * @return the bankAccountNumber
   */
  public String getBankAccountNumber() {
    return bankAccountNumber;
  }

  /**
   * @param bankAccountNumber the bankAccountNumber to set
   */
  public void setBankAccountNumber(String bankAccountNumber) {
    this.bankAccountNumber = bankAccountNumber;
  }

  /**
   * @return the bankAccountType
   */
  public String getBankAccountType() {
    return bankAccountType;
  }

  /**
   * @param bankAccountType the bankAccountType to set
   */
  public void setBankAccountType(String bankAccountType) {
    this.bankAccountType = bankAccountType;
  }

  /**
   * @return the creditCardNumber
   */
  public String getCreditCardNumber() {
    return creditCardNumber;
  }

  /**
   * @param creditCardNumber the creditCardNumber to set
   */
  public void setCreditCardNumber(String creditCardNumber) {
    this.creditCardNumber = creditCardNumber;
  }

  /**
   * @return the ccExpirationYear
   */
  public String getCcExpirationYear() {
    return ccExpirationYear;
  }

  /**
   * @param ccExpirationYear the ccExpirationYear to set
   */
  public void setCcExpirationYear(String ccExpirationYear) {
    this.ccExpirationYear = ccExpirationYear;
  }

  /**
   * @return the ccExpirationMonth
   */
  public String getCcExpirationMonth() {
    return ccExpirationMonth;
  }

  /**
   * @param ccExpirationMonth the ccExpirationMonth to set
   */
  public void setCcExpirationMonth(String ccExpirationMonth) {
    this.ccExpirationMonth = ccExpirationMonth;
  }

  /**
   * @return the ccZipCode
   */
  public String getCcZipCode() {
    return ccZipCode;
  }

  /**
   * @param ccZipCode the ccZipCode to set
   */
  public void setCcZipCode(String ccZipCode) {
    this.ccZipCode = ccZipCode;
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
   * @return the addressOnCard
   */
  public String getAddressOnCard() {
    return addressOnCard;
  }

  /**
   * @param addressOnCard the addressOnCard to set
   */
  public void setAddressOnCard(String addressOnCard) {
    this.addressOnCard = addressOnCard;
  }

  /**
   * @return the lastUsedPaymentType
   */
  public String getLastUsedPaymentType() {
    return lastUsedPaymentType;
  }

  /**
   * @param lastUsedPaymentType the lastUsedPaymentType to set
   */
  public void setLastUsedPaymentType(String lastUsedPaymentType) {
    this.lastUsedPaymentType = lastUsedPaymentType;
  }

  /**
   * @return the billingSystem
   */
  public String getBillingSystem() {
    return billingSystem;
  }

  /**
   * @param billingSystem the billingSystem to set
   */
  public void setBillingSystem(String billingSystem) {
    this.billingSystem = billingSystem;
  }

  /**
   * @return the paymentTypeSavable
   */
  public Boolean getPaymentTypeSavable() {
    return paymentTypeSavable;
  }

  /**
   * @param paymentTypeSavable the paymentTypeSavable to set
   */
  public void setPaymentTypeSavable(Boolean paymentTypeSavable) {
    this.paymentTypeSavable = paymentTypeSavable;
  }

  /**
   * @return the enrolledInEasypay
   */
  public Boolean getEnrolledInEasypay() {
    return enrolledInEasypay;
  }

  /**
   * @param enrolledInEasypay the enrolledInEasypay to set
   */
  public void setEnrolledInEasypay(Boolean enrolledInEasypay) {
    this.enrolledInEasypay = enrolledInEasypay;
  }

  /**
   * @return the canViewEasyPay
   */
  public Boolean getCanViewEasyPay() {
    return canViewEasyPay;
  }

  /**
   * @param canViewEasyPay the canViewEasyPay to set
   */
  public void setCanViewEasyPay(Boolean canViewEasyPay) {
    this.canViewEasyPay = canViewEasyPay;
  }

}
