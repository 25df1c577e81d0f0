/*
 * A section header row with a title fixed at construction, for which isSection always returns
 * true.
 */
package com.melvevio.model;

public class CommunicationSectionItem implements CommunicationItem {
  private final String title;

  @Override
  public boolean isSection() {
    return true;
  }

  public CommunicationSectionItem(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
