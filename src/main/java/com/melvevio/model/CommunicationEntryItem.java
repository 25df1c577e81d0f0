/*
 * A non-section row pairing a PMOCContact with a title, a new-item flag, a section type string and
 * an optional month interval; isSection returns false so a list of CommunicationItem can tell it
 * from a section header.
 */
package com.melvevio.model;

public class CommunicationEntryItem implements CommunicationItem {
  private PMOCContact contact;
  private boolean newItem;
  private String title;
  private String sectionType;
  /**
   * Held as a String, so no numeric range is checked here.
   */
  private String intervalInMonths;

  /**
   * Leaves intervalInMonths null; use the five-argument form or setIntervalInMonths to give one.
   */
  public CommunicationEntryItem(PMOCContact contact, String title, boolean newItem, String sectionType) {
    this.contact = contact;
    this.setTitle(title);
    this.newItem = newItem;
    this.sectionType = sectionType;
  }

  public CommunicationEntryItem(PMOCContact contact, String title, boolean newItem, String sectionType, String interval) {
    this.contact = contact;
    this.setTitle(title);
    this.newItem = newItem;
    this.sectionType = sectionType;
    this.intervalInMonths = interval;
  }

  /**
   * Always false, which marks this as an entry rather than a CommunicationSectionItem.
   */
  @Override
  public boolean isSection() {
    return false;
  }

  public boolean isNewItem() {
    return newItem;
  }

  public void setNewItem(boolean newItem) {
    this.newItem = newItem;
  }

  public String getSectionType() {
    return sectionType;
  }

  public void setSectionType(String sectionType) {
    this.sectionType = sectionType;
  }

  public PMOCContact getContact() {
    return contact;
  }

  public void setContact(PMOCContact contact) {
    this.contact = contact;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setIntervalInMonths(String intervalInMonths) {
    this.intervalInMonths = intervalInMonths;
  }

  public String getIntervalInMonths() {
    return intervalInMonths;
  }
}
