/*
 * Shows a form for adding an emergency contact with a first name, a last name, a check box and up
 * to five phone rows, and sends it to the alarm contacts service. On tablets the form is prefilled
 * from constructor arguments or saved state, and on phones from intent extras. Phone rows are
 * inflated into one parent layout and read back by child index, so the row order, the spinner
 * selection and two parallel string arrays must stay in step. Save validates the fields, builds an
 * AddContactRequest from the rows and hands it to the service with this fragment as the callback.
 * The reply either closes the screen or tells the tablet host which result to show.
 */
package com.melvevio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.activity.viewhelpers.SoftKeyboardStateHelper;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.common.PhoneNumberTextWatcher;
import com.melvevio.model.AddContactRequest;
import com.melvevio.model.Contact;
import com.melvevio.model.Phone;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.log4j.Logger;

/**
 * Acts as its own service consumer, so onRequestSuccess and onRequestFailure receive the reply to
 * the save started in saveContact.
 */
public class AddEmergencyContactFragment extends Fragment implements
		MelveVioServiceConsumer {
	private final Logger mLogger = Logger
			.getLogger(AlarmContactsActivity.class);

	/**
	 * Read from the isTablet resource in onAttach; it decides which listeners are required, where
	 * prefill data comes from and how the screen is left.
	 */
	boolean tabletSize;
	MelveVioServiceProvider serviceProvider;
	DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
	/**
	 * Set only on tablets; it is handed result code 4 or 5 when a save completes.
	 */
	AlarmContactsFragment.OnBackToFragmentEmergencyContactListener onBackToFragmentListener;

	SoftKeyboardStateHelper mSoftKeyboardStateHelper = null;

	@UI(R.id.btnActivityEditEmergencySave)
	Button mSave;
	@UI(R.id.btnActivityEditEmergencyCancel)
	Button mCancel;
	@UI(R.id.edFirstName)
	EditText mFirstName;
	@UI(R.id.edLastName)
	EditText mLastName;
	@UI(R.id.tvAddMoreCnts)
	TextView mAddMoreCnts;
	@UI(R.id.tvCheckBoxTextBase)
	TextView mTvtextcontactuser;
	@UI(R.id.cbEmContactBase)
	CheckBox mcbEmContactBase;
	@UI(R.id.tvAddContacts)
	TextView mTvAddContacts;

	@UI(R.id.tvAddContactInfo)
	TextView mTvtvAddContactInfo;

	@UI(R.id.imageViewPlus)
	ImageView mIimageViewPlus;

	BaseActivity ba;

	private EditText mEtCurrent;
	/**
	 * Hold the name fields' original key listeners, taken in onStart before the fields are made
	 * read-only, so the touch listener can give typing back to whichever name field is touched.
	 */
	private KeyListener mEditFirstNameKeyListener;
	private KeyListener mEditLastNameKeyListener;
	LinearLayout mParentLinearLayout;
	LinearLayout mChildLinearLayout;
	Context mContext;
	LayoutInflater mLayoutInflater;
	LinearLayout mLinearLayoutBase;
	Spinner mSpinner;
	Intent mReceiveIntent;
	Resources mResources;
	View mRootview;
	Button mButton;
	boolean mBServiceCalled = true;
	/**
	 * Prefill data: set by the three-argument constructor, restored in onCreate from saved state,
	 * or read from intent extras on phones.
	 */
	ArrayList<Phone> mPhoneNumbersList;
	String mStrFirstName;
	String mStrLastName;

	public AddEmergencyContactFragment() {

	}

	/**
	 * Android recreates fragments through the no-argument constructor, so these values survive
	 * recreation only through onSaveInstanceState and onCreate.
	 */
	public AddEmergencyContactFragment(String firstName, String lastName,
			ArrayList<Phone> phoneNumberList) {
		mStrFirstName = firstName;
		mStrLastName = lastName;
		mPhoneNumbersList = phoneNumberList;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Must be read before the casts below, since it decides whether the two tablet-only
		// interfaces are checked.
		tabletSize = getResources().getBoolean(R.bool.isTablet);

		try {
			// The host activity must supply the service used by saveContact; a failed cast is
			// rethrown with the missing interface named.
			serviceProvider = (MelveVioServiceProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MelveVioServiceProvider");
		}

		if (tabletSize) {
			try {
				dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;

			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement DashboardWidgetListener");
			}

			try {
				onBackToFragmentListener = (AlarmContactsFragment.OnBackToFragmentEmergencyContactListener) activity;

			} catch (ClassCastException e) {
				throw new ClassCastException(
						activity.toString()
								+ " must implement OnBackToFragmentEmergencyContactListener");
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the prefill values, not what the user has typed; the keys match those read in
		// onCreate and populateUserFields.
		outState.putString("firstname", mStrFirstName);
		outState.putString("lastname", mStrLastName);
		outState.putSerializable("phoneNumberList", mPhoneNumbersList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mStrFirstName = savedInstanceState.getString("firstname");
			mStrLastName = savedInstanceState.getString("lastname");
			mPhoneNumbersList = (ArrayList<Phone>) savedInstanceState
					.getSerializable("phoneNumberList");
		}
		ba = (BaseActivity) getActivity();
		// onCreateView uses mContext for the row inflater and resources, and the lifecycle calls
		// it after onCreate.
		mContext = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_edit_emergency_base,
				container, false);

		mParentLinearLayout = ((LinearLayout) mView
				.findViewById(R.id.phoneLayout));
		mLayoutInflater = LayoutInflater.from(mContext);

		mLinearLayoutBase = ((LinearLayout) mView
				.findViewById(R.id.linearLayoutBase));

		mResources = mContext.getResources();

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The @UI fields and @OnClick handlers are bound here, after the view exists; every later
		// use of mFirstName, mSave and the other annotated views depends on this running first.
		BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
		mViewHelper.processAnnotations();

		mReceiveIntent = ba.getIntent();

		// Tablets fill the form only when all three prefill fields are set; phones fill it when
		// the launching intent has any extras. Otherwise the form starts with no phone rows and a
		// prompt with no name.
		if (tabletSize) {
			// we are populating fields
			if (mStrFirstName != null && mStrLastName != null
					&& mPhoneNumbersList != null) {
				populateUserFields(null);
			} else {
				changeUser("");
			}
		} else if (mReceiveIntent.getExtras() != null) { // We are populating
															// fields
			populateUserFields(mReceiveIntent);
		} else {
			changeUser("");
		}

		// Sets the help overlay for this screen; only phones also set the action bar title.
		ba.setOverlayId(getResources().getString(
				R.string.addeditemergencycontacthelp));

		if (!tabletSize) {

			ba.getActionBar(getResources().getString(
					R.string.addemergencycontact));
		}
		ba.setTextFilter(mFirstName);
		ba.setTextFilter(mLastName);
		// The name fields start read-only: their key listeners are saved and removed here, and
		// viewTouchListenr restores the listener of the touched field only.
		mEditFirstNameKeyListener = mFirstName.getKeyListener();
		mEditLastNameKeyListener = mLastName.getKeyListener();
		mFirstName.setKeyListener(null);
		mLastName.setKeyListener(null);
		mFirstName.setOnTouchListener(viewTouchListenr);
		mLastName.setOnTouchListener(viewTouchListenr);
		mFirstName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Retitles the prompt as the first name is typed; capitalizeFully turns "aNNa lee"
				// into "Anna Lee".
				changeUser(WordUtils.capitalizeFully(s.toString()));
			}
		});

		mRootview = getView();
		// Hides the info text while the keyboard is up and shows it again once the keyboard
		// closes.
		mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(mRootview);
		mSoftKeyboardStateHelper
				.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {
						mRootview.findViewById(R.id.tvAddContactInfo)
								.setVisibility(View.GONE);
					}

					@Override
					public void onSoftKeyboardClosed() {
						mRootview.findViewById(R.id.tvAddContactInfo)
								.setVisibility(View.VISIBLE);
					}
				});

		// Tapping the add area appends a phone row; addChildToParent hides this area once five
		// rows exist.
		mLinearLayoutBase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addMoreContact(mRootview);
			}
		});
	}

	/**
	 * Fills the prompt by replacing every occurrence of the literal "name" in the textcontactuser
	 * string. A null or empty name, or an empty template, takes the else branch, which removes the
	 * placeholder so the word itself is not shown.
	 */
	private void changeUser(String name) {
		String strContactUser = this.mResources
				.getString(R.string.textcontactuser);

		if (!strContactUser.isEmpty() && !MelveVioUtils.isNullOrEmpty(name)) {
			String strResultedString = strContactUser.replace("name", name);
			mTvtextcontactuser.setText(strResultedString);
		} else {
			String strResultedString = strContactUser.replace("name", "");
			mTvtextcontactuser.setText(strResultedString);
		}
	}

	public void regsiterClickListnersEditText(final EditText editText) {

		// Tapping the field moves focus to it; regsiterClickListners sets this on every phone
		// number field.
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				editText.requestFocus();
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private void populateUserFields(Intent receiveIntent) {

		if (!tabletSize) {
			mStrFirstName = receiveIntent.getStringExtra("firstname");
			mStrLastName = receiveIntent.getStringExtra("lastname");
			mPhoneNumbersList = (ArrayList<Phone>) receiveIntent
					.getSerializableExtra("phoneNumberList");
		}
		changeUser(this.mStrFirstName);

		ArrayList<Phone> arrayList = new ArrayList<Phone>(0);
		if (!MelveVioUtils.isNullOrEmpty(this.mStrFirstName)) {
			this.mFirstName.setText(this.mStrFirstName.substring(0, 1)
					.toUpperCase()
					+ this.mStrFirstName.substring(1).toLowerCase());
		}
		if (!MelveVioUtils.isNullOrEmpty(this.mStrLastName)) {
			this.mLastName.setText(this.mStrLastName.substring(0, 1)
					.toUpperCase()
					+ this.mStrLastName.substring(1).toLowerCase());
		}

		if (this.mPhoneNumbersList != null && !this.mPhoneNumbersList.isEmpty()) {
			arrayList.addAll(this.mPhoneNumbersList);
			// Row i is read back with getChildAt(i), so the rows of an earlier start are taken off
			// first.
			this.mParentLinearLayout.removeAllViews();
			for (int i = 0; i < arrayList.size(); i++) {
				Phone phone = arrayList.get(i);
				addChildToParent();
				LinearLayout layout = ((LinearLayout) this.mParentLinearLayout
						.getChildAt(i));
				EditText editText = (EditText) layout
						.findViewById(R.id.edPhoneNumber);
				EditText edPhoneNumberExt = (EditText) layout
						.findViewById(R.id.vPhoneNumberExt);
				if (!MelveVioUtils.isNullOrEmpty(phone.getExtension())) {
					edPhoneNumberExt.setText(phone.getExtension());
				}

				editText.setText(MelveVioUtils.formattedPhoneNumber(phone
						.getNumber()));
				String typeString = phone.getType();
				// The stored type is looked up in the value array; position 0, and the -1 of a
				// type that is not found, both leave the spinner at its default selection.
				int position = MelveVioUtils.getStringIndexinArray(typeString,
						getResources().getStringArray(
								R.array.selectionphonemenuvalue));
				if (position > 0) {
					this.mSpinner = (Spinner) layout
							.findViewById(R.id.spPhoneFields);
					this.mSpinner.setSelection(position);
				}
			}
		}
	}

	/**
	 * addMoreContact and addMoreContacts each append one phone row; addMoreContact is the one the
	 * add area's click listener calls.
	 */
	public void addMoreContact(View view) {
		addChildToParent();
	}

	public void addMoreContacts(View view) {
		addChildToParent();
	}

	@OnClick(R.id.btnActivityEditEmergencyCancel)
	public void displayAlarmActivity(View view) {
		// Tablets close the popout through the dashboard listener; phones finish the hosting
		// activity.
		if (tabletSize) {
			dashboardWidgetListener.onBackClickedPopoutLayout();
		} else {
			ba.finish();
		}
	}

	@OnClick(R.id.btnActivityEditEmergencySave)
	public void saveContact(View view) {

		// An empty string means every check passed; otherwise the first failing message is shown
		// and nothing is sent.
		String msg = getEmptyFields();
		if (!("").equals(msg)) {
			ba.showValidationErrorAlert(msg);
		} else {
			// The dialog stays up until onRequestSuccess or onRequestFailure hides it.
			ba.showProgressDialog("Saving");
			serviceProvider.getService().getAlarmContactsClient()
					.addEmergencyContact(createContactRequest(),
							AddEmergencyContactFragment.this);
		}
	}

	public AddContactRequest createContactRequest() {
		AddContactRequest contact = new AddContactRequest();

		contact.setFirstName(this.mFirstName.getText().toString());
		contact.setLastName(this.mLastName.getText().toString());
		// The ecv flag comes straight from the check box.
		contact.setEcv(this.mcbEmContactBase.isChecked());

		ArrayList<Phone> phoneList = new ArrayList<Phone>(0);

		// Both maps are keyed by the number text. Rows with the same number collapse into one
		// Phone at the first such row's place, and the last row read decides its type. The loop
		// below follows row order.
		HashMap<String, String> phoneNumbes = getAllPhoneNumbers();
		HashMap<String, String> phoneExtns = getAllPhoneNumbersExtns();

		for (Map.Entry<String, String> entry : phoneNumbes.entrySet()) {

			Phone phoneObject = new Phone();

			String phonenumber = entry.getKey();
			String type = entry.getValue();
			String phoneExt;
			// getAllPhoneNumbersExtns stores the extension text as typed, so a row with a number
			// but a blank extension field yields an empty string here, not null, and that empty
			// extension is set.
			phoneExt = phoneExtns.get(entry.getKey());
			if (phoneExt != null) {
				phoneObject.setExtension(phoneExt);
			}
			// A type value of "T" is sent as a null type; any other value from the value array is
			// sent as it is.
			if ("T".equals(type)) {
				phoneObject.setType(null);
			} else {
				phoneObject.setType(type);
			}

			String formattedNumber = MelveVioUtils.formatString(phonenumber);
			phoneObject.setNumber(formattedNumber);

			phoneList.add(phoneObject);
		}
		contact.setPhoneNumbers(phoneList);
		return contact;
	}

	/**
	 * Checks run in the order first name, last name, phone, and only the first failure is
	 * reported; with both names blank, only the first-name message is returned.
	 */
	public String getEmptyFields() {
		String resultMsg = "";

		String firstName = this.mFirstName.getText().toString();
		String lastName = this.mLastName.getText().toString();

		// Rows with a blank number add no entry, so this check needs at least one number.
		HashMap<String, String> phoneNumbes = getAllPhoneNumbers();

		if (MelveVioUtils.isNullOrEmpty(firstName)) {

			resultMsg = "Please enter the First name";

		} else if (MelveVioUtils.isNullOrEmpty(lastName)) {

			resultMsg = "Please enter the Last name";

		} else if (phoneNumbes.isEmpty()) {
			resultMsg = "Please enter the Phone number";
		}
		return resultMsg;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			removeChild(view);

		}
	};

	View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			EditText editText = (EditText) view;
			editText.requestFocus();
		}
	};

	/**
	 * For each row, the delete image removes the row, and the number field gets a
	 * PhoneNumberTextWatcher, focus, and the shared touch and click listeners. Because focus is
	 * requested here, the newest row ends up focused.
	 */
	public void regsiterClickListners(View... views) {
		for (View view : views) {
			ImageView imageview = (ImageView) view
					.findViewById(R.id.imageView1);

			imageview.setOnClickListener(clickListener);

			EditText editText = (EditText) view
					.findViewById(R.id.edPhoneNumber);

			PhoneNumberTextWatcher primaryTextWatcher = new PhoneNumberTextWatcher(
					editText);

			editText.requestFocus();

			editText.addTextChangedListener(primaryTextWatcher);

			editText.setOnTouchListener(viewTouchListenr);
			regsiterClickListnersEditText(editText);
		}
	}

	public void removeChild(View view) {
		// view is the delete image, so its parent is the row that gets removed.
		View parentView = ((View) view.getParent());
		mParentLinearLayout.removeView(parentView);

		// The add area is shown again whenever fewer than five rows remain.
		if (mParentLinearLayout.getChildCount() < 5) {
			mLinearLayoutBase.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutBase.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one phone row at the end while fewer than five exist. With four rows the new row
	 * goes at index 4, count becomes 5 and the add area is hidden; with five rows nothing is added
	 * and the area stays hidden.
	 */
	public void addChildToParent() {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Inflated with no parent, so the layoutParams passed to addView decide the row's width
		// and height.
		mChildLinearLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.common_phone_layout, null);

		int count = mParentLinearLayout.getChildCount();

		if (count < 5) {
			mLinearLayoutBase.setVisibility(View.VISIBLE);
			mParentLinearLayout.addView(mChildLinearLayout, count,
					layoutParams);
			regsiterClickListners(mParentLinearLayout.getChildAt(count));
			populateSpinner(count);

			count++;
			if (count < 5) {
				mLinearLayoutBase.setVisibility(View.VISIBLE);
			} else {
				mLinearLayoutBase.setVisibility(View.GONE);
			}
		} else {
			mLinearLayoutBase.setVisibility(View.GONE);
		}
	}

	/**
	 * Only records the given row's spinner in mSpinner.
	 */
	private void populateSpinner(int count) {

		LinearLayout addChildToParent = (LinearLayout) mParentLinearLayout
				.getChildAt(count);
		mSpinner = (Spinner) addChildToParent.findViewById(R.id.spPhoneFields);

	}

	/**
	 * Maps number text to a type value. The spinner shows labels from selectionphonemenu; the
	 * label's index there picks the entry at the same index in selectionphonemenuvalue, so a label
	 * at index 2 yields the value at index 2. The two arrays must therefore match in length and
	 * order.
	 */
	public HashMap<String, String> getAllPhoneNumbers() {

		HashMap<String, String> phoneList = new LinkedHashMap<String, String>(0);

		int childCount = mParentLinearLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			LinearLayout layout = ((LinearLayout) mParentLinearLayout
					.getChildAt(i));
			EditText editText = (EditText) layout
					.findViewById(R.id.edPhoneNumber);

			String phonenumber = editText.getText().toString();
			Spinner spinner = (Spinner) layout
					.findViewById(R.id.spPhoneFields);
			String type = spinner.getSelectedItem().toString();
			String phoneValue = getResources().getStringArray(
					R.array.selectionphonemenuvalue)[getStringIndexinArray(
					type, getResources().getStringArray(
							R.array.selectionphonemenu))];
			// A row left blank is skipped, as in the edit form.
			if (!phonenumber.isEmpty()) {
				phoneList.put(phonenumber, phoneValue);
			}
		}

		return phoneList;

	}

	/**
	 * Maps number text to the raw extension text, keyed the same way as getAllPhoneNumbers so that
	 * createContactRequest can join the two maps. For a repeated number, the last row's extension
	 * is kept.
	 */
	private HashMap<String, String> getAllPhoneNumbersExtns() {

		HashMap<String, String> phoneList = new HashMap<String, String>(0);

		int childCount = mParentLinearLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			LinearLayout layout = ((LinearLayout) mParentLinearLayout
					.getChildAt(i));
			EditText editText = (EditText) layout
					.findViewById(R.id.edPhoneNumber);

			String phonenumber = editText.getText().toString();
			EditText editTextExt = (EditText) layout
					.findViewById(R.id.vPhoneNumberExt);
			String extn = editTextExt.getText().toString();
			// Blank numbers are skipped here, as in getAllPhoneNumbers.
			if (!phonenumber.isEmpty()) {
				phoneList.put(phonenumber, extn);
			}
		}

		return phoneList;

	}

	/**
	 * Returns the index of the first element equal to inputString, or -1 when it is absent or the
	 * array is null or empty.
	 */
	public int getStringIndexinArray(String inputString, String[] array) {
		int intIndex = -1;
		ArrayList<String> list;

		if (array != null && array.length > 0) {
			list = new ArrayList<String>(Arrays.asList(array));
			intIndex = list.indexOf(inputString);
			list.clear();
		}
		return intIndex;
	}

	View.OnTouchListener viewTouchListenr = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Acts only on ACTION_DOWN and returns false, so the field's own touch handling still
			// runs after this.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mEtCurrent != null) {

				}
				// Touching a name field gives it back its key listener and puts the cursor at the
				// end, while the other name field becomes read-only again with its cursor at the
				// start.
				if (view.getId() == (mFirstName.getId())) {
					mFirstName.requestFocus();
					mEtCurrent = mFirstName;
					mFirstName.setKeyListener(mEditFirstNameKeyListener);
					mFirstName.setSelection(mFirstName.getText().length());
					mFirstName
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
									| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					mLastName.setKeyListener(null);
					mLastName.setSelection(0);

				} else if (view.getId() == (mLastName.getId())) {
					mLastName.requestFocus();
					mEtCurrent = mLastName;
					mLastName.setKeyListener(mEditLastNameKeyListener);
					mLastName.setSelection(mLastName.getText().length());
					mLastName
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
									| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					mFirstName.setKeyListener(null);
					mFirstName.setSelection(0);
				} else {
					// Any other field, such as a phone number, leaves both name fields read-only.
					EditText et = (EditText) view;
					mEtCurrent = et;
					mFirstName.setKeyListener(null);
					mFirstName.setSelection(0);
					mLastName.setKeyListener(null);
					mLastName.setSelection(0);
				}
			}
			return false;
		}
	};

	@Override
	public void onRequestFailure(Exception ex) {
		this.mBServiceCalled = false;
		// The progress dialog from saveContact is closed before the host's handleError reports the
		// exception.
		ba.hideProgressDialog();
		/*
		 * Show any appropriate action here if the service sends any error.
		 */
		ba.handleError(ex);
	}

	@Override
	public void onRequestSuccess(Object returnObject) {
		ba.hideProgressDialog();
		this.mBServiceCalled = true;
		Contact contactDetails = (Contact) returnObject;
		// A null reply counts as success. The activity result is set to RESULT_OK, tablets report
		// code 4 to the host listener, phones finish, and the session manager is told the contact
		// list changed.
		if (contactDetails == null) {
			mLogger.debug("Succesfully added contact");
			Intent intent = new Intent();
			ba.setResult(Activity.RESULT_OK, intent);
			if (tabletSize) {
				onBackToFragmentListener.onBackToFragmentFromEmergencyContact(
						4, Activity.RESULT_OK, intent);
			} else {
				ba.finish();
			}

			MelveVioApplication.getSessionManager().contactListUpdated(true);

		} else if (contactDetails.getMessages() != null) {
			// A reply carrying messages shows only the first one and keeps the form open.
			ba.showServiceErrorAlert(contactDetails.getMessages().get(0));
		} else {
			// A reply without messages closes the form without marking the contact list updated;
			// tablets report code 5 with RESULT_CANCELED.
			if (tabletSize) {
				Intent intent = new Intent();
				onBackToFragmentListener.onBackToFragmentFromEmergencyContact(
						5, Activity.RESULT_CANCELED, intent);
			} else {
				ba.finish();
			}
		}
	}

}
