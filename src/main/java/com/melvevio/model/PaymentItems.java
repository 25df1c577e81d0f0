/*
 * Contract for a selectable payment entry that reports a type code, card details, card expiry and
 * bank details.
 */
package com.melvevio.model;

public interface PaymentItems {
	
	int identifyPaymentType();
	String getCardInfo();
	String getCardExpDate();
	String getBankInfo();
	
	void setSelected(boolean selected);
	boolean getSelected();

}
