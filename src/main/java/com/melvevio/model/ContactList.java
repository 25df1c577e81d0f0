/*
 * A wrapper of @Key fields holding contacts, a restrictOverrides flag, and blanks and errors
 * string lists; unlike BillStatementList it keeps its contacts in a field rather than being a list
 * itself.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.List;

public class ContactList {

  @Key
  private Boolean restrictOverrides;

  public Boolean getRestrictOverrides() {
    return restrictOverrides;
  }

  public void setRestrictOverrides(Boolean restrictOverrides) {
    this.restrictOverrides = restrictOverrides;
  }

  @Key
  private List<Contact> contacts;

  @Key
  private List<String> blanks;

  @Key
  private List<String> errors;

  /**
   * @return the contacts
   */
  public List<Contact> getContacts() {
    return contacts;
  }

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

  /**
   * @param contacts the contacts to set
   */
  public void setContacts(List<Contact> contacts) {
    this.contacts = contacts;
  }
}
