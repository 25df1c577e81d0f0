package com.melvevio.service;

import android.content.Context;

/**
 * Interface which acts as a remote facade for handling service calls from the
 * different modules.
 * 
 */
public interface MelveVioService {
	/**
	 * This method initialises the service client.
	 * 
	 * @param context
	 */
	void init(Context context);

	/**
	 * Client getters may depend on state set up in init, so call init first.
	 */
	LoginClient getLoginClient();

	BillingClient getBillingClient();

	EasyPayClient getEasypayClient();

	AddressClient getAddressClient();

	RegistrationClient getRegistrationClient();

	ProfileClient getProfileClient();

	AlarmActivityClient getAlarmActivityClient();

	SignsCertificatesClient getSignsCertificatesClient();

	/**
	 * Releases what init started. Call it when the service is no longer needed.
	 */
	void destroy();

	AlarmContactsClient getAlarmContactsClient();
}
