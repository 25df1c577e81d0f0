/*
 * Holds three alternative payment detail objects, each bound by @Key to a JSON key spelled like
 * its field. The accessors only read and replace those references, so any part missing from parsed
 * data stays null.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class Payment implements Serializable
{
	/**
	 * Explicit version number, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	@Key
	private LegacyPaymentDetails legacyPaymentDetails;
	@Key
	private ACHDetails achDetails;
	@Key
	private LegacyCCDetails legacyCcDetails;
	
	public LegacyPaymentDetails getLegacyPaymentDetails()
	{
		return legacyPaymentDetails;
	}
	public void setLegacyPaymentDetails(LegacyPaymentDetails legacyPaymentDetails) {
		this.legacyPaymentDetails = legacyPaymentDetails;
	}
	public ACHDetails getAchDetails() {
		return achDetails;
	}
	public void setAchDetails(ACHDetails achDetails) {
		this.achDetails = achDetails;
	}
	public LegacyCCDetails getLegacyCcDetails() {
		return legacyCcDetails;
	}
	public void setLegacyCcDetails(LegacyCCDetails legacyCcDetails) {
		this.legacyCcDetails = legacyCcDetails;
	}
}
