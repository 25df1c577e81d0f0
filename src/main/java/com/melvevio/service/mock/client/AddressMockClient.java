/*
 * Supplies fixed address data in place of a remote service: the listener call and the cache lookup
 * both parse the same two-address JSON literal with Gson and copy the result into an AddressList.
 * getAddressList delivers the list through the consumer's success callback, and
 * getAddressListFromCache returns it directly. No state is kept between calls, so each call builds
 * fresh objects.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvevio.model.Address;
import com.melvevio.model.AddressList;
import com.melvevio.service.AddressClient;
import com.melvevio.service.MelveVioServiceConsumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Mock client for address service
 */
public class AddressMockClient implements AddressClient {
	
	/**
	 * Only getAddressList writes to this logger, recording the method name on each call.
	 */
	private Logger logger = Logger.getLogger(AddressMockClient.class);

	@Override
	public void getAddressList(MelveVioServiceConsumer listener) {
		logger.info("getAddressList");
		// The first address is marked current with six privileges, and the second is not current
		// and has three; the same literal appears in getAddressListFromCache, so both paths stay
		// consistent only if edits are made to both.
		String responseString = "[{\"addressLine1\":\"100 Example Avenue\","
				+ "\"addressLine2\":\"OFFICE\",\"addressLine3\":\"\",\"city\":"
				+ "\"Exampleville\",\"state\":\"TX\",\"zip\":\"12345\",\"webAddressId\":"
				+ "12345,\"current\":true,\"privileges\":["
				+ "\"PAID_DATA_SERVICES_ADMIN\",\"BILLING\","
				+ "\"PAID_DATA_SERVICES\",\"REPORTING\",\"MY_ALARM\",\"COI\"],"
				+ "\"locationName\":null,\"primaryPhoneNumber\":\"1234567890\"},"
				+ "{\"addressLine1\":\"200 Example Lane\",\"addressLine2\":\"\","
				+ "\"addressLine3\":\"\",\"city\":\"Exampleville\",\"state\":\"TX\","
				+ "\"zip\":\"12345\",\"webAddressId\":123456,\"current\":false,"
				+ "\"privileges\":[\"BILLING\",\"COI\","
				+ "\"MY_ALARM\"],\"locationName\":null,"
				+ "\"primaryPhoneNumber\":\"1234567890\"}]";
		// The anonymous TypeToken subclass keeps the generic ArrayList<Address> type at runtime,
		// so Gson builds Address elements rather than generic maps.
		Type listType = new TypeToken<ArrayList<Address>>(){}.getType();
		List<Address> addressList;
		try {
			// On a parse failure only the stack trace is printed, and the listener gets no
			// callback at all.
			addressList = new Gson().fromJson(responseString, listType);
			AddressList adList = new AddressList();
			for(Address addres : addressList) {				
				adList.add(addres);	
			}		
			listener.onRequestSuccess(adList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void modifyCurrentAddress(long addressId,
			MelveVioServiceConsumer listener) {
		// addressId is not read, and the success callback receives null rather than an updated
		// list.
		listener.onRequestSuccess(null);
	}

	@Override
	public AddressList getAddressListFromCache(Context mContext) {
		String responseString = "[{\"addressLine1\":\"100 Example Avenue\","
				+ "\"addressLine2\":\"OFFICE\",\"addressLine3\":\"\",\"city\":"
				+ "\"Exampleville\",\"state\":\"TX\",\"zip\":\"12345\",\"webAddressId\":"
				+ "12345,\"current\":true,\"privileges\":["
				+ "\"PAID_DATA_SERVICES_ADMIN\",\"BILLING\","
				+ "\"PAID_DATA_SERVICES\",\"REPORTING\",\"MY_ALARM\",\"COI\"],"
				+ "\"locationName\":null,\"primaryPhoneNumber\":\"1234567890\"},"
				+ "{\"addressLine1\":\"200 Example Lane\",\"addressLine2\":\"\","
				+ "\"addressLine3\":\"\",\"city\":\"Exampleville\",\"state\":\"TX\","
				+ "\"zip\":\"12345\",\"webAddressId\":123456,\"current\":false,"
				+ "\"privileges\":[\"BILLING\",\"COI\","
				+ "\"MY_ALARM\"],\"locationName\":null,"
				+ "\"primaryPhoneNumber\":\"1234567890\"}]";
		AddressList adList = new AddressList();
		Type listType = new TypeToken<ArrayList<Address>>(){}.getType();
		List<Address> addressList;
		try {
			addressList = new Gson().fromJson(responseString, listType);
			for(Address addres : addressList) {				
				adList.add(addres);	
			}	
		}catch(Exception e){
			// A parse failure yields null instead of a partly filled list, so callers must handle
			// a null return.
			adList = null;
		}
		return adList;
	}
}
