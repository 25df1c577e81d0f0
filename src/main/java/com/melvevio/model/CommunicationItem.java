/*
 * Common type for list rows; isSection tells headers from entries.
 */
package com.melvevio.model;

public interface CommunicationItem {
  public boolean isSection();
}
