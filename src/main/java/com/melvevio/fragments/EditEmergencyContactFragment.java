/*
 * Shows and edits one emergency contact: first and last name, an emergency-contact checkbox and up
 * to five phone rows, each with a number, an extension and a type spinner. onAttach binds the
 * hosting activity as the service provider and, on tablets, as the dashboard and back-navigation
 * listener. onStart binds the annotated views and fills the form from the Contact given to the
 * constructor (tablet) or from the intent's contact extra (phone), or else adds one blank row.
 * Save checks the fields, builds a Contact from the form and the phone rows and sends it through
 * the alarm contacts client; delete sends only the two contact keys. The service answers through
 * onRequestSuccess or onRequestFailure, which hide the progress dialog and then close the screen
 * or show the service's message.
 */
package com.melvevio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvevio.R;
import com.melvevio.activity.AlarmContactsActivity;
import com.melvevio.activity.BaseActivity;
import com.melvevio.activity.viewhelpers.BaseFragmentViewHelper;
import com.melvevio.analytics.AnalyticsLogger;
import com.melvevio.annotations.OnClick;
import com.melvevio.annotations.UI;
import com.melvevio.common.MelveVioUtils;
import com.melvevio.common.PhoneNumberTextWatcher;
import com.melvevio.model.Contact;
import com.melvevio.model.Phone;
import com.melvevio.service.MelveVioServiceConsumer;
import com.melvevio.service.MelveVioServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.log4j.Logger;

/**
 * Implementing MelveVioServiceConsumer lets this instance be passed as the callback for both
 * update and delete; the answers arrive at the same methods and are told apart by mBDeleteClicked
 * and mBSaveClicked.
 */
public class EditEmergencyContactFragment extends Fragment implements MelveVioServiceConsumer {
    /**
     * Hosting activity cast to BaseActivity in onCreate; used for progress dialogs, alerts, the
     * action bar, the intent and finishing the screen.
     */
    BaseActivity ba;
    /**
     * Views marked with UI are bound in onStart by BaseFragmentViewHelper.processAnnotations
     * before the form is filled, so they are not read before that call.
     */
    @UI(R.id.cbContact)
    CheckBox mCbCheckBox;
    @UI(R.id.btnActivityCancel)
    Button mBtnCancel;
    @UI(R.id.btnActivitySave)
    Button mBtnSave;
    /** The mLogger. */
    private final Logger mLogger = Logger.getLogger(AlarmContactsActivity.class);
    // Tablet
    boolean tabletSize;
    /**
     * Set only on tablets in onAttach; on a tablet, cancel closes the pop-out through it instead
     * of finishing the activity.
     */
    DashboardFragment.DashboardWidgetListener dashboardWidgetListener;
    /**
     * Set only on tablets; after a delete finishes it is told to go back with request code 2 and
     * RESULT_OK.
     */
    AlarmContactsFragment.OnBackToFragmentEmergencyContactListener onBackToFragmentListener;
    /**
     * The delete and save flags are set as a pair, one true and one false, just before each
     * service call, so onRequestSuccess sends the right analytics event.
     */
    boolean mBDeleteClicked = false;
    // Tracks whether save contact is clicked or not, for analytics
    boolean mBSaveClicked = false;
    /**
     * The hosting activity itself; onAttach rejects any activity that does not implement
     * MelveVioServiceProvider.
     */
    MelveVioServiceProvider serviceProvider;
    AlertDialog mAlertDialog;
    /**
     * Set back to -1 after every service answer; onStart repeats a delete when it is 0 and an
     * update when it is 1, both with a null contact.
     */
    private int mServiceSteps = -1;
    /**
     * Activity intent read on each start; on phones its extras carry the contact to edit.
     */
    Intent mReceiveIntent;
    /*
     * Delete Button *
     */
    @UI(R.id.vDelButtonView)
    View mDelButtonView;
    @UI(R.id.tvTextLabel)
    TextView mTvDeleteButtonText;
    /*
     * TextView
     */
    @UI(R.id.tvIdTextcontactuser)
    TextView mTvIdTextcontactuser;
    @UI(R.id.tvAddContacts)
    TextView mTvAddMoreConacts;

    /*
     * EditText
     */
    @UI(R.id.etEmergencyFirstName)
    EditText mEtEditFirstName;

    @UI(R.id.etEmergencyLastName)
    EditText mEtEditLastName;

    /*
     * Ext
     */
    @UI(R.id.vPhoneNumberExt)
    View mEdPhoneNumberExt;
    /*
     * Dynamically add phone numbers
     */

    LinearLayout mParentLinearLayout;
    /**
     * Clickable area that adds a phone row; hidden while five rows exist and shown again once a
     * row is removed.
     */
    LinearLayout mLinearLayoutBase;
    RelativeLayout mRootLayout;
    LinearLayout mChildLinearLayout;
    LayoutInflater mLayoutInflater;
    View mRootview;
    /**
     * Phone objects kept in step with the rows of mParentLinearLayout by position:
     * addChildToParent appends a blank Phone for each new row, populateUserFields copies the
     * contact's list before adding one row per entry, and removeChild drops the entry at the
     * removed row's index.
     */
    ArrayList<Phone> mAllPhoneNumbers;
    Button mButton;
    Context mContext;
    String mStrPwdReceivd;
    Spinner mSpinner;
    /**
     * Contact key copied from the contact being edited; sent with both the update and the delete
     * request.
     */
    long mContactNo;

    String mPassword;
    Resources mResources;

    @UI(R.id.imageViewPlusEm)
    ImageView mImageViewPlus;

    /**
     * Link key of the contact; together with mContactNo it is all that deleteContact puts in its
     * request.
     */
    long mctaLinkNo;

    /**
     * Original key listeners of the name fields, saved in onStart before they are cleared, so the
     * touch listener can give one back to the field that is touched.
     */
    private KeyListener mEditFirstNameKeyListener;
    private KeyListener mEditLastNameKeyListener;

    /**
     * Edit text touched last; its soft keyboard is hidden before the next touched field takes
     * over.
     */
    private EditText etCurrent;
    /**
     * Contact being edited. Tablets pass it to the constructor and phones read it from the intent
     * in populateUserFields; the delete prompt and createContactRequest read from it.
     */
    private Contact mContact;

    /**
     * With this constructor mContact stays null, so on a tablet the form starts with one blank
     * row.
     */
    public EditEmergencyContactFragment() {

    }

    /**
     * Used on tablets, where the contact list and this form share one activity and the contact is
     * handed over directly.
     */
    public EditEmergencyContactFragment(Contact contact) {
        mContact = contact;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read first, because the two listener casts below apply only on tablets.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        try {
            // The failed cast is rethrown with the activity's name, so a host without the
            // interface fails at attach time instead of at the first service call.
            serviceProvider = (MelveVioServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MelveVioServiceProvider");
        }

        if (tabletSize) {
            try {
                dashboardWidgetListener = (DashboardFragment.DashboardWidgetListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement DashboardWidgetListener");
            }

            try {
                onBackToFragmentListener = (AlarmContactsFragment.OnBackToFragmentEmergencyContactListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnBackToFragmentEmergencyContactListener");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ba and mContext hold the same activity; the inflater made from it builds the phone rows.
        ba = (BaseActivity) getActivity();
        mContext = (BaseActivity) getActivity();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the row container, the add-row area and the root are looked up here; the annotated
        // views are bound later, in onStart.
        View mView = inflater.inflate(R.layout.fragment_edit_emergency_contact, container, false);
        mParentLinearLayout = (LinearLayout) mView.findViewById(R.id.phoneLayout);
        mLinearLayoutBase = (LinearLayout) mView.findViewById(R.id.linearLayout1);
        mRootLayout = (RelativeLayout) mView.findViewById(R.id.rootLayout);
        mRootview = mView;
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so annotated fields and OnClick handlers are bound before the form
        // is filled below.
        BaseFragmentViewHelper mViewHelper = new BaseFragmentViewHelper(this);
        mViewHelper.processAnnotations();

        if (mServiceSteps == 0) {
            serviceProvider.getService().getAlarmContactsClient().deleteEmergencyContact(null, this);
        }
        if (mServiceSteps == 1) {
            serviceProvider.getService().getAlarmContactsClient().updateEmergencyContact(null, this);
        }

        mLayoutInflater = LayoutInflater.from(mContext);
        mResources = mContext.getResources();
        mReceiveIntent = ba.getIntent();
        // onStart runs again after each stop, and both branches below add rows again and build
        // mAllPhoneNumbers afresh, so old rows must go first or they would be doubled.
        mParentLinearLayout.removeAllViews();

        // For tablets, both the contacts fragment as well as the corresponding details fragment are contained in the same activity.
        // For phones, they are in separate activities. Hence the tablet logic requires only mContact information and all other information
        // is in mContact. For phones, mContact object will be null and has to be obtained from the received intent
        if (tabletSize) {
            if (mContact != null) {
                // On tablets populateUserFields never reads its intent, so null is passed.
                populateUserFields(null);
            } else {
                initializeUiElements();
            }
        } else {
            if (mReceiveIntent.getExtras() != null) {
                populateUserFields(mReceiveIntent);
            } else {
                initializeUiElements();
            }
        }

        // Saved before being cleared, because from here on a name field only accepts typing after
        // it is touched.
        mEditFirstNameKeyListener = mEtEditFirstName.getKeyListener();
        mEditLastNameKeyListener = mEtEditLastName.getKeyListener();

        // Disable keyboard pop up, on every EditText view
        mEtEditFirstName.setKeyListener(null);
        mEtEditLastName.setKeyListener(null);

        // Add a set of touch listeners for opening key pad, only on
        // required Views. (EditFirstName and EditLastName)
        mEtEditFirstName.setOnTouchListener(viewTouchListenr);
        mEtEditLastName.setOnTouchListener(viewTouchListenr);

        // Define Overlay ID.
        ba.setOverlayId(getResources().getString(R.string.addeditemergencycontacthelp));

        if (!tabletSize) {
            ba.getActionBar(getResources().getString(R.string.emergencyContact));
        }
        /** Live change of text as entered by User */
        mEtEditFirstName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the label from the resource text, so typing aNNa shows Anna
                // in the label while the field keeps aNNa.
                changeUser(WordUtils.capitalizeFully(s.toString()));
            }
        });

        // Each tap adds one blank row, until five rows exist and addChildToParent hides this area.
        mLinearLayoutBase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addMoreContactFields(mRootview);
            }
        });

    }

    /**
     * Replaces every occurrence of the literal word name in the resource text with the given name,
     * or removes it when the name is null or empty; if the resource text itself is empty, the
     * label is set to an empty string.
     */
    private void changeUser(String name) {
        String strContactUser = mResources.getString(R.string.textcontactuser);
        String strResultedString;
        if (!(strContactUser.isEmpty()) && !(MelveVioUtils.isNullOrEmpty(name))) {
            strResultedString = strContactUser.replace("name", name);
            mTvIdTextcontactuser.setText(strResultedString);
        } else {
            strResultedString = strContactUser.replace("name", "");
            mTvIdTextcontactuser.setText(strResultedString);
        }
    }

    /**
     * Delete contact.
     *
     * @param view the view
     */
    @OnClick(R.id.vDelButtonView)
    public void onDeletedButtonClicked(View view) {

        displayContactConfirmScreen(view);

    }

    /**
     * Bound as the click handler of the add area in onStart; the view argument is not read.
     */
    public void addMoreContactFields(View view) {
        addChildToParent();
    }

    public void addContactFields(View view) {
        addChildToParent();
    }

    /** ui reference cancel. */
    @OnClick(R.id.btnActivityCancel)
    // Function to set the UI to Cancel mode . Values will not be saved ,
    // original values if any will be retained *
    public void cancel(View view) {
        // On tablets the form sits in a dashboard pop-out, so the listener closes it; on phones
        // the activity is finished. Nothing is sent to the service and the fields are dropped.
        if (tabletSize) {
            dashboardWidgetListener.onBackClickedPopoutLayout();
        } else {
            ba.finish();
        }
    }

    /**
     * Display contact confirm screen.
     *
     * @param v the v
     */
    public void displayContactConfirmScreen(View v) {
        // The prompt names the contact from mContact; the positive button runs deleteContact and
        // the negative one only dismisses the dialog.
        ba.showConfirmAlert("", "Are you sure you want to delete" + "\n" + mContact.getFirstName() + " "
                + mContact.getLastName() + "?", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteContact();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void deleteContact() {
        mBDeleteClicked = true;
        mBSaveClicked = false;
        ba.toggleProgressDialog(getResources().getString(R.string.deleting));

        // The request carries only the link key and contact key of the contact being edited; names
        // and phones are not sent.
        Contact contact = new Contact();
        contact.setCtacLinkNo(mctaLinkNo);
        contact.setContactNo(mContactNo);
        // The answer arrives in onRequestSuccess, where a null result is taken as a finished
        // delete, or in onRequestFailure.
        serviceProvider.getService().getAlarmContactsClient().deleteEmergencyContact(contact, this);
    }

    /**
     * Save contact.
     *
     * @param view the view
     */
    @OnClick(R.id.btnActivitySave)
    public void saveContact(View view) {

        // An empty string means every check passed; otherwise the first failing message is shown
        // and nothing is sent.
        String msg = getEmptyFields();
        if (!"".equals(msg)) {
            ba.showValidationErrorAlert(msg);
        } else {

            // Added to track edit contact functionality.
            AnalyticsLogger.sendScreenTrackEvent("Alarm Contacts", "Edit Contact Numbers", null);
            mBSaveClicked = true;
            mBDeleteClicked = false;
            ba.toggleProgressDialog(getResources().getString(R.string.saving));
            // createContactRequest also replaces mContact's phone list, so that change happens as
            // soon as the save is sent.
            serviceProvider.getService().getAlarmContactsClient().updateEmergencyContact(createContactRequest(), this);
        }
    }

    /**
     * Creates the contact request.
     *
     * @return the object
     */
    public Contact createContactRequest() {
        // A new Contact is built: names and the checkbox come from the form, the keys from the
        // stored numbers, the other flags from mContact, and irregular open is always false.
        Contact contact = new Contact();

        contact.setFirstName(mEtEditFirstName.getText().toString());
        contact.setLastName(mEtEditLastName.getText().toString());
        contact.setEcv(mCbCheckBox.isChecked());

        String phoneExtn;
        String phonenumber;
        String type;
        String phoneValue;

        contact.setContactNo(mContactNo);
        contact.setCtacLinkNo(mctaLinkNo);
        contact.setIrregularOpen(false);
        contact.setManage(mContact.getManage());
        contact.setPassword(mContact.getPassword());
        contact.setResident(mContact.getResident());
        contact.setRestrictedSystemFlag(mContact.getRestrictedSystemFlag());

        ArrayList<Phone> phoneList = new ArrayList<Phone>(0);
        Phone phoneObject;

        // Each non-empty phone row is paired with the Phone at the same position in
        // mAllPhoneNumbers, then that Phone's number, type and extension are overwritten. So
        // mAllPhoneNumbers must have at least one entry per row.
        for (int i = 0; i < mParentLinearLayout.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) mParentLinearLayout.getChildAt(i);
            phonenumber = ((EditText) row.findViewById(R.id.edPhoneNumber)).getText().toString();
            if (phonenumber.isEmpty()) {
                continue;
            }
            phoneObject = mAllPhoneNumbers.get(i);
            if (phoneObject.getSeqNo() == null) {
                // Default the sequence no to an empty string when it is missing.
                phoneObject.setSequenceNo("");
            } else {
                // A present sequence number is stored back through setSequenceNo in its string
                // form.
                phoneObject.setSequenceNo(phoneObject.getSeqNo().toString());
            }
            // The spinner shows display labels; the label's index in selectionphonemenu picks the
            // code at the same index in selectionphonemenuvalue.
            type = ((Spinner) row.findViewById(R.id.spPhoneFields)).getSelectedItem().toString();
            phoneExtn = ((EditText) row.findViewById(R.id.vPhoneNumberExt)).getText().toString();
            // Map the selected display label to its service value
            phoneValue = mResources.getStringArray(R.array.selectionphonemenuvalue)[MelveVioUtils.getStringIndexinArray(
                    type, getResources().getStringArray(R.array.selectionphonemenu))];
            // The number is sent as the row's text, including any formatting shown in the field.
            phoneObject.setNumber(phonenumber);
            // The extension is read from the row, so it is an empty string when none was entered.
            if (phoneExtn != null) {
                phoneObject.setExtension(phoneExtn);
            }
            // A mapped code of T is sent as a null type; any other code is sent as is.
            if ("T".equals(phoneValue)) {
                phoneObject.setType(null);
            } else {
                phoneObject.setType(phoneValue);
            }
            phoneList.add(phoneObject);
        }

        // mContact's list is replaced with the rebuilt list before the service answers, so a
        // failed save still leaves it changed. mAllPhoneNumbers keeps one entry per row.
        mContact.setPhoneNumbers(new ArrayList<Phone>(phoneList));
        contact.setPhoneNumbers(phoneList);
        return contact;
    }

    /**
     * Gets the empty fields.
     *
     * @return the empty fields
     */
    private String getEmptyFields() {
        // Checks run in the order first name, last name, phone numbers, so only the first problem
        // is reported; a form whose phone rows are all blank fails the last check.
        String resultMsg = "";
        String firstName = mEtEditFirstName.getText().toString();
        String lastName = mEtEditLastName.getText().toString();
        // Only non-empty numbers become keys, so the map is empty when every row is blank; two
        // rows with the same number count once.
        HashMap<String, String> phoneNumbes = getAllPhoneNumbers();

        if (MelveVioUtils.isNullOrEmpty(firstName)) {
            resultMsg = getString(R.string.please_enter_the_first_name);
        } else if (MelveVioUtils.isNullOrEmpty(lastName)) {
            resultMsg = getString(R.string.please_enter_the_last_name);
        } else if (phoneNumbes.isEmpty()) {
            resultMsg = getString(R.string.please_enter_the_phone_number);
        }

        return resultMsg;
    }

    /**
     * Adds a single empty phone row.
     */
    private void initializeUiElements() {
        // A new list, so the single blank row gets exactly one matching Phone.
        mAllPhoneNumbers = new ArrayList<Phone>(0);
        addChildToParent();

    }

    /**
     * Add only the child to the parent UI
     */
    private void addChildToParent() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mChildLinearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.common_phone_layout, null);
        int count = 0;

        count = mParentLinearLayout.getChildCount();

        // Five rows is the limit. With four rows, count is 4: a row is added at index 4, count
        // becomes 5 and the add area is hidden; with five rows nothing is added.
        if (count < 5) {

            // The blank Phone is added only when a row is added, so the list grows by one entry
            // per new row.
            Phone phone = new Phone();
            phone.setSequenceNo("");
            mAllPhoneNumbers.add(phone);

            mLinearLayoutBase.setVisibility(View.VISIBLE);
            mParentLinearLayout.addView(mChildLinearLayout, count, layoutParams);
            regsiterClickListners(mParentLinearLayout.getChildAt(count));
            populateSpinner(count);

            ++count;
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
     * Add pre populated child to the parent UI
     */
    private void addExistingChildToParent() {
        // Works like addChildToParent but appends no Phone, because populateUserFields has already
        // copied the contact's phones into mAllPhoneNumbers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mChildLinearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.common_phone_layout, null);

        int count = 0;

        count = mParentLinearLayout.getChildCount();

        // At five rows no row is added and the add area stays hidden.
        if (count < 5) {
            mLinearLayoutBase.setVisibility(View.VISIBLE);
            mParentLinearLayout.addView(mChildLinearLayout, count, layoutParams);
            regsiterClickListners(mParentLinearLayout.getChildAt(count));
            populateSpinner(count);
            ++count;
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
     * Populate spinner.
     *
     * @param count the count
     */
    private void populateSpinner(int count) {
        // Does not fill the spinner; it only stores the spinner of the row at the given index in
        // mSpinner.
        LinearLayout linearLayout = (LinearLayout) mParentLinearLayout.getChildAt(count);
        mSpinner = (Spinner) linearLayout.findViewById(R.id.spPhoneFields);

    }

    /**
     * Gets the all phone numbers.
     *
     * @return the all phone numbers
     */
    private HashMap<String, String> getAllPhoneNumbers() {
        // Keys are the numbers as typed and values the selected display labels; getEmptyFields
        // only tests whether it is empty.
        HashMap<String, String> phoneList = new HashMap<String, String>(0);
        int childCount = mParentLinearLayout.getChildCount();
        LinearLayout linearLayout;
        EditText edPhoneNumber;
        Spinner spPhoneFields;
        String phonenumber;
        String type;
        for (int i = 0; i < childCount; i++) {
            linearLayout = (LinearLayout) mParentLinearLayout.getChildAt(i);
            edPhoneNumber = (EditText) linearLayout.findViewById(R.id.edPhoneNumber);
            spPhoneFields = (Spinner) linearLayout.findViewById(R.id.spPhoneFields);
            phonenumber = edPhoneNumber.getText().toString();
            type = spPhoneFields.getSelectedItem().toString();
            if (!phonenumber.isEmpty()) {
                phoneList.put(phonenumber, type);
            }
        }
        return phoneList;
    }

    /** Removes the phone row whose delete icon was clicked. */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            removeChild(v);

        }
    };

    /**
     * Removes the child from the parent.
     *
     * @param view the new child
     */
    private void removeChild(View view) {
        // The delete icon sits inside its row, so its parent is the row, whose index in the
        // container is also its entry's index in mAllPhoneNumbers.
        View parentView = (View) view.getParent();
        // The index is shifted up by one here and back down below; for the first row indexOfChild
        // gives 0, index is 1 and entry 0 is removed.
        int index = mParentLinearLayout.indexOfChild(parentView) + 1;
        /** Remove the corresponding contact number also */
        if (mAllPhoneNumbers.get((index - 1)) != null) {
            mAllPhoneNumbers.remove((index - 1));
        }

        mParentLinearLayout.removeView(parentView);

        // Removing a row drops the count below five, which brings the add area back.
        if (mParentLinearLayout.getChildCount() < 5) {
            mLinearLayoutBase.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutBase.setVisibility(View.GONE);
        }
    }

    /** The view touch listenr. */
    View.OnTouchListener viewTouchListenr = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down event switches fields; returning false lets the EditText still take
            // the touch, moving focus and the cursor.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (etCurrent != null) {
                    InputMethodManager imm = (InputMethodManager) ba.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard of the field touched before is closed first.
                    imm.hideSoftInputFromWindow(etCurrent.getWindowToken(), 0);
                }
                if (v.getId() == mEtEditFirstName.getId()) {
                    etCurrent = mEtEditFirstName;
                    // Enable keyboard pop up, on clicking the EditFirstName.
                    // Disable for rest.
                    mEtEditFirstName.setKeyListener(mEditFirstNameKeyListener);
                    // The cursor moves to the end of the touched name, and the other name field
                    // loses its key listener and has its cursor reset to the start.
                    mEtEditFirstName.setSelection(mEtEditFirstName.getText().length());
                    mEtEditFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEtEditLastName.setKeyListener(null);
                    mEtEditLastName.setSelection(0);
                } else if (v.getId() == mEtEditLastName.getId()) {
                    etCurrent = mEtEditLastName;
                    // Enable keyboard pop up, on clicking the EditLastName.
                    // Disable for rest.
                    mEtEditLastName.setKeyListener(mEditLastNameKeyListener);
                    mEtEditLastName.setSelection(mEtEditLastName.getText().length());
                    mEtEditLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    mEtEditFirstName.setKeyListener(null);
                    mEtEditFirstName.setSelection(0);
                } else {
                    // Phone number fields also use this listener; they keep their own key
                    // listener, and only the two name fields are locked.
                    etCurrent = (EditText) v;
                    // Disable Key pad pop up for other EditText Views
                    mEtEditFirstName.setKeyListener(null);
                    mEtEditFirstName.setSelection(0);
                    mEtEditLastName.setKeyListener(null);
                    mEtEditLastName.setSelection(0);
                }
            }
            return false;
        }
    };

    /**
     * Regsiter click listners.
     *
     * @param views the views
     */
    private void regsiterClickListners(View... views) {
        // Called for each new row: the delete icon removes the row, PhoneNumberTextWatcher watches
        // the number field, and the touch and click listeners handle keyboard and focus.
        for (View view : views) {
            ImageView imageView1 = (ImageView) (view.findViewById(R.id.imageView1));
            imageView1.setOnClickListener(clickListener);

            final EditText editText = (EditText) view.findViewById(R.id.edPhoneNumber);
            PhoneNumberTextWatcher primaryTextWatcher = new PhoneNumberTextWatcher(editText);

            // Add a set of touch listeners for opening key pad, only on
            // required Views. (common_phone_layout)
            editText.setOnTouchListener(viewTouchListenr);

            editText.addTextChangedListener(primaryTextWatcher);
            regsiterClickListnersEditText(editText);
        }
    }

    /**
     * Populate user fields.
     *
     * @param receiveIntent the receive intent
     */
    private void populateUserFields(Intent receiveIntent) {
        String mStrFirstName, mStrLastName;
        boolean isECV;
        String strDelBtnText = "";

        // On phones the contact comes from the intent's contact extra and replaces mContact; on
        // tablets the intent is not read.
        if (!tabletSize) {
            mContact = (Contact) receiveIntent.getSerializableExtra("contact");
        }

        if (mContact != null) {
            mStrFirstName = mContact.getFirstName();
            mStrLastName = mContact.getLastName();
            changeUser(WordUtils.capitalizeFully(mStrFirstName));
            mctaLinkNo = mContact.getCtacLinkNo();
            mContactNo = mContact.getContactNo();
            mStrPwdReceivd = mContact.getPassword();
            isECV = mContact.getEcv();

            mCbCheckBox.setChecked(isECV);
            // new ArrayList copies the list but not the Phone objects, so removing rows leaves
            // mContact's list alone while createContactRequest edits the shared Phone objects in
            // place.
            mAllPhoneNumbers = new ArrayList<Phone>(mContact.getPhoneNumbers());

            // The delete label is the resource text followed by whichever raw names are present;
            // with resource text Delete and names ann and lee it reads Delete ann lee, while the
            // name fields show Ann and Lee.
            strDelBtnText = mResources.getString(R.string.textdeletebtn);

            if (!(MelveVioUtils.isNullOrEmpty(mStrFirstName))) {
                mEtEditFirstName.setText(WordUtils.capitalizeFully(mStrFirstName));
                strDelBtnText = strDelBtnText + " " + mStrFirstName;
                mTvDeleteButtonText.setText(strDelBtnText);
            }

            if (!(MelveVioUtils.isNullOrEmpty(mStrLastName))) {
                mEtEditLastName.setText(WordUtils.capitalizeFully(mStrLastName));
                strDelBtnText = strDelBtnText + " " + mStrLastName;
                mTvDeleteButtonText.setText(strDelBtnText);
            }

            LinearLayout linearLayout;
            EditText edPhoneNumber;
            EditText edPhoneNumberExt;
            int childPosition;
            Phone phoneNumber;
            int position;

            if (mAllPhoneNumbers != null && !mAllPhoneNumbers.isEmpty()) {
                // One row is added for each phone before it is filled; the row is then found by
                // the entry's index in mAllPhoneNumbers.
                for (Iterator<Phone> iterator = mAllPhoneNumbers.iterator(); iterator.hasNext();) {
                    phoneNumber = iterator.next();
                    addExistingChildToParent();

                    childPosition = mAllPhoneNumbers.indexOf(phoneNumber);
                    linearLayout = (LinearLayout) mParentLinearLayout.getChildAt(childPosition);
                    edPhoneNumber = (EditText) linearLayout.findViewById(R.id.edPhoneNumber);
                    edPhoneNumberExt = (EditText) linearLayout.findViewById(R.id.vPhoneNumberExt);

                    if (!(MelveVioUtils.isNullOrEmpty(phoneNumber.getExtension()))) {
                        edPhoneNumberExt.setText(phoneNumber.getExtension());
                    }
                    edPhoneNumber.setText(MelveVioUtils.formattedPhoneNumber(phoneNumber.getNumber()));

                    String typeString = phoneNumber.getType();

                    // The stored type code is looked up in the value array and its index selects
                    // the matching label; an index of 0 or below leaves the spinner at its first
                    // item.
                    position = MelveVioUtils.getStringIndexinArray(typeString,
                            getResources().getStringArray(R.array.selectionphonemenuvalue));
                    if (position > 0) {
                        mSpinner = (Spinner) linearLayout.findViewById(R.id.spPhoneFields);
                        mSpinner.setSelection(position);
                    }
                }
            }
        }
    }

    /**
     * Regsiter click listners.
     *
     * @param editText the edit text
     */
    // Used to open the keypad while clicking on the Phone Number Textfeild.
    public void regsiterClickListnersEditText(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking a phone field asks for focus on it.
                editText.requestFocus();
            }
        });
    }

    // OS call backs
    @Override
    public void onStop() {
        // Dismisses the stored alert, if any, before the fragment stops.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onRequestFailure(Exception ex) {
        // Clears the step marker and the progress dialog, then lets the activity report the error;
        // the form stays open with what was typed.
        mServiceSteps = -1;
        ba.hideProgressDialog();
        ba.handleError(ex);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestSuccess(Object returnObject) {
        ba.hideProgressDialog();
        mServiceSteps = -1;

        String strMsg = null;
        // Save and delete both answer here; the result is cast to Contact, and a null result goes
        // down the finished-delete path below.
        Contact contactDetails = (Contact) returnObject;

        /*
         * This value is used to send a property value for analytics while deleting and saving the contact
         */
        if (mBDeleteClicked) {
            // The delete flag is tested first; the flags are reset only by the next save or
            // delete.
            AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press",
                    "alarm_contact_deleted");
        } else if (mBSaveClicked) {
            AnalyticsLogger.sendScreenTrackEvent("app_event", "button_press",
                    "alarm_contact_edited");
        }

        // On a null result the activity result is set to OK; tablets hand it to the back listener
        // with request code 2, phones finish the activity.
        if (contactDetails == null) {
            mLogger.debug("Succesfully deleted contact");
            Intent intent = new Intent();
            ba.setResult(Activity.RESULT_OK, intent);
            if (tabletSize) {
                onBackToFragmentListener.onBackToFragmentFromEmergencyContact(2, Activity.RESULT_OK, intent);
            } else {
                ba.finish();
            }
        } else {
            // If messages exists we need to show the alert
            // Error message Ex: invalid phone numbers
            if (contactDetails.getMessages() != null) {
                // Only the first message is shown; a returned contact with no messages leaves the
                // form open and shows nothing.
                strMsg = contactDetails.getMessages().get(0);
                ba.showServiceErrorAlert(strMsg);
            }

        }
    }
}
