/*
 * Sends emergency-contact, verbal-password and location-number requests through a SpiceManager,
 * and reads stored contact and number lists back from shared preferences. The three reads go
 * straight to execute. Every write follows one path: perCallKey picks a key, addListenerIfPending
 * attaches to a request already running under it, and only when none is found is a POST executed
 * under that key. That POST uses the same listener, which removes the stored reply on success. The
 * sequence counter and lastWriteKeys map are static, so all instances in the process draw from
 * them and their keys never collide.
 */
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

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Manages emergency contacts, verbal passwords and location phone numbers. Each write runs
 * under a key made for that call, so writes never join one another. A call with a null payload
 * (a screen re-attaching in onStart) uses the key of the last write of that kind, so it joins
 * that write or gets its stored response.
 */
public class AlarmContactsRemoteClient implements AlarmContactsClient {

	/**
	 * Every request in this class is executed through this manager, and pending requests are
	 * looked up in it by result class and key.
	 */
	private SpiceManager spiceManager;
	private ServiceUrlHelper urlHelper;
	// Starts from the clock, so a key never repeats one left in the stored cache by an earlier run.
	private static final AtomicLong writeSequence = new AtomicLong(System.currentTimeMillis());
	/**
	 * Maps each base key to the per-call key of the newest write made with it, and perCallKey
	 * reads it for null-payload calls. Only the latest key per base is kept, so once a newer write
	 * starts, an older pending one can no longer be found this way. The concurrent map lets writes
	 * from different threads update it without a lock.
	 */
	private static final Map<String, String> lastWriteKeys = new ConcurrentHashMap<String, String>();

	/**
	 * Resolves the endpoint for a string resource id through urlHelper.
	 */
	private String getServiceUrl(int actionName) {
		return urlHelper.getServiceUrl(actionName);
	}

	/**
	 * With a payload, takes the next sequence number and appends it after "#". For example, base
	 * key K with the counter at 1000 gives K#1001, which is then recorded as K's latest key. With
	 * a null payload nothing is incremented or recorded, and the recorded key is returned, or K
	 * itself if no write of that kind has run in this process.
	 */
	private static String perCallKey(String baseKey, Object payload) {
		if (payload == null) {
			String lastKey = lastWriteKeys.get(baseKey);
			return lastKey != null ? lastKey : baseKey;
		}
		// incrementAndGet is atomic, so two writes made at the same moment still get different
		// numbers.
		String cacheKey = baseKey + "#" + writeSequence.incrementAndGet();
		lastWriteKeys.put(baseKey, cacheKey);
		return cacheKey;
	}

	public AlarmContactsRemoteClient(SpiceManager spiceManager,
			ServiceUrlHelper urlhelper) {
		this.spiceManager = spiceManager;
		this.urlHelper = urlhelper;

	}

	/**
	 * The key is made per call, so each add is sent on its own and gets its own response.
	 */
	@Override
	public void addEmergencyContact(final AddContactRequest contact, final MelveVioServiceConsumer listener) {
		final String cacheKey = perCallKey(Keys.addEmergencyContactCacheKey, contact);
		// If a Contact request is already running under this key, these handlers are attached to
		// it and onRequestNotFound is not called. With a fresh per-call key that only happens for
		// a null-payload call reusing the last add's key.
		spiceManager.addListenerIfPending(Contact.class,
				cacheKey,
				new PendingRequestListener<Contact>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(Contact response) {
						// The stored reply is removed before the caller is told. A later
						// null-payload call that reuses this key would otherwise get this old
						// reply back from the 0-expiry execute instead of a server response.
						spiceManager.removeDataFromCache(Contact.class,
								cacheKey);
						listener.onRequestSuccess(response);
					}

					@Override
					public void onRequestNotFound() {
						GenericSpiceRequest<Contact> addContactRequest = new GenericSpiceRequest<Contact>(
								Contact.class, contact,
								getServiceUrl(R.string.addcontactUrl), "POST");
						// Passing this gives the new request the same handlers, including the
						// cache removal. The 0 expiry returns a response stored under the key; a
						// new per-call key has none, so a write goes to the server.
						spiceManager.execute(addContactRequest,
								cacheKey,
								0L, this);
					}
				});

	}

	@Override
	public void deleteEmergencyContact(final Contact contact, final MelveVioServiceConsumer listener) {
		// Uses its own key per call, so a delete never joins a pending add, update or delete.
		final String cacheKey = perCallKey(Keys.deleteEmergencyContactCacheKey, contact);
		// Delete, add and update all listen for the Contact type, so only their distinct keys keep
		// them apart.
		spiceManager.addListenerIfPending(Contact.class,
				cacheKey,
				new PendingRequestListener<Contact>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(Contact response) {
						spiceManager.removeDataFromCache(Contact.class,
								cacheKey);
						listener.onRequestSuccess(response);
					}

					@Override
					public void onRequestNotFound() {
						GenericSpiceRequest<Contact> addContactRequest = new GenericSpiceRequest<Contact>(
								Contact.class, contact,
								getServiceUrl(R.string.deletecontactUrl),
								"POST");
						// Passing this listener means a delete started here runs the same success
						// path as a joined one, including removing its stored reply.
						spiceManager.execute(addContactRequest,
								cacheKey,
								0L, this);
					}
				});


	}

	@Override
	public void updateEmergencyContact(final Contact contact, final MelveVioServiceConsumer listener) {
		// Same flow under a per-call key based on updateEmergencyContactCacheKey. Each update
		// gets its own result.
		final String cacheKey = perCallKey(Keys.updateEmergencyContactCacheKey, contact);
		spiceManager.addListenerIfPending(Contact.class,
				cacheKey,
				new PendingRequestListener<Contact>() {

					@Override
					public void onRequestFailure(SpiceException ex) {
						listener.onRequestFailure(ex);
					}

					@Override
					public void onRequestSuccess(Contact response) {
						// Same clean-up as add and delete, so a null-payload update reusing this
						// key does not get the old contact back from the cache.
						spiceManager.removeDataFromCache(Contact.class,
								cacheKey);
						listener.onRequestSuccess(response);
					}

					@Override
					public void onRequestNotFound() {
						GenericSpiceRequest<Contact> addContactRequest = new GenericSpiceRequest<Contact>(
								Contact.class, contact,
								getServiceUrl(R.string.updatecontactUrl),
								"POST");
						spiceManager.execute(addContactRequest,
								cacheKey,
								0L, this);
					}
				});

	}

	/**
	 * Executed without a cache key, so the list is neither stored nor joined to a pending request,
	 * and each call reaches the server. Unlike contacts and location numbers, this class offers no
	 * cached read for it.
	 */
	@Override
	public void getVerbalPasswordList(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<VerbalPasswordList> pwdRequest = new GenericSpiceRequest<VerbalPasswordList>(
				VerbalPasswordList.class,
				getServiceUrl(R.string.passwordlisttUrl), "GET");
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
        // Each update uses its own key, so its password is posted and it receives its own response.
        final String cacheKey = perCallKey(Keys.updateVerbalPasswordCacheKey, password);
        // Keyed on BaseResponse, the same result type used by every password write and by
        // saveLocationNumbers. Their per-call keys are what keep one from attaching to another.
        spiceManager.addListenerIfPending(BaseResponse.class,
                cacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        spiceManager.removeDataFromCache(BaseResponse.class,
                                cacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> updatePasswordRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, password,
                                getServiceUrl(R.string.updateVerbalPasswordUrl),
                                "POST");
                        spiceManager.execute(updatePasswordRequest,
                                cacheKey,
                                0L, this);
                    }
                });

    }

    @Override
    public void deleteVerbalPassword(final CommonPassword password, final MelveVioServiceConsumer listener) {
        // Same join-or-post flow as updateVerbalPassword, under a key based on
        // deleteVerbalPasswordCacheKey. A null password reuses the key of the latest delete.
        final String cacheKey = perCallKey(Keys.deleteVerbalPasswordCacheKey, password);
        spiceManager.addListenerIfPending(BaseResponse.class,
                cacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        spiceManager.removeDataFromCache(BaseResponse.class,
                                cacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> updatePasswordRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, password,
                                getServiceUrl(R.string.deleteVerbalPasswordUrl),
                                "POST");
                        // Passing this routes the new delete's result through the handlers above,
                        // so its stored reply is cleared on success.
                        spiceManager.execute(updatePasswordRequest,
                                cacheKey,
                                0L, this);
                    }
                });

    }

    @Override
    public void addVerbalPassword(final CommonPassword password, final MelveVioServiceConsumer listener) {
        // Same flow under a per-call key based on addVerbalPasswordCacheKey. Each password is
        // posted.
        final String cacheKey = perCallKey(Keys.addVerbalPasswordCacheKey, password);
        spiceManager.addListenerIfPending(BaseResponse.class,
                cacheKey,
                new PendingRequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        listener.onRequestFailure(ex);
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        spiceManager.removeDataFromCache(BaseResponse.class,
                                cacheKey);
                        listener.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestNotFound() {
                        GenericSpiceRequest<BaseResponse> updatePasswordRequest = new GenericSpiceRequest<BaseResponse>(
                                BaseResponse.class, password,
                                getServiceUrl(R.string.addVerbalPasswordUrl),
                                "POST");
                        // With the 0 expiry, a reply stored under a reused key is returned without
                        // posting. The success handler clears it so the next call under that key
                        // posts.
                        spiceManager.execute(updatePasswordRequest,
                                cacheKey,
                                0L, this);
                    }
                });

    }

	@Override
	public void getContactList(final MelveVioServiceConsumer listener) {
		GenericSpiceRequest<ContactList> contactListRequest = new GenericSpiceRequest<ContactList>(
				ContactList.class, getServiceUrl(R.string.contactListUrl),
				"GET");
		// The -1 expiry (ALWAYS_EXPIRED) skips the cache, so every call reaches the server; the
		// list is still stored under this key, which getAlarmContactsFromCache reads.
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
		// The -1 expiry (ALWAYS_EXPIRED) skips the cache, so every call reaches the server; the
		// numbers are still stored under this key, which getLocationContactsFromCache reads.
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
		// The key is made per call, so numbers saved while a save is pending are posted and get
		// their own response.
		final String cacheKey = perCallKey(Keys.saveLocationNumbersCacheKey, phoneNumber);
		spiceManager.addListenerIfPending(BaseResponse.class, cacheKey, new PendingRequestListener<BaseResponse>() {

			@Override
			public void onRequestFailure(SpiceException ex) {
				listener.onRequestFailure(ex);
			}

			@Override
			public void onRequestSuccess(BaseResponse phoneNumbers) {
				// Clears the reply so a later null-payload save reusing this key reaches the
				// server instead of getting this response from the cache.
				spiceManager.removeDataFromCache(BaseResponse.class, cacheKey);
				listener.onRequestSuccess(phoneNumbers);
			}

			@Override
			public void onRequestNotFound() {
				GenericSpiceRequest<BaseResponse> locationPhoneNumberUpdateRequest = new GenericSpiceRequest<BaseResponse>(BaseResponse.class, phoneNumber, getServiceUrl(R.string.locationPhoneNumberUpdateUrl), "POST");
				// Passing this gives the new save the same failure and success handlers, including
				// the clean-up above.
				spiceManager.execute(locationPhoneNumberUpdateRequest, cacheKey, 0L, this);
			}
		});

	}

	/**
	 * Reads the list stored under getContactListCacheKey, the key getContactList fetches under,
	 * from the shared-preference store named by sharedPreferencePrefix. The 0 expiry returns it
	 * however old it is, and a load error gives null.
	 */
	@Override
	public ContactList getAlarmContactsFromCache(Context mContext) {
		GsonSharedPreferencesObjectPersister<ContactList> contactListCache = new GsonSharedPreferencesObjectPersister<ContactList>(
				Keys.sharedPreferencePrefix, mContext, ContactList.class);
		ContactList list = null;
		try {
			list = contactListCache.loadDataFromCache(
					Keys.getContactListCacheKey, 0L);
		} catch (CacheLoadingException e) {
		}
		return list;
	}

	/**
	 * Works like getAlarmContactsFromCache but for the numbers getLocationPhoneNumbers fetches
	 * under getLocationPhoneNumbersCacheKey, and a load error likewise gives null.
	 */
	@Override
	public LocationPhoneNumbers getLocationContactsFromCache(Context mContext) {
		GsonSharedPreferencesObjectPersister<LocationPhoneNumbers> contactListCache = new GsonSharedPreferencesObjectPersister<LocationPhoneNumbers>(
				Keys.sharedPreferencePrefix, mContext, LocationPhoneNumbers.class);
		LocationPhoneNumbers list = null;
		try {
			list = contactListCache.loadDataFromCache(
					Keys.getLocationPhoneNumbersCacheKey, 0L);
		} catch (CacheLoadingException e) {
		}
		return list;
	}

}
