package com.melvevio.service.remote;

/**
 * Cache keys passed to the SpiceManager. Requests run under the same key share one cached result,
 * so the string value, not the field name, identifies the entry. Renaming a field keeps the cache,
 * while editing a value orphans whatever was stored under the old one. Keep values distinct unless
 * two requests are meant to share data.
 */
public class Keys {
	
	
	/**
	 * Shared Preference Prefix
	 */
	public static String sharedPreferencePrefix = "com.melveVio";

	/**
	 * Insert Emergency Contact details cache key
	 */
	public static  String addEmergencyContactCacheKey = "addEmergencyContactCacheKey";

	/**
	 * Delete emergency contact details cache key
	 */
	public static  String deleteEmergencyContactCacheKey = "deleteEmergencyContactCacheKey";

	/**
	 * Modify emergency contact details cache key
	 */
	public static  String updateEmergencyContactCacheKey  = "updateEmergencyContactCacheKey";

	/**
	 * Verbal Password Update
	 */
	public static  String updateVerbalPasswordCacheKey  = "updateVerbalPasswordCacheKey";

	/**
	 * Verbal Password delete
	 */
	public static  String deleteVerbalPasswordCacheKey  = "deleteVerbalPasswordCacheKey";


	/**
	 * Verbal Password Add
	 */
	public static  String addVerbalPasswordCacheKey = "addVerbalPasswordCacheKey";
	
	/*
	 * Save Phone numbers
	 */
	public static  String saveLocationNumbersCacheKey = "saveLocationNumbersCacheKey";

	/**
	 * Register Key
	 */
	public static  String checkAffiliationsCacheKey = "checkAffiliationsCacheKey";

	/**
	 * Validate Register Key
	 */
	public static  String validateUserDetailsCacheKey = "validateUserDetailsCacheKey";
	
	/**
	 * Cache key for the registration step that follows user validation.
	 */
	public static  String	proceedWithRegistrationCacheKey = "proceedWithRegistrationCacheKey";

	/**
	 * Register User Key
	 */
	public static  String registerUserCacheKey = "registerUserCacheKey";

	/**
	 * Alarm History Key
	 */
	public static  String alarmHistoryCacheKey = "alarmHistoryCacheKey";

	/**
	 * Billing Details Key
	 */
	public static  String billDetailsCacheKey = "billDetailsCacheKey";


	/**
	 * Bill Statements Key
	 */
	public static  String billStatementsCacheKey = "billStatementsCacheKey";

	/**
	 * Easy Pay Check Status  Key
	 */
	public static  String easyPayEnrollStatusCacheKey = "easyPayEnrollStatusCacheKey";

	/**
	 * Easy Pay Validate Details  Key
	 */
	public static  String easyPayValidateDetailsCacheKey = "easyPayValidateDetailsCacheKey";

	/**
	 * Easy Pay Validate Form  Key
	 */
	public static  String easyPayValidateFormCacheKey = "easyPayValidateFormCacheKey";

	/**
	 * Easy Pay Enroll  Key
	 */
	public static  String easyPayEnrollCacheKey = "easyPayEnrollCacheKey";
	
	/**
	 * Easy Pay Details Key
	 */
	public static  String easyPayDetailsCacheKey = "easyPayDetailsCacheKey";


	/**
	 * Easy Pay Validate CC Key
	 */
	public static  String easyPayValidateCCCacheKey = "easyPayDetailsCacheKey";

	/**
	 * Easy Pay Switch cache key
	 */
	public static  String easyPaySwitchCacheKey = "easyPaySwitchCacheKey";

	/**
	 * Easy Pay Expiry updation cache key
	 */
	public static  String easyPayUpdateExpiryDateCacheKey = "easyPayUpdateExpiryDateCacheKey";

	/**
	 * Authorize one time bill payment
	 */
	public static  String authorizeOneTimeBillPaymentCacheKey = "authorizeOneTimeBillPaymentCacheKey";

	/**
	 * Payment Config cache key
	 */
	public static  String paymentConfigKey = "paymentConfigKey";

	/**
	 * Validate Email Key
	 */
	public static  String isValidEmailAddressCacheKey = "isValidEmailAddressCacheKey";

	/**
	 * Send Email Key
	 */
	public static  String sendResetEmailCacheKey = "sendResetEmailCacheKey";

	/**
	 * Submit New Password Key
	 */
	public static  String submitNewPasswordCacheKey = "submitNewPasswordCacheKey";

	/**
	 * Update PMOC Key
	 */
	public static  String updatePMOCCacheKey = "updatePMOCCacheKey";

	/**
	 * Edit Email Id Key
	 */
	public static  String updateEmailCacheKey = "updateEmailCacheKey";

	/**
	 * Edit Password Id Key
	 */
	public static  String updatePassswordCacheKey  = "updatePassswordCacheKey";

	/**
	 * Edit UserName Key
	 */
	public static  String updateUserNameCacheKey = "updateUserNameCacheKey";

	/**
	 * Edit Security Question-Answer Key
	 */
	public static  String updateSecurityQuestionAnswerCacheKey  = "updateSecurityQuestionAnswerCacheKey";

	/**
	 * Getting ContactList in a Site
	 */
	public static  String getContactListCacheKey = "ContactListCacheKey";

	/**
	 * Location Phone Number
	 */
	public static  String getLocationPhoneNumbersCacheKey  = "getLocationPhoneNumberCacheKey";

	/**
	 * getting PMOC Number
	 */
	public static  String getPMOCCacheKey  = "PMOCCacheKey";

	/**
	 * get Current User Profile
	 */
	public static  String getUserProfileCacheKey = "getUserProfileCacheKey";

	/**
	 * The value differs from the field name, so search by the string when tracing cached address
	 * data.
	 */
	public static  String addressListCacheKey  = "MelveVioAddressListCache";

	/**
	 * Cache key for address updates, separate from the address list so an update does not
	 * overwrite the cached list.
	 */
	public static  String modifyAddressCacheKey  = "MelveVioModifyAddressCache";
	
	/**
	 * Get PIC Challenge Key
	 */
	public static  String getPicChallengeRequestCacheKey  = "getPicChallengeRequestCacheKey";
	
	/**
	 * Verify PIC Challenge Key
	 */
	public static  String submitPicChallengeRequestCacheKey  = "submitPicChallengeRequestCacheKey";
	
	/**
	 * Fetching all Saved Payments
	 */
	public static  String savedPaymentListCacheKey  = "savedPaymentListCacheKey";

	/**
	 * Fetching all CoI Certificates
	 */
	public static  String certificatesListCacheKey  = "certificatesListCacheKey";

	/**
	 * Downloading and saving a CoI Certificate
	 */
	public static  String certificateCacheKey  = "certificateCacheKey";

	/**
	 * Getting Yard Sign amount left
	 */
	public static  String yardSignAmountCacheKey  = "yardSignAmountCacheKey";

	/**
	 * Submitting Yard Sign request
	 */
	public static  String submitYardSignCacheKey  = "submitYardSignCacheKey";
	
	/**
	 * Fetching payment history
	 */
	public static  String paymentHistoryListCacheKey  = "paymentHistoryListCacheKey";
	/**
	 * Fetching all cs list
	 */
	public static  String allCsListCacheKey  = "allCsListCacheKey";
	
	/**
	 * Put on test
	 */
	public static  String putOnTestCacheKey  = "putOnTestCacheKey";
	
	/**
	 * Put off test
	 */
	public static  String putOffTestCacheKey  = "putOffTestCacheKey";

	/**
	 * Get Monitoring Info
	 */
	public static String getMonitoringInfoCacheKey = "getMonitoringInfoCacheKey";

	/**
	 * Set Monitoring Info
	 */
	public static String setMonitoringInfoCacheKey = "setMonitoringInfoCacheKey";

}
