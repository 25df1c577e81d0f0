package com.melvevio.view.wheel;

/** 
 * Wheel adapter interface for text items.
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	/**
	 * Gets the maximum length of the items.
	 * @return the maximum item length
	 */
	int getMaximumLength();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
}
