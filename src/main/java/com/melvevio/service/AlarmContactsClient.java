/*
 * Declares requests to read and change emergency contacts, verbal passwords and location phone
 * numbers. Each request method returns nothing and takes a MelveVioServiceConsumer for its result.
 * The two cache methods instead return their data directly, using the supplied Context.
 */
package com.melvevio.service;

import android.content.Context;

import com.melvevio.model.AddContactRequest;
import com.melvevio.model.CommonPassword;
import com.melvevio.model.Contact;
import com.melvevio.model.ContactList;
import com.melvevio.model.LocationPhoneNumbers;

public interface AlarmContactsClient{

    void getContactList(MelveVioServiceConsumer consumer);

    void getVerbalPasswordList(MelveVioServiceConsumer consumer);

    void getLocationPhoneNumbers(MelveVioServiceConsumer consumer);

    void addEmergencyContact(AddContactRequest request, MelveVioServiceConsumer consumer);
    void updateEmergencyContact(Contact contact, MelveVioServiceConsumer consumer);
    void deleteEmergencyContact(Contact contact, MelveVioServiceConsumer consumer);
    void addVerbalPassword(CommonPassword request, MelveVioServiceConsumer consumer);
    void updateVerbalPassword(CommonPassword request, MelveVioServiceConsumer consumer);
    void deleteVerbalPassword(CommonPassword request, MelveVioServiceConsumer consumer);
    void saveLocationNumbers(LocationPhoneNumbers request, MelveVioServiceConsumer consumer);

	/**
	 * Unlike the request methods above, no consumer is involved, so the caller receives the cached
	 * value as the return value.
	 */
	ContactList getAlarmContactsFromCache(Context context);
	LocationPhoneNumbers getLocationContactsFromCache(Context context);

}
