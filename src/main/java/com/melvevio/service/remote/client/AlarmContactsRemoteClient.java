package com.melvevio.service.remote.client;

import android.content.Context;

import com.melvevio.R;
import com.melvevio.model.AddContactRequest;
import com.melvevio.model.BaseResponse;
import com.melvevio.model.CommonPassword;
import com.melvevio.model.Contact;
import com.melvevio.model.ContactList;
import com.melvevio.model.LocationPhoneNumbers;
import com.melvevio.model.VerbalPasswordList;
import com.melvevio.service.AlarmContactsClient;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.remote.Keys;
import com.melvevio.service.remote.spice.GenericSpiceRequest;
import com.melvevio.service.remote.spice.gson.GsonSharedPreferencesObjectPersister;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Manages emergency contacts, verbal passwords and location phone numbers. Each write joins a
 * pending request under its fixed key, or starts one if none is running.
 */
public class AlarmContactsRemoteClient implements AlarmContactsClient {

	private SpiceManager spiceManager;
	private ServiceUrlHelper urlHelper;

	private String getServiceUrl(int actionName) {
		return urlHelper.getServiceUrl(actionName);
	}

	public AlarmContactsRemoteClient(SpiceManager spiceManager,
			ServiceUrlHelper urlhelper) {
		this.spiceManager = spiceManager;
		this.urlHelper = urlhelper;

	}

	/**
	 * The key does not depend on the contact. A second add made while the first is pending gets
	 * the first contact's response, and its own contact is not sent.
	 */
	@Override
	public void addEmergencyContact(final AddContactRequest contact, final MelveVioServiceConsumer listener) {
		spiceManager.addListenerIfPending(Contact.class,
				Keys.addEmergencyContactCacheKey,
				new PendingRequestListener<Contact>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(Contact response) {
						// The stored response is dropped before the caller is notified, so the key
						// is empty when the caller reacts.
						spiceManager.removeDataFromCache(Contact.class,
								Keys.addEmergencyContactCacheKey);
						listener.onRequestSuccess(response);
					}

					@Override
					public void onRequestNotFound() {
						GenericSpiceRequest<Contact> addContactRequest = new GenericSpiceRequest<Contact>(
								Contact.class, contact,
								getServiceUrl(R.string.addcontactUrl), "POST");
						// Passing this gives the new request the same handlers, including the
						// cache removal. The 0 expiry always goes to the server.
						spiceManager.execute(addContactRequest,
								Keys.addEmergencyContactCacheKey,
								0L, this);
					}
				});

	}

	@Override
	public void deleteEmergencyContact(final Contact contact, final MelveVioServiceConsumer listener) {
		// Uses its own key, so a delete never joins a pending add or update, but a second delete
		// joins the first.
		spiceManager.addListenerIfPending(Contact.class,
				Keys.deleteEmergencyContactCacheKey,
				new PendingRequestListener<Contact>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(Contact response) {
						spiceManager.removeDataFromCache(Contact.class,
								Keys.deleteEmergencyContactCacheKey);
						listener.onRequestSuccess(response);
					}

					@Override
					public void onRequestNotFound() {
						GenericSpiceRequest<Contact> addContactRequest = new GenericSpiceRequest<Contact>(
								Contact.class, contact,
								getServiceUrl(R.string.deletecontactUrl),
								"POST");
						spiceManager.execute(addContactRequest,
								Keys.deleteEmergencyContactCacheKey,
								0L, this);
					}
				});


	}

	@Override
	public void updateEmergencyContact(final Contact contact, final MelveVioServiceConsumer listener) {
		// Same join-or-start flow under updateEmergencyContactCacheKey. Updates to different
		// contacts made while one is pending share the first one's result.
		spiceManager.addListenerIfPending(Contact.class,
				Keys.updateEmergencyContactCacheKey,
				new PendingRequestListener<Contact>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(Contact response) {
						spiceManager.removeDataFromCache(Contact.class,
								Keys.updateEmergencyContactCacheKey);
						listener.onRequestSuccess(response);
					}

					@Override
					public void onRequestNotFound() {
						GenericSpiceRequest<Contact> addContactRequest = new GenericSpiceRequest<Contact>(
								Contact.class, contact,
								getServiceUrl(R.string.updatecontactUrl),
								"POST");
						spiceManager.execute(addContactRequest,
								Keys.updateEmergencyContactCacheKey,
								0L, this);
					}
				});

	}

	@Override
	public void getVerbalPasswordList(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<VerbalPasswordList> pwdRequest = new GenericSpiceRequest<VerbalPasswordList>(
				VerbalPasswordList.class,
				getServiceUrl(R.string.passwordlisttUrl), "GET");
		// No cache key is given, so the result is not stored, every call reaches the network, and
		// nothing can join a running fetch.
		spiceManager.execute(pwdRequest,
				new RequestListener<VerbalPasswordList>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(VerbalPasswordList passwordList) {
						listener.onRequestSuccess(passwordList);
					}
				});

	}

	@Override
    public void updateVerbalPassword(final CommonPassword password, final MelveVioServiceConsumer listener) {
        // A second update sent while one is pending receives the first password's response, and
        // its own password is not posted.
        spiceManager.addListenerIfPending(BaseResponse.class,
                Keys.updateVerbalPasswordCacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        // Clearing runs for both joined and fresh requests, because the fresh
                        // request reuses this listener.
                        spiceManager.removeDataFromCache(BaseResponse.class,
                                Keys.updateVerbalPasswordCacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> updatePasswordRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, password,
                                getServiceUrl(R.string.updateVerbalPasswordUrl),
                                "POST");
                        spiceManager.execute(updatePasswordRequest,
                                Keys.updateVerbalPasswordCacheKey,
                                0L, this);
                    }
                });

    }

    @Override
    public void deleteVerbalPassword(final CommonPassword password, final MelveVioServiceConsumer listener) {
        // The delete key is separate from the add and update keys, so these three operations never
        // join one another.
        spiceManager.addListenerIfPending(BaseResponse.class,
                Keys.deleteVerbalPasswordCacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        spiceManager.removeDataFromCache(BaseResponse.class,
                                Keys.deleteVerbalPasswordCacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> updatePasswordRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, password,
                                getServiceUrl(R.string.deleteVerbalPasswordUrl),
                                "POST");
                        spiceManager.execute(updatePasswordRequest,
                                Keys.deleteVerbalPasswordCacheKey,
                                0L, this);
                    }
                });

    }

    @Override
    public void addVerbalPassword(final CommonPassword password, final MelveVioServiceConsumer listener) {
        // Same flow under addVerbalPasswordCacheKey. Passwords added while one is pending are not
        // posted.
        spiceManager.addListenerIfPending(BaseResponse.class,
                Keys.addVerbalPasswordCacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        spiceManager.removeDataFromCache(BaseResponse.class,
                                Keys.addVerbalPasswordCacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> updatePasswordRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, password,
                                getServiceUrl(R.string.addVerbalPasswordUrl),
                                "POST");
                        spiceManager.execute(updatePasswordRequest,
                                Keys.addVerbalPasswordCacheKey,
                                0L, this);
                    }
                });

    }

	@Override
	public void getContactList(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<ContactList> contactListRequest = new GenericSpiceRequest<ContactList>(
				ContactList.class, getServiceUrl(R.string.contactListUrl),
				"GET");
		// The -1 expiry means a stored contact list never goes stale. getAlarmContactsFromCache
		// reads this same key.
		spiceManager.execute(contactListRequest, Keys.getContactListCacheKey,
				-1L,
				new RequestListener<ContactList>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(ContactList contactList) {
						listener.onRequestSuccess(contactList);
					}
				});
	}

	@Override
	public void getLocationPhoneNumbers(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<LocationPhoneNumbers> addressRequest = new GenericSpiceRequest<LocationPhoneNumbers>(LocationPhoneNumbers.class, getServiceUrl(R.string.locationPhoneNumbersUrl), "GET");
		// The -1 expiry means stored numbers never go stale. getLocationContactsFromCache reads
		// this same key.
		spiceManager.execute(addressRequest, Keys.getLocationPhoneNumbersCacheKey, -1L, new RequestListener<LocationPhoneNumbers>() {

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(LocationPhoneNumbers phoneNumbers) {
				listener.onRequestSuccess(phoneNumbers);
			}
		});

	}

	@Override
	public void saveLocationNumbers(final LocationPhoneNumbers phoneNumber, final MelveVioServiceConsumer listener) {
		// The key is fixed, so numbers saved while a save is pending get that save's response
		// instead of being posted.
		spiceManager.addListenerIfPending(BaseResponse.class, Keys.saveLocationNumbersCacheKey, new PendingRequestListener<BaseResponse>() {

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(BaseResponse phoneNumbers) {
				spiceManager.removeDataFromCache(BaseResponse.class, Keys.saveLocationNumbersCacheKey);
				listener.onRequestSuccess(phoneNumbers);
			}

			@Override
			public void onRequestNotFound() {
				GenericSpiceRequest<BaseResponse> locationPhoneNumberUpdateRequest = new GenericSpiceRequest<BaseResponse>(BaseResponse.class, phoneNumber, getServiceUrl(R.string.locationPhoneNumberUpdateUrl), "POST");
				spiceManager.execute(locationPhoneNumberUpdateRequest, Keys.saveLocationNumbersCacheKey, 0L, this);
			}
		});

	}

	@Override
	public ContactList getAlarmContactsFromCache(Context mContext) {
		// Reads what getContactList stored.
		GsonSharedPreferencesObjectPersister<ContactList> contactListCache = new GsonSharedPreferencesObjectPersister<ContactList>(
				Keys.sharedPreferencePrefix, mContext, ContactList.class);
		ContactList list = null;
		try {
			// Returns null when nothing is loaded or a CacheLoadingException is thrown, since the
			// exception is swallowed.
			list = contactListCache.loadDataFromCache(
					Keys.getContactListCacheKey, 0L);
		} catch (CacheLoadingException e) {
		}
		return list;
	}

	@Override
	public LocationPhoneNumbers getLocationContactsFromCache(Context mContext) {
		// Reads what getLocationPhoneNumbers stored.
		GsonSharedPreferencesObjectPersister<LocationPhoneNumbers> contactListCache = new GsonSharedPreferencesObjectPersister<LocationPhoneNumbers>(
				Keys.sharedPreferencePrefix, mContext, LocationPhoneNumbers.class);
		LocationPhoneNumbers list = null;
		try {
			// Returns null when nothing is loaded or a CacheLoadingException is thrown.
			list = contactListCache.loadDataFromCache(
					Keys.getLocationPhoneNumbersCacheKey, 0L);
		} catch (CacheLoadingException e) {
		}
		return list;
	}

}
