package com.melvevio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.api.client.json.gson.GsonFactory;
import com.melvevio.model.Address;
import com.melvevio.model.PaymentConfig;

import java.io.IOException;
import java.util.Set;

import org.apache.log4j.Logger;

/** Class which has methods to get and set MelveVioPreferences. **/

public class MelveVioPreferences {
	  /** Variable for Logger. */
	
	Logger mLogger = Logger.getLogger(MelveVioPreferences.class);
	
	private static final String TAG = MelveVioPreferences.class.getName();
	
	/** Object for SharedPreferences. **/
	private final SharedPreferences melveVioSharedPreferences;
	/** Constant for MTM customer. **/
	public static final String MTM_CUSTOMER = "MTMCustomer";
	/** Constant for Informix Customer. **/
	public static final String INFORMIX_CUSTOMER = "InformixCustomer";
	/** Constant for LocationChanged Boolean. **/
	private static final String IS_LOCATION_CHANGED = "isLocationChanged";
	/** Constant for PMOC Boolean. **/
	private static final String IS_PMOC_UPDATED = "isPMOCUpdated";
	/** Constant for EasyPayEnrolled Boolean. **/
	private static final String IS_EASY_PAY_ENROLLED = "isEasyPayEnrolled";
	/** Constant for AlarmAccess Boolean. **/
        private static final String HAS_ALARM_ACCESS = "hasAlarmAccess";
	private static final String HAS_BILL_ACCESS = "hasBillAccess";
	/** Constant for ContactPref updated. */
	private static final String IS_CONTACT_LIST_UPDATED = "isContactListUpdated";
	/** Constant for Enrolled. **/
	private static final String IS_ENROLLED = "isEnrolled";
	/** Constant for isEasyPayUpdatedSaved Boolean. **/
	private static final String IS_EASY_PAY_UPDATED = "isEasyPayUpdated";
	/** Constant for Bill Payment updated. */
	private static final String IS_BILL_PAYMENT_UPDATED = "isBillPaymentUpdated";
	/** Constant for sessionCookie. **/
	private static final String SESSION_COOKIE = "sessionCookie";
	/** Constant for loggedIn. **/
	private static final String LOGGED_IN = "loggedIn";
	/** Constant for baseUrl. **/
	private static final String BASE_URL = "baseUrl";
	/** Constant for Environment Instance type. **/
	private static final String ENV_INSTANCE_TYPE = "EnvInstanceType";
	/** Constant for Environment Instance host name. **/
	private static final String ENV_INSTANCE_HOSTNAME = "EnvInstanceHostName";
	/** Constant for Environment Instance port. **/
	private static final String ENV_INSTANCE_PORT = "EnvInstancePort";
	/** Constant for User has Multi Access. **/
	private static final String HAS_MULTI_ADDRESS = "hasMultiAddress";
	/** Constant for User PIC validated. **/
	private static final String PIC_VALIDATED = "picValidated";
	/** Constant for Background Timestamp. **/
	private static final String APP_BACKGROUNDED_TIME_STAMP = "appBackgroundedTimeStamp";
	/** Constant to save Current Address. **/
	private static final String CURRENT_ADDRESS_KEY = "currentAddressKey";
	/** Constant to save Payment Config. **/
	private static final String PAYMENT_CONFIG_KEY = "PaymentConfigKey";
	/** Stores the payment flow. **/
	private static final String PAYMENT_FLOW = "paymentFlow";

	/**
	 * Constructor for MelveVioPreferences.
	 *
	 * @param context
	 *            context
	 */
	public MelveVioPreferences(final Context context) {
		// Uses the app-wide default preferences file, so every key here shares one namespace with
		// other users of that file.
		melveVioSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	/**
	 * Method To Save UserCredentials.
	 *
	 * @param userName
	 *            userName to be stored
	 * @param password
	 *            password to be stored
	 * @param lastLoginTime
	 *            time when the user last logged in
	 */
	public void saveUserCredentials(final String userName,
			final String password, final long lastLoginTime) {

		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		// Both values are encrypted before storage and decrypted on read.
		final String encUserName = MelveVioUtils.encryptString(userName);
		final String encPasword = MelveVioUtils.encryptString(password);
		// An empty encryption result for either value skips the whole write, including the
		// timestamp, so the previously saved credentials stay.
		if (!"".equals(encUserName) && !"".equals(encPasword)) {
			editor.putLong(Constants.PREF_LOGIN_TIMESTAMP, lastLoginTime);
			editor.putString(Constants.PREF_USER_EMAIL, encUserName);
			editor.putString(Constants.PREF_PWD, encPasword);
			// commit writes synchronously on the calling thread; every setter in this class does
			// the same.
			editor.commit();
		}
	}

	/**
	 * Method to Retrieve the Stored Username.
	 *
	 * @return decrypted String userName
	 */
	public String getUserName() {
		String userName = melveVioSharedPreferences.getString(Constants.PREF_USER_EMAIL, "");
		// An empty stored value is returned as "" without being decrypted.
		if (!userName.isEmpty()) {
			userName = MelveVioUtils.decryptString(userName);
		} else {
			userName = "";
		}
		return userName;
	}

	/**
	 * Method to Retrieve the Stored Password.
	 *
	 * @return decrypted String password
	 */
	public String getPassword() {
		String password = melveVioSharedPreferences.getString(Constants.PREF_PWD, "");
		if (!password.isEmpty()) {
			password = MelveVioUtils.decryptString(password);
		} else {
			password = "";
		}
		return password;
	}

	/**
	 * Method to Retrieve the Stored UserLoginTimestamp.
	 *
	 * @return loginTimestamp
	 */
	public Long getLoginTimestamp() {
		// Returns 0 when no login was ever saved.
		final Long timestamp = melveVioSharedPreferences.getLong(
				Constants.PREF_LOGIN_TIMESTAMP, 0l);
		return timestamp;
	}

	/**
	 * Method To clear any Cache.
	 */
	public void clearCache() {

		// The user name (PREF_USER_EMAIL) and PREF_LOGIN_TIMESTAMP are not among the removed keys
		// and survive. The password, the save-email flag and the payment values are removed.
		final String key = Constants.PREF_USER_EMAIL;
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		// The same removals are queued on each pass; removing a key twice has no further effect.
		// With no stored keys the loop body never runs and nothing is removed.
		final Set<String> keys = melveVioSharedPreferences.getAll().keySet();
		for (final String keyvalue : keys) {
			if (keyvalue != key) {
				editor.remove(Constants.ACCOUNT_NUMBER);
                editor.remove(Constants.ACH_ENROLL_ACTION);
                editor.remove(Constants.ACH_ENROLL_PAYMENT);
                editor.remove(Constants.ACH_ENROLL_VALUE);
                editor.remove(Constants.ACH_MODE);
                editor.remove(Constants.ACH_PAYEMNT_VLAUE);
                editor.remove(Constants.ACH_PAYMENT_ACTION);
				editor.remove(Constants.EASYPAY_ENROLLMENT_TYPE);
				editor.remove(Constants.DUE_DATE);
				editor.remove(Constants.PREF_PWD);
				editor.remove(Constants.PREF_CHECKED);
				editor.remove(Constants.SAVED_PAYMENT_ACTION);
                editor.remove(Constants.AMOUNT_DUE);
                editor.remove(Constants.AMOUNT);
                editor.remove(Constants.BILL_INFO);
                editor.remove(Constants.CC_ENROLL_ACTION);
                editor.remove(Constants.EASYPAY_ENROLLMENT_VALUE);
                editor.remove(Constants.CC_MANAGE_ACTION);
				editor.remove(Constants.CC_ENROLL_ACTION);
                editor.remove(Constants.PAYMENT_DATE);
                editor.remove(Constants.PAYMENT_PENDING);
                editor.remove(Constants.SAVED_PAYMENT_ACTION);
				editor.remove(Constants.SAVING_PAYMENT);
			}
		}
		// A single commit applies every queued removal together.
		editor.commit();
	}

	/** Method To clear any Session data. */
	public void clearSession() {

		// This clears only session state. Environment selection, user name, PIC_VALIDATED,
		// IS_BILL_PAYMENT_UPDATED, current address, payment config, payment flow and the
		// background timestamp are all kept.
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.remove(MTM_CUSTOMER);
		editor.remove(IS_LOCATION_CHANGED);
		editor.remove(IS_PMOC_UPDATED);
		editor.remove(IS_EASY_PAY_ENROLLED);
		editor.remove(HAS_ALARM_ACCESS);
		editor.remove(HAS_BILL_ACCESS);
		editor.remove(IS_CONTACT_LIST_UPDATED);
		editor.remove(SESSION_COOKIE);
		editor.remove(IS_EASY_PAY_UPDATED);
		editor.remove(HAS_MULTI_ADDRESS);
		editor.remove(BASE_URL);
		editor.remove(IS_ENROLLED);
		editor.remove(LOGGED_IN);
		editor.remove(Constants.PREF_PWD);
		editor.remove(Constants.SAVED_PAYMENT_ACTION);
		editor.remove(INFORMIX_CUSTOMER);
		editor.commit();
	}

	/**
	 * Method to get MTMCustomer.
	 *
	 * @return mtmCustomer
	 */
	public boolean isMTMCustomer() {
		// Every boolean getter here returns false when its key is absent, for example after
		// clearSession.
		final boolean mtmCustomer = melveVioSharedPreferences.getBoolean(MTM_CUSTOMER, false);
		return mtmCustomer;
	}

	/**
	 * Method To Save MTM Customer.
	 *
	 * @param mtmCustomer
	 *            if the user is MTM Customer.
	 */
	public void savetMTMCustomer(final boolean mtmCustomer) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(MTM_CUSTOMER, mtmCustomer);
		editor.commit();
	}

	/**
	 * Method to get LocationChanged status.
	 *
	 * @return locationChanged
	 */
	public boolean isLocationChanged() {
		final boolean locationChanged = melveVioSharedPreferences.getBoolean(
				IS_LOCATION_CHANGED, false);
		return locationChanged;
	}

	/**
	 * Method To Save IsLocationChanged .
	 *
	 * @param isLocationChanged
	 *            if the user location has changed.
	 */
	public void setLocationChanged(final boolean isLocationChanged) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(IS_LOCATION_CHANGED, isLocationChanged);
		editor.commit();
	}

	/**
	 * Method To Save IsPMOCUpdated .
	 *
	 * @param ispmocUpdated
	 *            if the user has updated PMOC.
	 */
	public void setPMOCUpdated(final boolean ispmocUpdated) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(IS_PMOC_UPDATED, ispmocUpdated);
		editor.commit();
	}

	/**
	 * Method to get IsPMOCUpdated status.
	 *
	 * @return isPMOCUpdated
	 */
	public boolean isPMOCUpdated() {
		final boolean isPMOCUpdated = melveVioSharedPreferences.getBoolean(
				IS_PMOC_UPDATED, false);
		return isPMOCUpdated;
	}

	/**
	 * Method to get isEasyPayEnrolled.
	 *
	 * @return isEasyPayEnrolled
	 */
	public boolean isEasyPayEnrolled() {
		final boolean isEasyPayEnrolled = melveVioSharedPreferences.getBoolean(
				IS_EASY_PAY_ENROLLED, false);
		return isEasyPayEnrolled;
	}

	/**
	 * Method To Save IsEasyPayEnrolled .
	 *
	 * @param easyPayEnrolled
	 *            if the user is enrolled in EasyPay.
	 */
	public void setEasyPayEnrolled(final boolean easyPayEnrolled) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(IS_EASY_PAY_ENROLLED, easyPayEnrolled);
		editor.commit();
	}

	/**
	 * Method To Save User has Alarm Access .
	 *
	 * @param alarmAccess
	 *            if the user has Alarm access enabled.
	 */
        public void setAlarmAccess(final boolean alarmAccess) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(HAS_ALARM_ACCESS, alarmAccess);
		editor.commit();
	}

	/**
	 * Method To check if the user has Alarm Access enabled.
	 *
	 */
        public boolean hasAlarmAccess() {
		final boolean alarmAccess = melveVioSharedPreferences.getBoolean(HAS_ALARM_ACCESS, false);
		return alarmAccess;
	}
	
	/**
	 * Method To Save User has Billing Access .
	 *
	 * @param billAccess
	 *            if the user has Billing access enabled.
	 */
    public void setBillAccess(final boolean billAccess) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(HAS_BILL_ACCESS, billAccess);
		editor.commit();
	}

	/**
	 * Method To check if the user has Bill Access enabled.
	 *
	 */
    public boolean hasBillAccess() {
		final boolean hasBillPay = melveVioSharedPreferences.getBoolean(HAS_BILL_ACCESS, false);
		return hasBillPay;
	}

	/**
	 * Method To Save PIC validated Status.
	 *
	 * @param picValidated
	 *            if the user PIC has been validated.
	 */
    public void setPicValidated(final boolean picValidated) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(PIC_VALIDATED, picValidated);
		editor.commit();
	}

	/**
	 * Method To Get PIC validated Status.
	 *
	 * @return picValidated
	 */
    public boolean isPicValidated() {
		final boolean picValidated = melveVioSharedPreferences.getBoolean(
				PIC_VALIDATED, false);
		return picValidated;
	}

	/**
	 * Method To Save the multiple address status.
	 *
	 * @param hasAddress
	 *            if the user has multiple Location .
	 */
    public void setHasMultipleAddress(final boolean hasAddress) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(HAS_MULTI_ADDRESS, hasAddress);
		editor.commit();
	}

	/**
	 * Method To Get the multiple address status.
	 *
	 * @return hasAddress
	 */
    public boolean hasMultipleAddress() {
		final boolean hasAddress = melveVioSharedPreferences.getBoolean(
				HAS_MULTI_ADDRESS, false);
		return hasAddress;
	}

	/**
	 * Method to set boolean whether EasyPay has been updated for the locations.
	 * @param isEasyPayUpdated true if enrollment settings for some of the
	 *                         locations has been updated.
	 */
        public void setEasyPayUpdated(final boolean isEasyPayUpdated) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(IS_EASY_PAY_UPDATED, isEasyPayUpdated);
		editor.commit();
	}

	/**
	 * Method to get whether EasyPay has been updated for the locations.
	 * @return EasyPay has been updated or not.
	 */
        public boolean isEasyPayUpdated() {
		final boolean isEasyPayUpdated = melveVioSharedPreferences.getBoolean(
				IS_EASY_PAY_UPDATED, false);
		return isEasyPayUpdated;
	}

	/**
	 * Method to get boolean whether the contact list has been updated.
	 *
	 * @return isContactListUpdated
	 */
    public boolean isContactListUpdated() {
		return melveVioSharedPreferences.getBoolean(IS_CONTACT_LIST_UPDATED, false);
	}

	/**
	 * Method to set boolean whether the contact list has been updated.
	 *
	 * @param isContactListUpdated
	 *            true when the contact list has been updated.
	 */
        public void setContactListUpdated(
			final boolean isContactListUpdated) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(IS_CONTACT_LIST_UPDATED, isContactListUpdated);
		editor.commit();
	}

	/**
	 * Method to check if user has done a bill payment.
	 *
	 * @return whether user has done a bill payment
	 */
    public boolean isBillPaymentUpdated() {
		return melveVioSharedPreferences.getBoolean(IS_BILL_PAYMENT_UPDATED, false);
	}

	/**
	 * Method to set true when user has done a bill payment.
	 *
	 * @param isBillPaymentUpdated
	 *            true when bill payment is made
	 */
        public void setBillPaymentUpdated(
			final boolean isBillPaymentUpdated) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(IS_BILL_PAYMENT_UPDATED, isBillPaymentUpdated);
		editor.commit();
	}

	/**
	 * Method to get the Session Cookie.
	 *
	 * @return sessionCookie
	 */
        public String getSessionCookie() {
		final String sessionCookie = melveVioSharedPreferences.getString(SESSION_COOKIE, "");
		return sessionCookie;
	}

	/**
	 * Method to set true when is user has loggedin.
	 *
	 * @param loggedIn
	 *            true when user has logged in
	 */
        public void setLoggedIn(final boolean loggedIn) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putBoolean(LOGGED_IN, loggedIn);
		editor.commit();
	}

	/**
	 * Method to get the boolean whether the user has logged in.
	 *
	 * @return whether user has loggedIn
	 */
        public boolean isLoggedIn() {
		return melveVioSharedPreferences.getBoolean(LOGGED_IN, false);
	}

	/**
	 * Method to set the Session Cookie.
	 *
	 * @param sessionCookie
	 *            session cookie
	 */
        public void setSessionCookie(final String sessionCookie) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putString(SESSION_COOKIE, sessionCookie);
		editor.commit();
	}

	/**
	 * Method to get the Environment Type.
	 *
	 * @return Environment object
	 */
        public EnvInstance getEnvironment() {
		EnvInstance envInstance = null;
		// Falls back to MOCK when no environment was ever saved.
		final int envInstanceType = melveVioSharedPreferences.getInt(
				ENV_INSTANCE_TYPE, EnvInstance.MOCK);
		if (envInstanceType != EnvInstance.CUSTOM) {
			envInstance = new EnvInstance(envInstanceType);
		} else {
			// Missing custom host or port come back as "", not null.
			final String hostName = melveVioSharedPreferences.getString(
					ENV_INSTANCE_HOSTNAME, "");
			final String port = melveVioSharedPreferences.getString(
					ENV_INSTANCE_PORT, "");
			envInstance = new EnvInstance(hostName, port);
		}
		return envInstance;
	}

	/**
	 * Method to Set the Environment Instance.
	 *
	 * @param envInstance
	 *            Environment Instance
	 */
        public void setEnvrionment(final EnvInstance envInstance) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		// A null envInstance throws NullPointerException before anything is written.
		editor.putInt(ENV_INSTANCE_TYPE, envInstance.getType());
		// Host and port are written only for CUSTOM. Switching to a predefined type leaves the old
		// ones stored, but getEnvironment ignores them for that type.
		if (envInstance.getType() == EnvInstance.CUSTOM) {
			editor.putString(ENV_INSTANCE_HOSTNAME, envInstance.getHostname());
			editor.putString(ENV_INSTANCE_PORT, envInstance.getPort());
		}
		editor.commit();
	}

	/**
	 * Method to get baseUrl.
	 *
	 * @return baseUrl
	 */
        public String getBaseUrl() {
		final String baseUrl = melveVioSharedPreferences.getString(BASE_URL, "");
		return baseUrl;
	}

	/**
	 * Method to store the baseUrl.
	 *
	 * @param baseUrl
	 *            Base URL
	 */
        public void setBaseUrl(final String baseUrl) {
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putString(BASE_URL, baseUrl);
		editor.commit();
	}

	/**
	 * Method to store the current time as the time stamp when the user turned
	 * the app in background.
	 */
        public void setAppBackgroundedTimeStamp() {
		// Wall-clock time, so a change to the device clock shifts any difference taken against it.
		final long backgroundedTimeStamp = System.currentTimeMillis();
		final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
		editor.putLong(APP_BACKGROUNDED_TIME_STAMP, backgroundedTimeStamp);
		editor.commit();
	}

	/**
	 * Method to get the time stamp when the user truned the app in background.
	 * @return the time stamp when the user truned the app in background
	 */
        public long getAppBackgroundedTimeStamp() {
		// Defaults to the current time when never set, so time elapsed since backgrounding reads
		// as about zero.
		return melveVioSharedPreferences.getLong(APP_BACKGROUNDED_TIME_STAMP,
				System.currentTimeMillis());
	}

	/**
	 * Get the Current Address saved in Preferences.
	 *
	 * @return Current Address
	 */
        public Address getCurrentAddress() {
            Address currentAddress = null;
        try {
            String savedAddressJson = melveVioSharedPreferences.getString(CURRENT_ADDRESS_KEY, "");
            // No saved JSON yields null. A parse IOException is logged and also yields null.
            if (!savedAddressJson.equals("")) {
                currentAddress = GsonFactory.getDefaultInstance()
                        .fromString(savedAddressJson, Address.class);
             }
        } catch (IOException e) {
            mLogger.debug("Failed retrieving current address from cache");
        }
        return currentAddress;
    }
    

    /**
     * Set the Current Address to be cached in preferences.
     *
     * @param currentAddress the Address which is selected currently.
    */
    public void setCurrentAddress(Address currentAddress) {
       SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
       try {
            mLogger.debug("CurrentAddresss serialize :" + GsonFactory.getDefaultInstance().toString(currentAddress));
            // The address is serialized twice, once for the log line and once for storage. On
            // IOException nothing is committed and the previous address stays.
            editor.putString(CURRENT_ADDRESS_KEY, GsonFactory.getDefaultInstance().toString(currentAddress));
            editor.commit();
        } catch (IOException e) {
            mLogger.debug("Failed to save current address to cache");
        }
    }
    
    /**
     * Returns the stored flow id, normally Constants.PRE_TOKENIZATION_FLOW (1) or
     * TOKENIZATION_FLOW (2).
     */
    public int getPaymentFlow(){
    	int flow = melveVioSharedPreferences.getInt(PAYMENT_FLOW, -1);
    	// -1 means no flow was ever stored. Log.wtf reports it, but -1 is still returned to the
    	// caller.
    	if(flow == -1){
    		Log.wtf(TAG, "Getting unknown payment flow...");
    	}
    	return flow;
    }
    
    /**
     * The value is stored as given; nothing restricts it to the Constants flow ids.
     */
    public void setPaymentFlow(int flow){
    	final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
    	editor.putInt(PAYMENT_FLOW, flow);
    	editor.commit();
    }

    /**
     * Method to get boolean if user has Informix profile.
     * @return isInformixCustomer
     *
     */
    public boolean isInformixCustomer() {
        return melveVioSharedPreferences.getBoolean(INFORMIX_CUSTOMER, false);
    }

    /**
     * Method To save if user has Informix profile.
     * @param isInformixCustomer
     *
     */
    public void saveInformixCustomer(boolean isInformixCustomer) {
        final SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
        editor.putBoolean(INFORMIX_CUSTOMER, isInformixCustomer);
        editor.commit();
    }

    /**
     * Get the Payment Config saved in preferences.
     *
     * @return Payment Config
     */
    public PaymentConfig getPaymentConfig() {
        PaymentConfig paymentConfig = null;
        try {
            String savedAddressJson = melveVioSharedPreferences.getString(PAYMENT_CONFIG_KEY, "");
            // Same pattern as getCurrentAddress: no saved JSON or an IOException gives null.
            if (!savedAddressJson.equals("")) {
                paymentConfig = GsonFactory.getDefaultInstance()
                        .fromString(savedAddressJson, PaymentConfig.class);
             }
        } catch (IOException e) {
            mLogger.debug("Failed retrieving payment config from cache");
        }
        return paymentConfig;
    }


    /**
     * Set the Payment Config to be cached in preferences.
     *
     * @param paymentConfig the paymentConfig which is to be saved to preferences.
    */
    public void setPaymentConfig(PaymentConfig paymentConfig) {
       SharedPreferences.Editor editor = melveVioSharedPreferences.edit();
       try {
            mLogger.debug("PaymentConfig serialize :" + GsonFactory.getDefaultInstance().toString(paymentConfig));
            // As in setCurrentAddress, an IOException skips the commit and keeps the previously
            // saved config.
            editor.putString(PAYMENT_CONFIG_KEY, GsonFactory.getDefaultInstance().toString(paymentConfig));
            editor.commit();
        } catch (IOException e) {
            mLogger.debug("Failed to save payment config to cache");
        }
    }

}
