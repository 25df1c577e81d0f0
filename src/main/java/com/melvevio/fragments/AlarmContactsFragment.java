/*
 * Shows an alarm contact list in which the location's primary and secondary numbers come first,
 * followed by one row for each usable phone number of each emergency contact. On its first start
 * the fragment asks the service for the location numbers, and onRequestSuccess then requests the
 * contact list; each response rebuilds the rows through setContactsListAdapter. When cached data
 * exists, onStart shows it right away. Edit and add actions start activities on phones and go
 * through dashboardWidgetListener on tablets. A RESULT_OK from any of those activities reloads
 * both data sets. A contact picked from the device is read through the ContentResolver before it
 * is handed to the add flow.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AddEmergencyContactActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.EditEmergencyContactActivity;
import com.melvevio.activity.EditLocationContactsActivity;
import com.melvevio.activity.adapter.AlarmContactsAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.AlarmContacts;
import com.melvevio.model.Contact;
import com.melvevio.model.ContactList;
import com.melvevio.model.LocationPhoneNumbers;
import com.melvevio.model.Phone;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Also listens for address changes so the list can be reloaded for the new location.
 */
public class AlarmContactsFragment extends Fragment implements MelveVioServiceConsumer, AddressHeaderFragment.OnAddressChangedListener{
	private Logger mLogger = Logger.getLogger(AlarmContactsFragment.class);
	/**
	 * These rows back the adapter, so a list position passed to onEditClicked indexes straight
	 * into this list.
	 */
	private ArrayList<AlarmContacts> mAlarmContacts;
	/**
	 * Holds the contacts in the same order as the ContactList they came from; each row's
	 * mContactIndex is a position in this list.
	 */
	private ArrayList<Contact> mContactList;
	@UI(R.id.lvContactListView) ListView mContactListView;
	// Request code for launching EditLocationContactsActivity
	static final int EDIT_LOCATION_CONTACT = 1;
	/**
	 * Every request code here except PICK_CONTACT makes onActivityResult reload the data on
	 * RESULT_OK.
	 */
	static final int EDIT_EMERGENCY_CONTACT = 2;
	static final int PICK_CONTACT = 3;
	static final int ADD_EMERGENCY_CONTACT = 4;
	static final int ADD_NEW_EMERGENCY_CONTACT = 5;
	/**
	 * Stays null until the cache or a service response provides it; the section 0 rows and
	 * location edits read it.
	 */
	private LocationPhoneNumbers mPhoneNumbers;
	/**
	 * Maps one-letter phone type codes to display labels; it is rebuilt on every onStart.
	 */
	HashMap<String, String> mTypeMap;
	Intent mIntent;
	float mLayoutWidth;
	String strAction;
	/**
	 * Read from a resource in onAttach; it decides between tablet listener callbacks and starting
	 * activities.
	 */
	boolean tabletSize;
	BaseActivity ba;
	RelativeLayout mAddEmergencyContactLayout;
    @UI(R.id.tvAddEmergencyContact) TextView mAddEmergencyTextView;
	Context mContext;
	/**
	 * Assigned only on tablets, and only tablet branches use it.
	 */
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;



	// Need service and consumer reference to make calling sequence
	// Step 0 is when contact number is loaded
	// Step 1 is when contact list is loaded
	private int mServiceSteps = -1;
	/**
	 * The host activity cast in onAttach; every data request goes through its alarm contacts
	 * client.
	 */
	MelveVioServiceProvider serviceProvider;
	boolean mIsCacheLoaded = false;


	public AlarmContactsFragment() {
	}

	/**
	 * Fails fast with a ClassCastException when the host does not implement the interfaces this
	 * fragment calls; DashboardWidgetListener is required only on tablets.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		try {
			serviceProvider = (MelveVioServiceProvider)activity;
		}
		catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
		}
		if (tabletSize) {
			try {
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
			}
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, or this cast throws.
		ba = (BaseActivity) getActivity();
		mContext = ba;

	}
	
	@Override
	public View onCreateView(LayoutInflater  inflater, ViewGroup container, Bundle savedInstanceState) {
		// The add-contact row opens the source choice dialog in addEmergencyContacts.
		View mView = inflater.inflate(R.layout.fragment_alarm_contacts, container, false);
		mAddEmergencyContactLayout = (RelativeLayout) mView.findViewById(R.id.addEmergencyContactLayout);
		mAddEmergencyContactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEmergencyContacts(v);
			}
		});
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Nothing else in this class assigns the @UI fields, so this processing has to happen
		// before mAddEmergencyTextView and mContactListView are used below.
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();
		if (tabletSize) {
			mAddEmergencyTextView.setVisibility(View.GONE);
		}
		AnalyticsLogger.sendScreenTrackEvent(this.getClass().getCanonicalName());
		// On a first start, or after a failure, the progress dialog is shown and the location
		// numbers are requested; onRequestSuccess continues the chain.
		if(mServiceSteps == -1) {
			ba.toggleProgressDialog(getResources().getString(R.string.loading));
			serviceProvider.getService().getAlarmContactsClient()
				.getLocationPhoneNumbers(this);
		}
		
		// On later starts (step 0 or 1) only the contact list is fetched again, and no progress
		// dialog is shown.
		if(mServiceSteps == 0) {
			serviceProvider.getService().getAlarmContactsClient().getContactList(this);
		}
		else if(mServiceSteps == 1) {
			serviceProvider.getService().getAlarmContactsClient().getContactList(this);
		}

		mLayoutWidth = ba.findViewById(R.id.addEmergencyContactLayout).getMeasuredWidth();
		mIntent = ba.getIntent();
		// An empty string stands in for a null or empty action, so strAction is never null.
		strAction = !MelveVioUtils.isNullOrEmpty(mIntent.getAction()) ? mIntent.getAction() : "";
		ba.setOverlayId(getResources().getString(R.string.emergencycalllisthelp));

		if (!tabletSize) {
			ba.getActionBar(getResources().getString(R.string.emergencycalllisttitle));
		}

		// A code missing from this map gets no label in the row name.
		mTypeMap = new HashMap<String, String>();
		mTypeMap.put("H", new String("Home"));
		mTypeMap.put("W", new String("Work"));
		mTypeMap.put("M", new String("Mobile"));
		mTypeMap.put("P", new String("Pager"));


		// When cached location numbers exist, the list is filled immediately, even before the
		// service responds. With no cached contacts, setContactsListAdapter shows only the
		// location rows. Copying the cached contacts into mContactList lets edit taps resolve
		// their contact.
		mPhoneNumbers = serviceProvider.getService().getAlarmContactsClient().getLocationContactsFromCache(mContext);
		if(mPhoneNumbers!=null) {
			ContactList cachedContacts = serviceProvider.getService().getAlarmContactsClient().getAlarmContactsFromCache(mContext);
			if(cachedContacts != null && cachedContacts.getContacts() != null) {
				mContactList = new ArrayList<Contact>(cachedContacts.getContacts());
			}
			setContactsListAdapter(cachedContacts);
		}

	}

	@Override
	public void onRequestFailure(Exception ex) {
		// Going back to -1 means the next onStart restarts the chain from the location numbers.
		mServiceSteps = -1;
		ba.hideProgressDialog();
		ba.handleError(ex);
	}

	@Override
	public void onRequestSuccess(Object returnObject) {
		// Loading is a two-step chain: location numbers first, then the contact list. A location
		// response with errors stops the chain at step 0 and hides the progress dialog; otherwise
		// the dialog is hidden once a contact list arrives.
		if(returnObject instanceof LocationPhoneNumbers) {
			mServiceSteps = 0;
			mPhoneNumbers = (LocationPhoneNumbers) returnObject;
			if( mPhoneNumbers.getErrors() == null ) {
				serviceProvider.getService().getAlarmContactsClient().getContactList(this);
			} else {
				ba.hideProgressDialog();
			}
		}
		else if (returnObject instanceof ContactList) {
			mServiceSteps = 1;
			ContactList contactList = (ContactList) returnObject;
			// Both this list and the rows built next follow the response's contact order, which
			// keeps mContactIndex valid.
			mContactList = new ArrayList<Contact>(contactList.getContacts());
			setContactsListAdapter((ContactList) returnObject);
			ba.hideProgressDialog();
		}

	}

	/**
	 * Rebuilds every row on each call. Section 0 holds the location rows and section 1 the contact
	 * rows. The counter is a 1-based running number across all rows: with both location numbers
	 * set and one contact that has two numbers, the counters are 1, 2, 3, 4. With only a secondary
	 * number set, that row gets 1.
	 */
	@SuppressLint("DefaultLocale") @TargetApi(13) 
	public void setContactsListAdapter(ContactList contactList) {
		AlarmContactsAdapter adapter;
		mAlarmContacts = new ArrayList<AlarmContacts>();
		//Set Location Phone Number in Alarm Contacts for display
		int iCount = 0;

		if(mPhoneNumbers != null) {
			// A location row is added only for a non-empty number.
			if(mPhoneNumbers.getPrimaryContactNumber() != null && mPhoneNumbers.getPrimaryContactNumber().length() > 0) {
				AlarmContacts contacts = new AlarmContacts();
				++iCount;
				contacts.setmLocationNumbers(mPhoneNumbers);
				contacts.setmPhoneNumber(mPhoneNumbers.getPrimaryContactNumber());
				contacts.setmName("Primary Location Number");
				contacts.setmSection(0);
				contacts.setEcv(false);
				contacts.setCounter(iCount);
				mAlarmContacts.add(contacts);
			}

			if(mPhoneNumbers.getSecondaryContactNumber() != null && mPhoneNumbers.getSecondaryContactNumber().length() > 0) {
				AlarmContacts contacts = new AlarmContacts();
				contacts.setmLocationNumbers(mPhoneNumbers);
				contacts.setmPhoneNumber(mPhoneNumbers.getSecondaryContactNumber());
				contacts.setmName("Secondary Location Number");
				contacts.setmSection(0);
				contacts.setEcv(false);
				++iCount;
				contacts.setCounter(iCount);
				mAlarmContacts.add(contacts);
			}
		}

		// This index goes up once per contact, including contacts that have no usable number, so
		// it stays equal to the contact's position. For contacts [A with no phones, B with one],
		// B's row gets index 1.
		int contactIndex = 0;
		if(contactList != null && contactList.getErrors() == null ) {
			try {
				for(Contact contact: contactList.getContacts()) {
					String name;
					// Each non-empty number becomes its own row, and every row carries a copy of
					// the contact's full phone list.
					if(contact.getPhoneNumbers() != null && contact.getPhoneNumbers().size() > 0 ) {
						for (Phone phoneNumber : contact.getPhoneNumbers()) {
							if(phoneNumber != null && !MelveVioUtils.isNullOrEmpty(phoneNumber.getNumber())) {

								++iCount;
								AlarmContacts contacts = new AlarmContacts();
								contacts.setmContactIndex(contactIndex);
								contacts.setmPhoneNumbers(new ArrayList<Phone>(contact.getPhoneNumbers()));
								contacts.setmPhoneNumber(phoneNumber.getNumber());
								contacts.setmExtension(phoneNumber.getExtension());
								contacts.setCounter(iCount);
								name = "";
								if(!MelveVioUtils.isNullOrEmpty(contact.getFirstName())) {
									// Only the first letter is capitalized, so "sMITH" becomes
									// "Smith". With only a last name the row name begins with a
									// space, for example " Smith".
									String fName = contact.getFirstName().substring(0, 1).toUpperCase() + contact.getFirstName().substring(1).toLowerCase();
									contacts.setmFirstName(fName);
									name =  fName;
								}
								if(!MelveVioUtils.isNullOrEmpty(contact.getLastName())) {
									String lName = contact.getLastName().substring(0, 1).toUpperCase() + contact.getLastName().substring(1).toLowerCase();
									name = name + " " + lName;
									contacts.setmLastName(lName);
								}

								// The label is appended, and the type code stored, only when the
								// code is in mTypeMap, giving for example "John Smith - Mobile".
								if(phoneNumber.getType()!=null && phoneNumber.getType().length()> 0) {
									String type = mTypeMap.get(phoneNumber.getType());
									if(type != null && type.length() > 0) {
										name = name + " - " + type;
										contacts.setmPhoneNumberType(phoneNumber.getType());
									}
								}

								contacts.setmName(name);
								contacts.setmSection(1);
								contacts.setContactNo(contact.getContactNo());
								contacts.setCtacLinkNo(contact.getCtacLinkNo());
								contacts.setPassword( contact.getPassword());
								contacts.setEcv(contact.getEcv());
								mAlarmContacts.add(contacts);
							}
						}
					}
					++contactIndex;
				}
			}
			catch(Exception e) {
				// If an exception is thrown, the loop stops there; rows added before it stay, and
				// the adapter is still set below.
				mLogger.error("MelveVio", e);
			}
		}

		Display display = ba.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Below API 13 the older width and height getters are used; the screen width goes to the
		// adapter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			size.set(display.getWidth(), display.getHeight());
		} else {
			display.getSize(size);
		}
		adapter = new AlarmContactsAdapter(ba, R.layout.list_item_alarm_contactno, mAlarmContacts, size.x);
		mContactListView.setAdapter(adapter);
	}


	/**
	 * A section 0 row edits both location numbers together, whichever of the two rows was tapped.
	 * A section 1 row looks up its contact in mContactList.
	 */
	public void onEditClicked(int position) {
		AlarmContacts alarmContacts = mAlarmContacts.get(position);
		if(alarmContacts.getmSection() == 0) {
			if (tabletSize) {
				dashboardWidgetListener.onEditLocationContactsClicked(mPhoneNumbers.getPrimaryContactNumber(), mPhoneNumbers.getSecondaryContactNumber());
			} else {
				Intent editLocationIntent = new Intent(ba, EditLocationContactsActivity.class);
				editLocationIntent.putExtra("primary", mPhoneNumbers.getPrimaryContactNumber());
				editLocationIntent.putExtra("secondary", mPhoneNumbers.getSecondaryContactNumber());
				startActivityForResult(editLocationIntent, EDIT_LOCATION_CONTACT);
			}
		}
		else if(alarmContacts.getmSection() == 1) {
			if (tabletSize) {
				// mContactIndex points into mContactList, which is filled from the cached contacts
				// or a ContactList service response.
				dashboardWidgetListener.onEditEmergencyContactClicked(mContactList.get(alarmContacts.getmContactIndex()));
			} else {
				Intent editEmergencyIntent = new Intent(ba, EditEmergencyContactActivity.class);
				editEmergencyIntent.putExtra("contact", mContactList.get(alarmContacts.getmContactIndex()));
				startActivityForResult(editEmergencyIntent, EDIT_EMERGENCY_CONTACT);

			}
		}
	}

	/**
	 * Choosing "Cancel" (index 2) matches no case, so the dialog simply closes.
	 */
	public void addEmergencyContacts(View v) {
		CharSequence [] items = {"From my contacts","Type it in","Cancel"};
		AlertDialog alert = new AlertDialog.Builder(mContext)
				.setTitle("Add the contact.")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
							case 0:
								launchContacts();
								break;
							case 1:
								addNewContact();
								break;
						}


					}
				})
				.create();
		alert.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On RESULT_OK both requests are sent directly, without a progress dialog. The location
		// response, if it has no errors, requests the contact list again through onRequestSuccess.
		if (requestCode == EDIT_LOCATION_CONTACT || requestCode == ADD_NEW_EMERGENCY_CONTACT || requestCode==ADD_EMERGENCY_CONTACT ||
				requestCode == EDIT_EMERGENCY_CONTACT ) {
			if(resultCode == Activity.RESULT_OK) {
				mServiceSteps = -1;
				serviceProvider.getService().getAlarmContactsClient().getLocationPhoneNumbers(this);
				serviceProvider.getService().getAlarmContactsClient().getContactList(this);
				System.out.println("on activity result being called");
			}
		}

		else if (requestCode == PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {
				// The picked contact's URI is read for its phone number and name.
				Uri ContactData = data.getData();
				addEmergencyContactWithPhoneContact(ContactData);
			}

		}
		else super.onActivityResult(requestCode, resultCode, data);


	}

	/**
	 * Opens the system contact picker; its result comes back as PICK_CONTACT.
	 */
	public void launchContacts() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, PICK_CONTACT);
	}

	public void change(View v) {

	}

	/**
	 * On phones the result comes back as ADD_NEW_EMERGENCY_CONTACT and triggers a reload on
	 * RESULT_OK.
	 */
	public void addNewContact() {
		if (tabletSize) {
			dashboardWidgetListener.onAddNewEmergencyContactClicked();
		} else {
			Intent intent = new Intent(ba, AddEmergencyContactActivity.class);
			startActivityForResult(intent, ADD_NEW_EMERGENCY_CONTACT);
		}
	}

	/**
	 * For each row of the picked contact, the method reads its id, takes the first phone row
	 * found, and then reads its structured name. The names stay null if no name row is read. The
	 * result goes to the tablet listener or to AddEmergencyContactActivity.
	 */
	public void addEmergencyContactWithPhoneContact(Uri ContactData) {
		String lastName, firstName;
		firstName=lastName=null;
		ArrayList<Phone> phoneNumberList = new ArrayList<>(0);
		Cursor cursor = ba.getContentResolver().query(ContactData, null, null, null, null);
        cursor.moveToFirst();
        // moveToFirst comes before the count check, and the do-while handles the first row before
        // it advances.
        if (cursor.getCount() > 0) {
            do {
                try {
                    // An exception anywhere in this block skips the rest of that contact row, and
                    // the loop moves on.
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Uri phoneUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
                    Uri fullUri = Uri.withAppendedPath(phoneUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
                    // querying contact data store
                    Cursor phones = ba.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    // Only the contact's first phone row is used.
                    if (phones.getCount() > 0 && phones.moveToFirst()) {
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        Phone phone = new Phone();
                        phone.setNumber(number);
                        // The letters match the mTypeMap keys. Any other type leaves the phone's
                        // type null.
                        switch (type) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                phone.setType("H");
                                mLogger.error("type - Home");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                phone.setType("M");
                                mLogger.error("type - Mobile");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                phone.setType("W");
                                mLogger.error("type - Work");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                phone.setType("P");
                                mLogger.error("type - Page");
                                break;
                        }
                        // The phone is added even when its type stayed null.
                        phoneNumberList.add(phone);

                        Cursor names = null;
                        try {
                            names = ba.getContentResolver().query(
                                    fullUri,
                                    null,
                                    ContactsContract.Data.MIMETYPE + "=?",
                                    new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                                    null
                            );
                            // Each name row overwrites the one before, so the last one read is
                            // kept.
                            if (names.moveToFirst()) {
                                do {
                                    firstName = names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                                    lastName = names.getString(names.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                                } while (names.moveToNext());
                            }
                        } catch (Exception e) {
                            mLogger.error("MelveVio", e);
                        } finally {
                            if (names != null) {
                                names.close();
                            }
                        }

                    }
                    phones.close();
                } catch (Exception e) {

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
		// On phones the add activity's RESULT_OK comes back as ADD_EMERGENCY_CONTACT and reloads
		// the data.
		if (tabletSize) {
			dashboardWidgetListener.onAddExistingEmergencyContactClicked(firstName, lastName, phoneNumberList);
		} else {
			Intent addContactsActivityIntent = new Intent(ba, AddEmergencyContactActivity.class);
		addContactsActivityIntent.putExtra("firstname", firstName);
		addContactsActivityIntent.putExtra("lastname", lastName);
		addContactsActivityIntent.putExtra("phoneNumberList", phoneNumberList);
		startActivityForResult(addContactsActivityIntent, ADD_EMERGENCY_CONTACT);
		}
	}

	@Override
	public void onAddressChanged() {
		// When the session's PIC is validated, the location numbers are requested again, and their
		// response chains into the contact list; otherwise the app goes home.
		if (MelveVioApplication.getSessionManager().isPicValidated()) {
			ba.toggleProgressDialog("Updating");
			serviceProvider.getService().getAlarmContactsClient().getLocationPhoneNumbers(this);
		} else {
			ba.goToHome();
		}
	}

	/**
	 * A callback with the same arguments as onActivityResult, for passing an emergency contact
	 * result back to a fragment.
	 */
	public interface OnBackToFragmentEmergencyContactListener {
		public void onBackToFragmentFromEmergencyContact(int requestCode, int resultCode, Intent data);
	}
}
