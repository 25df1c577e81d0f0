/*
 * An ArrayList of COICertificate entries that also holds blanks and errors string lists as @Key
 * fields, readable through getters only.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class COICertificateList extends ArrayList<COICertificate> {
  private static final long serialVersionUID = 1L;

  @Key
  private List<String> blanks;

  @Key
  private List<String> errors;

  /**
   * @return the blanks
   */
  public List<String> getBlanks() {
    return blanks;
  }

  /**
   * @return the errors
   */
  public List<String> getErrors() {
    return errors;
  }

}
