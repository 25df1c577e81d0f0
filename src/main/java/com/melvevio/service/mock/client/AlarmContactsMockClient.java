/*
 * Stands in for the alarm contacts service with canned answers. Read methods decode fixed JSON
 * literals into ContactList, LocationPhoneNumbers or VerbalPasswordList and pass them to the
 * consumer's success callback, while the cache methods return the decoded object or null. Write
 * methods report success at once, either with null or with a fresh Contact, without reading their
 * argument. Contact and phone data go through the shared GsonFactory, while passwords use Gson
 * with a TypeToken because that literal is a bare JSON array.
 */
package com.melvevio.service.mock.client;

import android.content.Context;

import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvevio.model.AddContactRequest;
import com.melvevio.model.CommonPassword;
import com.melvevio.model.Contact;
import com.melvevio.model.ContactList;
import com.melvevio.model.LocationPhoneNumbers;
import com.melvevio.model.VerbalPasswordList;
import com.melvevio.service.AlarmContactsClient;
import com.melvevio.service.MelveVioServiceConsumer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Mock client for alarm contacts service
 */
public class AlarmContactsMockClient implements AlarmContactsClient {

	/**
	 * Receives the IOException message when a listener-based read fails to decode.
	 */
	private Logger logger = Logger.getLogger(AddressMockClient.class);
	/**
	 * Shared decoder for the object-shaped JSON literals; its fromString declares IOException,
	 * which each caller catches.
	 */
	GsonFactory factory = new GsonFactory();

	@Override
	public void addEmergencyContact(AddContactRequest contact,
			MelveVioServiceConsumer listener) {
        // The returned contact has only an empty last name and the resident flag set; nothing from
        // the incoming request is copied into it.
        Contact result = new Contact();
        result.setLastName("");
        result.setResident(true);
        listener.onRequestSuccess(result);
	}

	@Override
	public void deleteEmergencyContact(Contact contact,
			MelveVioServiceConsumer listener) {
		// Returns the same placeholder result as addEmergencyContact; the contact passed in is not
		// read.
		Contact result = new Contact();
        result.setLastName("");
        result.setResident(true);
        listener.onRequestSuccess(result);
	}

	@Override
	public void updateEmergencyContact(Contact contact,
			MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);
		
	}

	@Override
	public void getVerbalPasswordList(MelveVioServiceConsumer listener) {
		// Holds three password entries with distinct ids and picLevel values of 3, 1 and 1; it is
		// a top-level array, hence the TypeToken below.
		String responseString = "[{\"password\":\"PLACEHOLDER\",\"passwordId\":131127146,\"irregularOpen\":true,\"manage\":true,\"picLevel\":3,\"existingPassword\":null},{\"password\":\"PLACEHOLDER1\",\"passwordId\":193193636,\"irregularOpen\":false,\"manage\":false,\"picLevel\":1,\"existingPassword\":null},{\"password\":\"TEST\",\"passwordId\":193193637,\"irregularOpen\":false,\"manage\":true,\"picLevel\":1,\"existingPassword\":null}]";
		// The TypeToken keeps the element type at runtime, so Gson builds CommonPassword objects
		// rather than maps.
		Type listType = new TypeToken<ArrayList<CommonPassword>>(){}.getType();
		List<CommonPassword> verbalPwdList;
		try {
			// VerbalPasswordList is filled in JSON order; if parsing throws, the empty catch means
			// the listener gets no callback.
			verbalPwdList = new Gson().fromJson(responseString, listType);
			VerbalPasswordList vpList = new VerbalPasswordList();
			for(CommonPassword verbalPwd : verbalPwdList) {				
				vpList.add(verbalPwd);	
			}		
			listener.onRequestSuccess(vpList);
		} catch (Exception e) {
			
		}

	}

	@Override
	public void updateVerbalPassword(CommonPassword password,
			MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);
		
	}

	@Override
	public void deleteVerbalPassword(CommonPassword password,
			MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);		
	}

	@Override
	public void addVerbalPassword(CommonPassword password,
			MelveVioServiceConsumer listener) {
        listener.onRequestSuccess(null);		
	}
	
	/**
	 * The useCache flag is never read. This literal holds two contacts, so this overload returns
	 * one fewer contact than the one-argument getContactList, which has three.
	 */
	public void getContactList(MelveVioServiceConsumer listener, boolean useCache) {

        String responseString = "{\"restrictedOverrides\":false,\"contacts\":[{\"contactNo\":195890265,\"firstName\":\"JANE\",\"lastName\":\"DOE\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550101\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":true,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":false,\"ctaclinkNo\":194949990,\"mtmWithEmail\":false},{\"contactNo\":195890666,\"firstName\":\"JOHjlksajkdajlkdjaklsjdlkajdlsakdjsalkdjsalkdjlksadjsalkdjaslkdjsaN\",\"lastName\":\"\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550102\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":false,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":true,\"ctaclinkNo\":194950388,\"mtmWithEmail\":false}]}";

        ContactList contactList;
		try {
			contactList = factory.fromString(responseString,
					ContactList.class);
			listener.onRequestSuccess(contactList);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * The useCache flag is ignored. The result matches the one-argument overload and
	 * getLocationContactsFromCache, because all three decode the same primary and secondary
	 * numbers.
	 */
	public void getLocationPhoneNumbers(MelveVioServiceConsumer listener, boolean useCache) {
		String responseString = "{\"secondaryContactNumber\":\"5555550103\",\"primaryContactNumber\":\"5555550104\"}";
		LocationPhoneNumbers phoneNumbers;
		try {
			phoneNumbers = factory.fromString(responseString,
					LocationPhoneNumbers.class);
			listener.onRequestSuccess(phoneNumbers);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void saveLocationNumbers(LocationPhoneNumbers phoneNumber,
			MelveVioServiceConsumer listener) {
		listener.onRequestSuccess(null);		
	}

	@Override
	public void getContactList(MelveVioServiceConsumer listener) {
		 // Holds three contacts. The third repeats the first entry's contactNo and ctaclinkNo with
		 // different names, so code keyed on contactNo sees a duplicate.
		 String responseString = "{\"restrictedOverrides\":false,\"contacts\":[{\"contactNo\":195890265,\"firstName\":\"JANE\",\"lastName\":\"DOE\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550101\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":true,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":false,\"ctaclinkNo\":194949990,\"mtmWithEmail\":false},{\"contactNo\":195890666,\"firstName\":\"JOHNkwajdklwqjdlksajdlksajdsakljdskadjlksajdlksajdlksajdlksajdsa\",\"lastName\":\"\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550102\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":false,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":true,\"ctaclinkNo\":194950388,\"mtmWithEmail\":false},{\"contactNo\":195890265,\"firstName\":\"JANEsdjkajdklsaals\",\"lastName\":\"DsanbdjhsadjkhsadkjsahdkjsaOE\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550101\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":true,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":false,\"ctaclinkNo\":194949990,\"mtmWithEmail\":false}]}";

	        ContactList contactList;
			try {
				contactList = factory.fromString(responseString,
						ContactList.class);
				listener.onRequestSuccess(contactList);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
	}

	@Override
	public void getLocationPhoneNumbers(MelveVioServiceConsumer listener) {
		String responseString = "{\"secondaryContactNumber\":\"5555550103\",\"primaryContactNumber\":\"5555550104\"}";
		LocationPhoneNumbers phoneNumbers;
		try {
			phoneNumbers = factory.fromString(responseString,
					LocationPhoneNumbers.class);
			listener.onRequestSuccess(phoneNumbers);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public ContactList getAlarmContactsFromCache(Context mContext) {
		 // Uses the same three-contact literal as getContactList(listener), so the cache path and
		 // the listener path agree.
		 String responseString = "{\"restrictedOverrides\":false,\"contacts\":[{\"contactNo\":195890265,\"firstName\":\"JANE\",\"lastName\":\"DOE\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550101\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":true,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":false,\"ctaclinkNo\":194949990,\"mtmWithEmail\":false},{\"contactNo\":195890666,\"firstName\":\"JOHNkwajdklwqjdlksajdlksajdsakljdskadjlksajdlksajdlksajdlksajdsa\",\"lastName\":\"\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550102\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":false,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":true,\"ctaclinkNo\":194950388,\"mtmWithEmail\":false},{\"contactNo\":195890265,\"firstName\":\"JANEsdjkajdklsaals\",\"lastName\":\"DsanbdjhsadjkhsadkjsahdkjsaOE\",\"password\":\"\",\"phoneNumbers\":[{\"extension\":null,\"number\":\"5555550101\",\"type\":\"M\",\"seqNo\":10}],\"ecv\":true,\"owner\":false,\"resident\":false,\"manage\":false,\"irregularOpen\":false,\"ctaclinkNo\":194949990,\"mtmWithEmail\":false}]}";

	        // Starts as null, so a decoding failure, caught silently below, makes the method
	        // return null.
	        ContactList contactList = null;
			try {
				contactList = factory.fromString(responseString,
						ContactList.class);
			} catch (IOException e) {

			}
			return contactList;
	}

	@Override
	public LocationPhoneNumbers getLocationContactsFromCache(Context mContext) {
		String responseString = "{\"secondaryContactNumber\":\"5555550103\",\"primaryContactNumber\":\"5555550104\"}";
		// Follows the same rule as getAlarmContactsFromCache: a decoding failure leaves this null
		// and it is returned as is.
		LocationPhoneNumbers phoneNumbers = null;
		try {
			phoneNumbers = factory.fromString(responseString,
					LocationPhoneNumbers.class);
		} catch (IOException e) {

		}
		return phoneNumbers;
	}

}
