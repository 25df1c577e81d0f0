/*
 * Shows a user's email notification preferences as one flat list and lets them add, edit and
 * delete addresses and manage paperless billing. Preference data is fetched through the host's
 * profile client, and the response returns to onRequestSuccess, which stores it, updates the
 * paperless button and rebuilds mItems. Monitoring-report info is fetched separately and patched
 * into two list slots whose positions are recorded while the list is built. On tablets, actions go
 * to the dashboard listener; on phones, they start activities whose results trigger a fresh fetch.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.ADTPaperlessBillingActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.PMOCAddEmailActivity;
import com.melvevio.activity.adapter.CommunicationEntryAdapter;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.model.CommunicationEntryItem;
import com.melvevio.model.CommunicationItem;
import com.melvevio.model.CommunicationSectionItem;
import com.melvevio.model.EnrollStatus;
import com.melvevio.model.MonitoringInfo;
import com.melvevio.model.PMOCContact;
import com.melvevio.model.PMOCNotification;
import com.melvevio.model.PaperlessOption;
import com.melvevio.model.PreferenceData;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class ADTPreferencesFragment extends Fragment implements
		MelveVioServiceConsumer, AddressHeaderFragment.OnAddressChangedListener {

	/**
	 * Backs the adapter in display order; click positions and button callbacks index straight into
	 * it, so it must stay aligned with what the list shows.
	 */
	ArrayList<CommunicationItem> mItems = new ArrayList<CommunicationItem>();
	ListView mListview = null;
	boolean mbBStart = false;
	boolean mBEasyPayEnrolled = false;
	/**
	 * Set once a PreferenceData response arrives; later onStart calls then skip the initial fetch
	 * and reuse mPreferenceData.
	 */
	boolean mPrevInstance = false;
	boolean mStillLoading = true;
	/**
	 * True after an add or edit result, so the next list rebuild reuses previousMonInfo instead of
	 * fetching monitoring info again; a successful PreferenceData response resets it.
	 */
	boolean onResult = false;
	/**
	 * Chooses between the dashboard listener (tablet) and launching activities for results (phone)
	 * throughout the fragment.
	 */
	boolean tabletSize;

	Context mContext;
	BaseActivity ba;

	TextView mTvPaperlessBilling;
	RelativeLayout mPaperlessBillingLayout, mPaperlessBillingPendingLayout;
	/**
	 * Current preference model, sent to child screens and to the update call; deleteDetail edits
	 * it in place before sending it.
	 */
	PreferenceData mPreferenceData;

	CommunicationEntryAdapter mAdapter;

	/**
	 * isEnrolled and email are the values handed to the tablet paperless-billing callback;
	 * launchPaperlessBilling refreshes them when a paperless option exists.
	 */
	boolean isEnrolled;
	String email;

	/**
	 * Set by a constructor, but on phones onStart overwrites it with the host intent's action, or
	 * an empty string when there is none.
	 */
	String mStrAction;

	MelveVioServiceProvider serviceProvider;
	/**
	 * Last MonitoringInfo that came back without errors, replayed by setListViewAdapter when
	 * onResult is true.
	 */
	MonitoringInfo previousMonInfo;

	/**
	 * Slots of the monitoring header and entry in mItems. For example, a primary header and one
	 * contact, then a billing header, two contacts and an add row, give header 6 and entry 7.
	 */
	int monitoringHeaderIndex;
	int monitoringEntryIndex;

	/**
	 * Assigned only on tablets, and called only from tablet branches.
	 */
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Read before the casts so the listener requirement below is enforced only on tablets.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		
		// Every service call in this fragment goes through the host, so a host that does not
		// implement MelveVioServiceProvider fails here on attach rather than at the first request.
		try {
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}
		if(tabletSize){
			try {
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}
		}
	}

	public ADTPreferencesFragment() {

	}

	/**
	 * Lets a caller supply preference data up front; onStart then renders it at once, before its
	 * own fetch returns.
	 */
	public ADTPreferencesFragment(PreferenceData mPreferenceData, boolean enrollMe) {
		this.mPreferenceData = mPreferenceData;
		isEnrolled = enrollMe;
	}

	public ADTPreferencesFragment(String actionActivity) {
		mStrAction = actionActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Both fields hold the host as a BaseActivity, so a host of any other type fails with
		// ClassCastException here.
		ba = (BaseActivity) getActivity();
		mContext = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_adt_preferences, container,
				false);

		mListview = (ListView) v.findViewById(R.id.listView_main);

		mTvPaperlessBilling = (TextView) v
				.findViewById(R.id.tvPaperlessBilling);
		mPaperlessBillingPendingLayout = (RelativeLayout) v
				.findViewById(R.id.btnPaperlessBillingPending);
		mPaperlessBillingLayout = (RelativeLayout) v
				.findViewById(R.id.btnPaperlessBilling);
		mPaperlessBillingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchPaperlessBilling(v);
			}
		});
		
		// Both paperless layouts stay hidden on tablets; updatePaperlessBillingButton only shows
		// them on phones.
		if(tabletSize){
			mPaperlessBillingLayout.setVisibility(View.GONE);
			mPaperlessBillingPendingLayout.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();

		// A cached easy-pay flag; when it is true, updatePaperlessBillingButton hides both
		// paperless layouts.
		mBEasyPayEnrolled = MelveVioApplication.getSessionManager().isEnrolled();
		if (!tabletSize) {
			mStrAction = !MelveVioUtils.isNullOrEmpty(ba.getIntent().getAction()) ? ba
					.getIntent().getAction() : "";
		}

		// onStart runs each time the fragment becomes visible, so without this check every return
		// would stack another footer.
		if (mListview.getFooterViewsCount() == 0) {
			View footer = ba.getLayoutInflater().inflate(
					R.layout.view_preference_footer, null);
			// Added as non-selectable, so it is not meant to produce item clicks past the end of
			// mItems.
			mListview.addFooterView(footer, null, false);
		}

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added, so the list position equals the mItems index; only
				// placeholder "add" rows react to a plain tap.
				CommunicationItem item = mItems.get(position);
				if (!item.isSection()) {
					final CommunicationEntryItem entryItem = (CommunicationEntryItem) item;
					if (entryItem.isNewItem()) {
						if(tabletSize){
							dashboardWidgetListener.onPMOCAddEmailClicked(
									entryItem.getSectionType(),
									mPreferenceData);
						} else {
						
						Intent AddEmailIntent = new Intent(getActivity(),
								PMOCAddEmailActivity.class);
						AddEmailIntent.putExtra("SectionType",
								entryItem.getSectionType());
						AddEmailIntent.putExtra("PreferenceData",
								mPreferenceData);
						// Request code 1; a RESULT_OK answer in onActivityResult refetches the
						// preferences.
						startActivityForResult(AddEmailIntent, 1);
						} 
					}
				}
			}
		});

		ba.setOverlayId(getResources().getString(R.string.emailpreferenceshelp));
		if (!tabletSize) {
			ba.getActionBar(getResources().getString(R.string.emailpreferences));
		}
		
		// Only the first start fetches; once a response has arrived, later starts render the data
		// already held.
		if (!mPrevInstance) {
			ba.showProgressDialog(getResources().getString(R.string.updating));
			serviceProvider.getService().getProfileClient().getPMOC(this);
		}

		// May render constructor-supplied data now, and the fetch above rebuilds the list again
		// when it returns.
		if (mPreferenceData != null) {
			updatePaperlessBillingButton(mPreferenceData);
			setListViewAdapter(mPreferenceData);
		}
	}

	/**
	 * Behaves like the row tap but opens the add screen for any entry row, not only placeholder
	 * rows.
	 */
	public void onAddButtonClicked(int position) {
		CommunicationItem item = mItems.get(position);
		if (!item.isSection()) {
			final CommunicationEntryItem entryItem = (CommunicationEntryItem) item;
			if(tabletSize){
				dashboardWidgetListener.onPMOCAddEmailClicked(
						entryItem.getSectionType(),
						mPreferenceData);
			} else {
			
			Intent AddEmailIntent = new Intent(getActivity(),
					PMOCAddEmailActivity.class);
			AddEmailIntent.putExtra("SectionType", entryItem.getSectionType());
			AddEmailIntent.putExtra("PreferenceData", mPreferenceData);
			startActivityForResult(AddEmailIntent, 1);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public void onDeleteButtonClicked(int position) {
		CommunicationItem item = mItems.get(position);
		if (!item.isSection()) {
			final CommunicationEntryItem entryItem = (CommunicationEntryItem) item;
			String deleteText = getResources().getString(R.string.textdeletebtn);
			String title = entryItem.getTitle();
			String fromText = getResources().getString(R.string.from);
			String sectionTypeLower = entryItem.getSectionType().toLowerCase();
			String notificationsText = getResources().getString(
					R.string.notifications);
			ba.showConfirmAlert(
					"",
					deleteText + " " + title + fromText + sectionTypeLower
							+ notificationsText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteDetail(entryItem.getSectionType(),
									entryItem.getTitle());
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
	}

	/**
	 * Removes the address from the matching notification's contacts inside mPreferenceData, then
	 * posts the whole object with updatePMOC; the reply arrives in onRequestSuccess. Section types
	 * other than Billing and Service skip the edit and just post the data.
	 */
	private void deleteDetail(String sectionType, String email) {
		ba.showProgressDialog("Deleting");
		if ("Billing".equalsIgnoreCase(sectionType)) {
			List<PMOCNotification> pmocNotification = mPreferenceData
					.getNotifications();
			PMOCNotification billingNotification = new PMOCNotification();
			int index = 0;
			for (PMOCNotification not : pmocNotification) {
				if ("Billing".equalsIgnoreCase(not.getName())) {
					index = pmocNotification.indexOf(not);
					billingNotification = not;
					List<PMOCContact> contacts = not.getContacts();
					int emailIndex = 0;
					for (PMOCContact contact : not.getContacts()) {
						// Exact, case-sensitive string match on the contact's address.
						if ((contact.getEmail().compareTo(email) == 0)) {
							emailIndex = not.getContacts().indexOf(contact);
							break;
						}
					}
					contacts.remove(emailIndex);
					billingNotification.setContacts(contacts);
					break;
				}
			}
			// Writes the same notification object back at the index it was found at, keeping the
			// list order intact.
			pmocNotification.set(index, billingNotification);
			mPreferenceData.setNotifications(pmocNotification);
		} else if ("Service".equalsIgnoreCase(sectionType)) {
			List<PMOCNotification> pmocNotification = mPreferenceData
					.getNotifications();
			PMOCNotification serviceNotification = new PMOCNotification();
			int index = 0;
			for (PMOCNotification not : pmocNotification) {
				if ("Service".equalsIgnoreCase(not.getName())) {
					index = pmocNotification.indexOf(not);
					serviceNotification = not;
					List<PMOCContact> contacts = not.getContacts();
					int emailIndex = 0;
					for (PMOCContact contact : not.getContacts()) {
						if ((contact.getEmail().compareTo(email) == 0)) {
							emailIndex = not.getContacts().indexOf(contact);
							break;
						}
					}
					contacts.remove(emailIndex);
					serviceNotification.setContacts(contacts);
					break;
				}
			}
			pmocNotification.set(index, serviceNotification);
			mPreferenceData.setNotifications(pmocNotification);
		}
		// Making service call
		serviceProvider.getService().getProfileClient()
				.updatePMOC(mPreferenceData, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		// Codes 1 (add) and 2 (edit) both lead to a full refetch on RESULT_OK; onResult keeps the
		// rebuild from fetching monitoring info again.
		if (requestCode == 1 || requestCode == 2) {
			if (resultCode == ba.RESULT_OK) {

				onResult = true;
				ba.showProgressDialog(getResources().getString(R.string.updating));
				serviceProvider.getService().getProfileClient()
						.getPMOC(this);
			}
		} else if (requestCode == 3) {
			// Code 3 comes from paperless billing: the returned data replaces mPreferenceData
			// directly, with no fetch, and only the button is refreshed, not the list.
			if (resultCode == ba.RESULT_OK && data.getExtras() != null) {
				mPreferenceData = (PreferenceData) data
						.getSerializableExtra("PREFERENCEDATA");
				if(!tabletSize)
					updatePaperlessBillingButton(mPreferenceData);
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A section row whose title is "Enroll in Monitoring Reports" (case-insensitive) opens the add
	 * screen for monitoring reports with an empty primary email. An entry row opens the same
	 * screen with its title as the current address. Both use request code 2.
	 */
	public void onUpdateButtonClicked(int position) {
		CommunicationItem item = mItems.get(position);

		if (item.isSection()) {
			CommunicationSectionItem sectionItem = (CommunicationSectionItem) item;
			if (sectionItem.getTitle().equalsIgnoreCase(
					"Enroll in Monitoring Reports")) {
				if(tabletSize){
					dashboardWidgetListener.onPMOCAddEmailClicked(
							getResources().getString(R.string.monitoringreports),
							mPreferenceData,"");
				} else{
				Intent AddEmailIntent = new Intent(getActivity(),
						PMOCAddEmailActivity.class);
				AddEmailIntent.putExtra("SectionType", getResources()
						.getString(R.string.monitoringreports));
				AddEmailIntent.putExtra("PrimaryEmail", "");
				AddEmailIntent.putExtra("PreferenceData", mPreferenceData);
				startActivityForResult(AddEmailIntent, 2);
				}
			}
		} else if (!item.isSection()) {
			final CommunicationEntryItem entryItem = (CommunicationEntryItem) item;
			
			if(tabletSize){
				dashboardWidgetListener.onPMOCAddEmailClicked(
						entryItem.getSectionType(),
						mPreferenceData, entryItem.getTitle());			
			} else{
			Intent AddEmailIntent = new Intent(getActivity(),
					PMOCAddEmailActivity.class);
			AddEmailIntent.putExtra("SectionType", entryItem.getSectionType());
			AddEmailIntent.putExtra("PrimaryEmail", entryItem.getTitle());
			AddEmailIntent.putExtra("PreferenceData", mPreferenceData);
			startActivityForResult(AddEmailIntent, 2);
			}
		}
	}

	/**
	 * Chooses one of three phone states from the paperless option: a non-empty pending value shows
	 * the pending layout; not enrolled shows the enroll text with the leaf icon; otherwise it
	 * shows the enrolled text with the checkbox icon.
	 */
	private void updatePaperlessBillingButton(PreferenceData prefData) {
		tabletSize = getResources().getBoolean(R.bool.isTablet);

		PaperlessOption option = prefData.getPaperlessOption();
		String pending = option.getPending();
		if (!MelveVioUtils.isNullOrEmpty(pending) && pending.length() > 0) {
			if(!tabletSize){
				mPaperlessBillingPendingLayout.setVisibility(View.VISIBLE);
				mPaperlessBillingLayout.setVisibility(View.GONE);
			}
		} else if (option.getEnrolled() == false) {
			if(!tabletSize){
				mPaperlessBillingPendingLayout.setVisibility(View.GONE);
				mPaperlessBillingLayout.setVisibility(View.VISIBLE);
				mTvPaperlessBilling.setText(getResources().getString(
						R.string.enrollpaperlessbilling));
				mTvPaperlessBilling.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.leaf, 0, 0, 0);
				mTvPaperlessBilling.setEnabled(true);
			}
		} else {
			if(!tabletSize){
			mPaperlessBillingPendingLayout.setVisibility(View.GONE);
			mPaperlessBillingLayout.setVisibility(View.VISIBLE);
			mTvPaperlessBilling.setText(getResources().getString(
					R.string.enrolledpaperless));
			mTvPaperlessBilling.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkboxpmoc, 0, 0, 0);
			mTvPaperlessBilling.setEnabled(true);
			}
		}

		// Easy-pay enrollment overrides the state above and hides both layouts on every device.
		if (mBEasyPayEnrolled) {
			mPaperlessBillingPendingLayout.setVisibility(View.GONE);
			mPaperlessBillingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds mItems in a fixed order: the primary section, then billing, then the monitoring
	 * header with a placeholder entry, then service. Each section uses only the first notification
	 * whose name matches the resource string, case-insensitively.
	 */
	private void setListViewAdapter(PreferenceData prefData) {
		mItems.clear();
		List<PMOCNotification> pmocNotification = prefData.getNotifications();
		for (PMOCNotification not : pmocNotification) {
			if (getResources().getString(R.string.primary).equalsIgnoreCase(
					not.getName())) {
				mItems.add(new CommunicationSectionItem(getResources()
						.getString(R.string.primaryemail)));
				List<PMOCContact> contacts = not.getContacts();
				for (PMOCContact contact : contacts) {
					mItems.add(new CommunicationEntryItem(contact, contact
							.getEmail(), false, getResources().getString(
							R.string.primaryemailno)));
					// Only the first primary contact is listed.
					break;
				}
				break;
			}
		}
		for (PMOCNotification not : pmocNotification) {
			if (getResources().getString(R.string.billing).equalsIgnoreCase(
					not.getName())) {
				mItems.add(new CommunicationSectionItem(getResources()
						.getString(R.string.billingemails)));
				List<PMOCContact> contacts = not.getContacts();
				for (PMOCContact contact : contacts) {
					mItems.add(new CommunicationEntryItem(contact, contact
							.getEmail(), false, getResources().getString(
							R.string.billing)));
				}
				// A null-contact row flagged as new serves as the "add billing email" button that
				// the row tap handles.
				mItems.add(new CommunicationEntryItem(null, getResources()
						.getString(R.string.addbillingemail), true,
						getResources().getString(R.string.billing)));
				break;
			}
		}
		// Empty placeholder that adapterHelper replaces or removes once monitoring info is known.
		PMOCContact contactTemp = new PMOCContact();

		// Recorded before any service rows are appended, so rows added later sit after these slots
		// and do not shift them.
		monitoringHeaderIndex = mItems.size();

		mItems.add(new CommunicationSectionItem(getResources().getString(
				R.string.monitoringreports2)));
		monitoringEntryIndex = mItems.size();
		mItems.add(new CommunicationEntryItem(contactTemp, "", false,
				getResources().getString(R.string.monitoringreports)));

		// Outside a result refresh, monitoring info is fetched asynchronously, and the callback
		// patches the recorded slots and rebinds the list.
		if (!onResult) {
			ba.toggleProgressDialog(getResources().getString(R.string.updating));
			serviceProvider.getService().getProfileClient()
					.getMonitoringInfo(new MelveVioServiceConsumer() {

						@Override
						public void onRequestFailure(Exception ex) {

							// The reply can arrive after the fragment has been detached;
							// getResources and the host calls need it attached.
							if (isAdded()) {
								ba.hideProgressDialog();
								ba.handleError(ex);
								refreshList();
							}
						}

						@Override
						public void onRequestSuccess(Object returnObject) {

							if (isAdded()) {
								ba.hideProgressDialog();
								if (returnObject instanceof MonitoringInfo) {
									MonitoringInfo monitoringInfo = (MonitoringInfo) returnObject;
									// A response that carries errors is ignored and leaves the
									// placeholder in mItems.
									if (monitoringInfo.getErrors() == null) {
										previousMonInfo = monitoringInfo;

										adapterHelper(monitoringInfo);
										refreshList();
									}
								}
							}
						}

					});
		} else {
			// A result refresh reuses the last good monitoring info instead of calling the service
			// again.
			adapterHelper(previousMonInfo);
			refreshList();
		}

		for (PMOCNotification not : pmocNotification) {
			if (getResources().getString(R.string.service).equalsIgnoreCase(
					not.getName())) {
				mItems.add(new CommunicationSectionItem(getResources()
						.getString(R.string.serviceappointmentemails)));
				List<PMOCContact> contacts = not.getContacts();
				for (PMOCContact contact : contacts) {
					mItems.add(new CommunicationEntryItem(contact, contact
							.getEmail(), false, getResources().getString(
							R.string.service)));
				}
				mItems.add(new CommunicationEntryItem(null, getResources()
						.getString(R.string.addserviceemail), true,
						getResources().getString(R.string.service)));
				break;
			}
		}
	}

	/**
	 * Builds a new adapter over mItems each time instead of notifying the old one, so any change
	 * to mItems is shown after this call.
	 */
	private void refreshList() {
		if (mItems != null) {
			mAdapter = new CommunicationEntryAdapter(mContext, mItems);
			mListview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rewrites the monitoring slots in mItems; it must run after setListViewAdapter has recorded
	 * the indices for the current list.
	 */
	public void adapterHelper(final MonitoringInfo monitoringInfo) {
		PMOCContact contact = new PMOCContact();
		int interval = monitoringInfo.getIntervalInMonths();
		// An empty-string email means there is no report subscription; a null email falls through
		// to the subscribed branch.
		if (monitoringInfo.getEmail() != null
				&& monitoringInfo.getEmail().compareTo("") == 0) {
			CommunicationSectionItem headerItem = new CommunicationSectionItem(
					getResources().getString(R.string.monitoringreports2));
			mItems.set(monitoringHeaderIndex, headerItem);
			// Removing the placeholder shifts the following rows up one, so monitoringEntryIndex
			// then points at the service header; the isSection check keeps a second call from
			// deleting that header.
			if (monitoringEntryIndex < mItems.size()
					&& !mItems.get(monitoringEntryIndex).isSection()) {
				mItems.remove(monitoringEntryIndex);
			}
		} else {
			contact.setEmail(monitoringInfo.getEmail());
			CommunicationSectionItem headerItem = new CommunicationSectionItem(
					getResources().getString(R.string.monitoringreports1));
			CommunicationEntryItem entryItem;
			// An interval of -1 means none is given; otherwise it is passed as text, so an
			// interval of 3 becomes "3".
			if (interval != -1) {
				entryItem = new CommunicationEntryItem(
						contact,
						contact.getEmail(),
						false,
						getResources().getString(R.string.monitoringreports),
						Integer.toString(interval));
			} else {
				entryItem = new CommunicationEntryItem(
						contact,
						contact.getEmail(),
						false,
						getResources().getString(R.string.monitoringreports));
			}
			mItems.set(monitoringHeaderIndex, headerItem);
			mItems.set(monitoringEntryIndex, entryItem);

		}
	}

	/**
	 * Picks the billing address as the first billing contact, then the first primary contact, then
	 * an empty string. That address and the enrollment flag go to the tablet listener, or to the
	 * paperless screen with request code 3.
	 */
	public void launchPaperlessBilling(View v) {

		Intent paperIntent = new Intent(getActivity(),
				ADTPaperlessBillingActivity.class);

		PaperlessOption option = mPreferenceData.getPaperlessOption();
		if (option != null) {

			String billingEmail = "";
			paperIntent.putExtra("ENROLLED", option.getEnrolled());
			for (PMOCNotification not : mPreferenceData.getNotifications()) {
				if ("Billing".equalsIgnoreCase(not.getName())) {
					List<PMOCContact> contacts = not.getContacts();
					if (contacts != null && contacts.size() > 0)
						billingEmail = contacts.get(0).getEmail();
					break;
				}
			}
			if (billingEmail.length() == 0) {
				for (PMOCNotification not : mPreferenceData.getNotifications()) {
					if ("Primary".equalsIgnoreCase(not.getName())) {
						List<PMOCContact> contacts = not.getContacts();
						if (contacts != null && contacts.size() > 0)
							billingEmail = contacts.get(0).getEmail();
						break;
					}
				}
			}
			
			// Kept in fields for the tablet callback below; without a paperless option, the values
			// from earlier calls remain.
			email = billingEmail;
			isEnrolled = option.getEnrolled();

			paperIntent.putExtra("BILLINGEMAIL", billingEmail);
		}
		paperIntent.putExtra("PREFERENCEDATA", mPreferenceData);
		if(tabletSize){
			dashboardWidgetListener.onPaperlessBillingClicked(isEnrolled, email,
					mPreferenceData);
		} else {
		startActivityForResult(paperIntent, 3);
		}
	}

	@Override
	public void onRequestFailure(Exception ex) {
		if (isAdded()) {
			ba.hideProgressDialog();
			ba.handleError(ex);
		}
	}

	/**
	 * Dispatches on the reply type: null triggers another preference fetch; PreferenceData is
	 * stored and rendered; EnrollStatus updates the easy-pay flag and then fetches again; anything
	 * else shows an error alert.
	 */
	@Override
	public void onRequestSuccess(Object returnObject) {
		if (isAdded()) {
			ba.hideProgressDialog();

			if (returnObject == null) {
				ba.showProgressDialog(getResources().getString(R.string.updating));
				serviceProvider.getService().getProfileClient()
						.getPMOC(this);

			} else if (returnObject instanceof PreferenceData) {
				// Set even when the reply carries errors, so onStart no longer fetches on its own.
				mPrevInstance = true;
				ba.hideProgressDialog();
				PreferenceData response = (PreferenceData) returnObject;
				if (response.getErrors() == null) {
					// Clearing onResult here means the next rebuild fetches monitoring info again,
					// unless a new activity result sets it first.
					onResult = false;
					mPreferenceData = null;
					mPreferenceData = response;
					updatePaperlessBillingButton(response);
					setListViewAdapter(response);
				} else {
					ba.showValidationErrorAlert(getResources().getString(
							R.string.erroroccured));
				}
			} else if (returnObject instanceof EnrollStatus) {
				ba.showProgressDialog(getResources().getString(R.string.updating));
				EnrollStatus enrollStatus = (EnrollStatus) returnObject;
				// Cached in the session manager as well, so onStart reads the same value the next
				// time it runs.
				mBEasyPayEnrolled = enrollStatus.getIsEnrolled();
				MelveVioApplication.getSessionManager().setEnrolled(
						mBEasyPayEnrolled);
				serviceProvider.getService().getProfileClient()
						.getPMOC(this);

			} else {
				ba.showValidationErrorAlert(getResources().getString(
						R.string.erroroccured));
			}
		}
	}

	@Override
	public void onAddressChanged() {
		// Starts the chain EnrollStatus, then getPMOC, then PreferenceData, all handled in
		// onRequestSuccess with this fragment as the consumer.
		ba.showProgressDialog(getResources().getString(R.string.updating));
		ba.getService().getEasypayClient().getEnrolledStatus(this);

	}

	/**
	 * Uses the same billing-then-primary fallback as launchPaperlessBilling but changes no fields;
	 * it returns an empty string when neither section has a contact.
	 */
	public String getPBemail() {
		String billingEmail = "";
		for (PMOCNotification not : mPreferenceData.getNotifications()) {
			if ("Billing".equalsIgnoreCase(not.getName())) {
				List<PMOCContact> contacts = not.getContacts();
				if (contacts != null && contacts.size() > 0)
					billingEmail = contacts.get(0).getEmail();
				break;
			}
		}
		if (billingEmail.length() == 0) {
			for (PMOCNotification not : mPreferenceData.getNotifications()) {
				if ("Primary".equalsIgnoreCase(not.getName())) {
					List<PMOCContact> contacts = not.getContacts();
					if (contacts != null && contacts.size() > 0)
						billingEmail = contacts.get(0).getEmail();
					break;
				}
			}
		}
		return billingEmail;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the list on every resume; before the first reply arrives, mItems is empty and so
		// is the list.
		refreshList();
	}

}
