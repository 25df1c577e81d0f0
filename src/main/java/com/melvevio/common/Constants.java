package com.melvevio.common;

public class Constants {

    public static final String APP_TOKEN = "YOUR_APP_TOKEN";
    public static final int CurrentLogLevel = 2;
    /**
     * 15 minutes in milliseconds: 15 * 60 * 1000 = 900,000. The product is computed as an int and
     * then widened, which is well within int range.
     */
    public static final long MILLI_SECONDS_TIMESTAMP = 15 * 60 * 1000;
    /**
     * The PREF_ keys name values that MelveVioPreferences stores in SharedPreferences. Renaming one
     * leaves any value already saved under the old string unreadable.
     */
    public static final String PREF_LOGIN_TIMESTAMP = "timestamp";
    /**
     * clearCache does not remove this key, so the saved (encrypted) user name outlives it.
     */
    public static final String PREF_USER_EMAIL = "user_email_address";
    public static final String PREF_PWD = "pwd";
    public static final String PREF_CHECKED = "user_save_email_on";
    public static final String CHECKING = "Checking";
    public static final String SAVINGS = "Savings";
    public static final String BANK_NAME = "bank_name";
    public static final String BANKING_TYPE = "banking_type";
    public static final String ROUTING_NUMBER = "Routing_number";
    /**
     * Used as a stored preference key by clearCache. Keys are matched exactly, so the space and
     * lower case must stay.
     */
    public static final String ACCOUNT_NUMBER = "account number";
    public static final String ENROLL_STATUS = "enrollstatus";
    public static final String PAYMENT_PENDING = "payment_pending";
    public static final String STREET_ADDRESS = "streetaddress";
    public static final String LOCATION = "location";
    public static final String ZIP_CODE = "zip_code";
    /**
     * Intent extra key associated with the "amount" value in amount data
     */
    public static final String AMOUNT = "amount";

    /**
     * Intent extra key associated with the "amount" due value
     */
    public static final String AMOUNT_DUE = "amountdue";
    
    /**
     * clearCache removes this key along with the other payment values.
     */
    public static final String DUE_DATE = "duedate";
    public static final String CURRENT_DATE = "currdate";

    /**
     * Intent extra key associated with the "confirmation " number value
     */
    public static final String CONFIMRATION_NUMBER = "Confirmation Number";
    /**
     * Intent extra key associated with the "Manage Enrollment type" EasyPay or
     * others
     */
    public static final String MANAGE_ENROLLMENT_TYPE = "Enrollment_Type";
    /**
     * Value for Enrollment type
     */
    public static final String EASYPAY_ENROLLMENT_VALUE = "achenrollment";

    /**
     * Value for Payment type
     */
    public static final String EASYPAY_PAYMENT_VALUE = "achpayemnt";

    /**
     * Intent extra key associated with the "Form type"
     */
    public static final String EASYPAY_FORM_INTENT = "EasyPayForm";

    /**
     * Intent extra key associated with the "Enrollment type"
     */
    public static final String EASYPAY_ENROLLMENT_TYPE = "EnrollmentType";

    /**
     * Values and key for the ACH mode
     */
    public static final String ACH_ENROLL_VALUE = "achenrollment";
    /**
     * Equal to EASYPAY_PAYMENT_VALUE, letter for letter, just as ACH_ENROLL_VALUE equals
     * EASYPAY_ENROLLMENT_VALUE. A value written through one constant matches the other, so change
     * each pair together.
     */
    public static final String ACH_PAYEMNT_VLAUE = "achpayemnt";
    public static final String ACH_MODE = "achmode";

    /**
     * Intent action for ACH Enrollment
     */
    public static final String ACH_ENROLL_ACTION = "com.melvevio.activity.EasyPayACHEnrollmentActivity";

    /**
     * Intent action for ACH Payment
     */
    public static final String ACH_PAYMENT_ACTION = "com.melvevio.activity.ACHEnrollmentActivity.Payment";

    /**
     * Intent action for EasyPay ACH Payment
     */
    public static final String ACH_ENROLL_PAYMENT = "com.melvevio.activity.EasyPay_ACH_Payment_Activity";

    /**
     * Intent action for DashBoard
     */
    public static final String ACTION_DASHBOARD = "com.melvevio.activity.DashBoardActivity";

    /**
     * Intent action for CC Enrollment
     */
    public static final String CC_ENROLL_ACTION = "com.melvevio.activity.CCEnrollmentActivity.Enrollment";

    /**
     * Intent action for CC Manage
     */
    public static final String CC_MANAGE_ACTION = "com.melvevio.activity.CCEnrollmentActivity.Manage";

    /**
     * Intent action for CC Update Expiration Date
     */
    public static final String CC_UPDATE_EXP_DATE_ACTION = "com.melvevio.activity.CCEnrollmentActivity.Update";

    /**
     * All credit-card actions share the CCEnrollmentActivity prefix, and the suffix selects the
     * mode.
     */
    public static final String CC_PAYMENT_ACTION = "com.melvevio.activity.CCEnrollmentActivity.Payment";

    /**
     * Intent action for Edit Username
     */
    public static final String EDIT_USERNAME_ACTION = "com.melvevio.activity.ChangeUserNameEmailActivity.UserNameUpdate";

    /**
     * Intent action for Edit Email
     */
    public static final String EDIT_EMAIL_ACTION = "com.melvevio.activity.ChangeUserNameEmailActivity.EmailUpdate";

    /**
     * Intent action for Password Reset
     */
    public static final String PASSWORD_RESET_ACTION = "PasswordReset";

    /**
     * Intent action for Email Reset
     */
    public static final String RESET_EMAIL_ACTION = "ResetEmail";
    /**
     * Values for Manage Enrollment type
     */
    public static final String MANAGE_ENROLLMENT_ACH_TYPE = "ach";
    /**
     * These values travel under MANAGE_ENROLLMENT_TYPE and pick the ACH or credit-card branch.
     */
    public static final String MANAGE_ENROLLMENT_CC_TYPE = "cc";
    /**
     * Credit Card Number
     */
    public static final String CARD_NUMBER = "cardNumber";
    /**
     * Credit Card Type
     */
    public static final String CARD_TYPE = "cardType";
    /**
     * Credit Card Expiry date
     */
    public static final String CARD_EXPIRY_DATE = "cardExpiyDate";

    /**
     * clearCache removes this key together with PAYMENT_PENDING.
     */
    public static final String PAYMENT_DATE = "paymentDate";

    /**
     * Saved Payment Action
     */
    public static final String SAVED_PAYMENT_ACTION = "com.melvevio.activity.SavedPaymentsActivity.Payment";
    /**
     * Saved Payment Preferences
     */
    public static final String SAVING_PAYMENT = "SavingPayment";
    /**
     * Pattern for Password
     */
    public static final String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d)(?=.*[A-Z])(?=.*[@#$%!]).{8,40})";

    /**
     * clearCache removes this key, so bill data kept under it does not outlive a cache clear.
     */
    public static final String BILL_INFO = "BillInfo";

    public static final String TRUSTURL = "http://privacy.truste.com/privacy-seal/ADT-LLC/validation?rid=9e4c2a3a-1a6d-4bb8-baac-d33720fdc07f";
    
    /**
     * PaymentechUrl and PaymentFlow below are keys, not values.
     */
    public static final String PAYMENTECH_URL = "PaymentechUrl";
    
    /**
     * Differs in case from MelveVioPreferences' private "paymentFlow" key, so the two strings are
     * separate keys.
     */
    public static final String PAYMENT_FLOW = "PaymentFlow";
    
    /**
     * Flow ids stored through MelveVioPreferences.setPaymentFlow. getPaymentFlow returns -1 when
     * nothing is stored, so no flow id may be -1.
     */
    public static final int PRE_TOKENIZATION_FLOW = 1;
    
    public static final int TOKENIZATION_FLOW = 2;
    
    public static final String PROFILE_ID = "ProfileId";
    
    /*Constants for Tracking Action*/

    /* Category Section for Tracking*/
    public static final String EVENT_CATEGORY_UX_INTERACTIONS = "UX interactions";
    /**
     * Tracking strings are recorded exactly as written, so editing one changes what is logged for
     * that event.
     */
    public static final String EVENT_CATEGORY_BILLING = "Billing";
    public static final String EVENT_CATEGORY_PRODUCTS = "Products";
    public static final String EVENT_CATEGORY_CERT_INSTALL = "CertificateOfInstallations";
    public static final String EVENT_CATEGORY_EMAIL_PREFERENCES = "EmailPreferences";
    public static final String EVENT_CATEGORY_CUSTOMER_PROFILE = "Customer Profile";
    public static final String EVENT_CATEGORY_ALARM_CONTACTS = "Alarm Contacts";
    public static final String EVENT_CATEGORY_VERBAL_PASSWORDS = "Verbal Passwords";
    public static final String EVENT_CATEGORY_HELP_REQUEST = "Help Request";


    /*Lable Section for Tracking*/
    public static final String EVENT_LABEL_SHAKE = "shake";
    public static final String EVENT_LABEL_TAP = "tap";


    /*Action Section for Tracking*/
    public static final String EVENT_ACTION_LOGOUT = "logged out";
    public static final String EVENT_ACTION_PUP_UP_MENU = "pup up menu";
    public static final String EVENT_ACTION_TAP_DASHBOARD_TILE = "Tapped Dashboard Tile";
    public static final String EVENT_ACTION_TAP_PULSE = "tapped Pulse App link";
    public static final String EVENT_ACTION_USED_BACK_ACTION = "Used Back Button";
    public static final String EVENT_ACTION_USED_HOME_ICON = "Used Home Icon";
    public static final String EVENT_ACTION_LOCATIONS = "Locations";
    public static final String EVENT_ACTION_MADE_PAYMENT = "Made Payment";
    public static final String EVENT_ACTION_ENROLL_EASY_PAY = "Enrolled EasyPay";
    public static final String EVENT_ACTION_ORDER_YARD_SIGN = "Ordered Yard Signs";
    public static final String EVENT_ACTION_PULSE = "Pulse";
    public static final String EVENT_ACTION_GENERATE_CERTIFICATE = "Generate Certificate";
    public static final String EVENT_ACTION_EMAIL_EDIT_CREATE = "Email Edited or Created";
    public static final String EVENT_ACTION_EDIT_CONTACT_NUMBERS = "Edit Contact Numbers";
    public static final String EVENT_ACTION_EDIT_LOCATION_NUMBERS = "Edit Location Numbers";
    public static final String EVENT_ACTION_EDIT_VERBAL_PASSWORDS = "Edit Verbal Passwords";

}
