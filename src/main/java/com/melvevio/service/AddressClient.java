package com.melvevio.service;

import android.content.Context;

import com.melvevio.model.AddressList;

/**
 * Interface which describes the address related services.
 * 
 */
public interface AddressClient {
	/**
	 * This method loads the address list from the service.
	 * 
	 * @param requestListener
	 */
	void getAddressList(MelveVioServiceConsumer requestListener);

	/**
	 * This method modifies the current address.
	 * 
	 * @param selectedAddressId
	 * @param requestListener
	 */
	void modifyCurrentAddress(long selectedAddressId,
			MelveVioServiceConsumer requestListener);

	/**
	 * This method loads the address list from cache.
	 * 
	 * @param context
	 * @return
	 */
	AddressList getAddressListFromCache(Context context);
}
