package com.melvevio.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Contact extends BaseResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * This is a primitive long, so a missing key reads as 0.
   */
  @Key
  @Expose
  private long contactNo;

  /**
   * The JSON key is ctaclinkNo with a lower-case l, while the accessors spell it CtacLinkNo.
   * Renaming the field to match them would change the key.
   */
  @Key
  @Expose
  private long ctaclinkNo;

  @Key
  @Expose
  private String firstName;

  @Key
  @Expose
  private String lastName;
  
  @Key
  @Expose
  private String  password;

  /**
   * The setter stores the caller's list itself, so later changes to that list show up here.
   */
  @Key
  @Expose
  private List<Phone> phoneNumbers;

  /**
   * Wrapper Booleans stay null when the key is absent. Test them with Boolean.TRUE.equals rather
   * than unboxing.
   */
  @Key
  @Expose
  private Boolean ecv;

  @Key
  @Expose
  private Boolean owner;

  @Key
  @Expose
  private Boolean resident;

  /**
   * This flag is a String, not a Boolean like the others, so compare its value instead of unboxing
   * it.
   */
  @Key
  @Expose
  private String restrictedSystemFlag;

  @Key
  @Expose
  private Boolean manage;

  @Key
  @Expose
  private Boolean irregularOpen;

  /**
   * @return the contactNo
   */
  public long getContactNo() {
    return contactNo;
  }

  /**
   * @param contactNo the contactNo to set
   */
  public void setContactNo(long contactNo) {
    this.contactNo = contactNo;
  }

  /**
   * @return the firstName
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * @param firstName the firstName to set
   */
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * @return the lastName
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * @param lastName the lastName to set
   */
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * @return the password
   */
  public String getPassword() {
    return password;
  }

  /**
   * @param password the password to set
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * @return the phoneNumbers
   */
  public List<Phone> getPhoneNumbers() {
    return phoneNumbers;
  }

  /**
   * @param phoneNumbers the phoneNumbers to set
   */
  public void setPhoneNumbers(List<Phone> phoneNumbers) {
    this.phoneNumbers = phoneNumbers;
  }

  /**
   * @return the ecv
   */
  public Boolean getEcv() {
    return ecv;
  }

  /**
   * @param ecv the ecv to set
   */
  public void setEcv(Boolean ecv) {
    this.ecv = ecv;
  }

  /**
   * @return the owner
   */
  public Boolean getOwner() {
    return owner;
  }

  /**
   * @param owner the owner to set
   */
  public void setOwner(Boolean owner) {
    this.owner = owner;
  }

  /**
   * @return the resident
   */
  public Boolean getResident() {
    return resident;
  }

  /**
   * @param resident the resident to set
   */
  public void setResident(Boolean resident) {
    this.resident = resident;
  }

  /**
   * @return the restrictedSystemFlag
   */
  public String getRestrictedSystemFlag() {
    return restrictedSystemFlag;
  }

  /**
   * @param restrictedSystemFlag the restrictedSystemFlag to set
   */
  public void setRestrictedSystemFlag(String restrictedSystemFlag) {
    this.restrictedSystemFlag = restrictedSystemFlag;
  }

  /**
   * @return the manage
   */
  public Boolean getManage() {
    return manage;
  }

  /**
   * @param manage the manage to set
   */
  public void setManage(Boolean manage) {
    this.manage = manage;
  }

  /**
   * @return the irregularOpen
   */
  public Boolean getIrregularOpen() {
    return irregularOpen;
  }

  /**
   * @param irregularOpen the irregularOpen to set
   */
  public void setIrregularOpen(Boolean irregularOpen) {
    this.irregularOpen = irregularOpen;
  }

  public long getCtacLinkNo() {
    return ctaclinkNo;
  }
  public void setCtacLinkNo(long ctacLinkNo) {
    this.ctaclinkNo = ctacLinkNo;
  }
}
