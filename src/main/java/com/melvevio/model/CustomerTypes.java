package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Two independent flags. Both, one or neither may be true, and each is null when its key is
 * absent.
 */
public class CustomerTypes implements Serializable {
  private static final long serialVersionUID = 1L;

  @Key
  private Boolean adt;
  
  @Key
  private Boolean broadview;

  /**
   * @return the adt
   */
  public Boolean getAdt() {
    return adt;
  }

  /**
   * @param adt the adt to set
   */
  public void setAdt(Boolean adt) {
    this.adt = adt;
  }

  /**
   * @return the broadview
   */
  public Boolean getBroadview() {
    return broadview;
  }

  /**
   * @param broadview the broadview to set
   */
  public void setBroadview(Boolean broadview) {
    this.broadview = broadview;
  }
}
