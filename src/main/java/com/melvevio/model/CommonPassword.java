package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * Ordering depends on manage alone. The password values and the id play no part in it.
 */
public class CommonPassword implements Comparable<CommonPassword> {
  @Key
  private String existingPassword;

  @Key
  private String password;

  /**
   * This is a primitive, so a missing key reads as 0.
   */
  @Key
  private int picLevel;

  @Key
  private Long passwordId;

  @Key
  private Boolean manage;

  @Key
  private Boolean hasSystemUser;

  @Key
  private Boolean irregularOpen;

  /**
   * @return the existingPassword
   */
  public String getExistingPassword() {
    return existingPassword;
  }

  /**
   * @param existingPassword the existingPassword to set
   */
  public void setExistingPassword(String existingPassword) {
    this.existingPassword = existingPassword;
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
   * @return the picLevel
   */
  public int getPicLevel() {
    return picLevel;
  }

  /**
   * @param picLevel the picLevel to set
   */
  public void setPicLevel(int picLevel) {
    this.picLevel = picLevel;
  }

  /**
   * @return the passwordId
   */
  public Long getPasswordId() {
    return passwordId;
  }

  /**
   * @param passwordId the passwordId to set
   */
  public void setPasswordId(Long passwordId) {
    this.passwordId = passwordId;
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
   * @return the hasSystemUser
   */
  public Boolean getHasSystemUser() {
    return hasSystemUser;
  }

  /**
   * @param hasSystemUser the hasSystemUser to set
   */
  public void setHasSystemUser(Boolean hasSystemUser) {
    this.hasSystemUser = hasSystemUser;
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

  /**
   * Compares the manage flags of this object and the argument: true sorts before false, and null
   * sorts after both. 0 is returned when the flags are the same.
   */
  @Override
  public int compareTo(CommonPassword another) {
    return Integer.compare(manageRank(manage), manageRank(another.manage));
  }

  private static int manageRank(Boolean flag) {
    return flag == null ? 2 : (flag ? 0 : 1);
  }

}
