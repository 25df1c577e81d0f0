/*
 * One certificate record read through @Key field mapping and exposed only through getters, with no
 * setters.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class COICertificate extends BaseResponse {
  @Key
  private String description;

  @Key
  private String csNo;

  /**
   * Primitive booleans here read false, not null, when never set.
   */
  @Key
  private boolean paidCustomer;

  @Key
  private boolean inService;

  @Key
  private String udf4;

  @Key
  private boolean isPrimarySystem;

  /**
   * Kept as a String; no date parsing happens here.
   */
  @Key
  private String oosEndDate;

  public String getDescription() {
    return description;
  }

  public String getCsNo() {
    return csNo;
  }

  public boolean isPaidCustomer() {
    return paidCustomer;
  }

  public boolean isInService() {
    return inService;
  }

  public String getUdf4() {
    return udf4;
  }

  public boolean isPrimarySystem() {
    return isPrimarySystem;
  }

  public String getOosEndDate() {
    return oosEndDate;
  }

}
