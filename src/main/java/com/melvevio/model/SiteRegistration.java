/*
 * Describes one site within a registration: its type, address, web address and role, eligibility
 * flags, enrollment and account-info codes, and recoverable and unrecoverable error lists, all
 * bound by @Key. Each accessor reads or replaces one field directly, with no checks tying a flag
 * to its matching code. Boxed Boolean fields can be null when their key is absent, so callers must
 * handle null before unboxing.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class SiteRegistration implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Key
	private String siteType;

	@Key
	private Address address;
	
	/**
	 * Linked to olbppEnrollmentErrorCode by name only; nothing in this class keeps the flag and
	 * the code consistent.
	 */
	@Key
	private Boolean olbppEnrollmentIsAllowed;
	
	@Key
	private String olbppEnrollmentErrorCode;
	
	@Key
	private Boolean accountInfoMarkedCancelled;

	@Key
	private String accountInfoErrorCode;

	@Key
	private String accountInfoEligiblityCode;
	
	/**
	 * Same exact-name binding as above, here to the key accountInfoRetreivedSuccessfully.
	 */
	@Key
	private Boolean accountInfoRetreivedSuccessfully;
	
	@Key
	private Boolean eligibleSiteType;
	
	@Key
	private Boolean eligibleServiceDate;
	
	@Key
	private Boolean validPicProvided;

	/**
	 * The explicit null equals the default for a reference field, so it adds nothing before
	 * parsing or setRole assigns a value.
	 */
	@Key
	private String role = null;

	/**
	 * Kept apart from the unrecoverable list; this class never moves or merges entries between the
	 * two.
	 */
	@Key
	private List<String> recoverableRegistrationErrors;

	@Key
	private List<String> unrecoverableRegistrationErrors;

	@Key
	private WebAddress webAddress;

	/**
	 * Boxed, so null is possible besides true and false, and unboxing null throws
	 * NullPointerException.
	 */
	@Key
	private Boolean shouldRegister;
	
	@Key
	private String manuallyEnteredAccountNumber;

	/**
	 * Returns the error code for any errors with the account's site info.
	 * 
	 * @return a String error code
	 */
	public String getAccountInfoErrorCode() {
		return accountInfoErrorCode;
	}

	/**
	 * Sets the error code for the account's site info.
	 * 
	 * @param accountInfoErrorCode
	 */
	public void setAccountInfoErrorCode(String accountInfoErrorCode) {
		this.accountInfoErrorCode = accountInfoErrorCode;
	}

	/**
	 * Returns true if the account is marked as cancelled, otherwise false.
	 * 
	 * @return boolean true if account marked cancelled, otherwise false
	 */
	public Boolean getAccountInfoMarkedCancelled() {
		// Can also return null when the key was absent, since the field is a boxed Boolean.
		return accountInfoMarkedCancelled;
	}

	/**
	 * Sets the account's canceled status.
	 * 
	 * @param accountInfoMarkedCancelled
	 */
	public void setAccountInfoMarkedCancelled(Boolean accountInfoMarkedCancelled) {
		this.accountInfoMarkedCancelled = accountInfoMarkedCancelled;
	}

	public String getOlbppEnrollmentErrorCode() {
		return olbppEnrollmentErrorCode;
	}

	public void setOlbppEnrollmentErrorCode(String olbppEnrollmentErrorCode) {
		this.olbppEnrollmentErrorCode = olbppEnrollmentErrorCode;
	}

	public Boolean getOlbppEnrollmentIsAllowed() {
		return olbppEnrollmentIsAllowed;
	}

	public void setOlbppEnrollmentIsAllowed(Boolean olbppEnrollmentIsAllowed) {
		this.olbppEnrollmentIsAllowed = olbppEnrollmentIsAllowed;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public Boolean getShouldRegister() {
		return shouldRegister;
	}

	public void setShouldRegister(Boolean shouldRegister) {
		this.shouldRegister = shouldRegister;
	}

	public String getManuallyEnteredAccountNumber() {
		return manuallyEnteredAccountNumber;
	}

	public void setManuallyEnteredAccountNumber(String manuallyEnteredAccountNumber) {
		this.manuallyEnteredAccountNumber = manuallyEnteredAccountNumber;
	}
	
	public String getAccountInfoEligiblityCode() {
		return accountInfoEligiblityCode;
	}

	public void setAccountInfoEligiblityCode(String accountInfoEligiblityCode) {
		this.accountInfoEligiblityCode = accountInfoEligiblityCode;
	}

	public WebAddress getWebAddress() {
		return webAddress;
	}

	public void setWebAddress(WebAddress webAddress) {
		this.webAddress = webAddress;
	}

	public Boolean getValidPicProvided() {
		return validPicProvided;
	}

	public void setValidPicProvided(Boolean validPicProvided) {
		this.validPicProvided = validPicProvided;
	}

	public Boolean getEligibleServiceDate() {
		return eligibleServiceDate;
	}

	public void setEligibleServiceDate(Boolean eligibleServiceDate) {
		this.eligibleServiceDate = eligibleServiceDate;
	}

	public Boolean getEligibleSiteType() {
		return eligibleSiteType;
	}

	public void setEligibleSiteType(Boolean eligibleSiteType) {
		this.eligibleSiteType = eligibleSiteType;
	}

	public Boolean getAccountInfoRetreivedSuccessfully() {
		return accountInfoRetreivedSuccessfully;
	}

	public void setAccountInfoRetreivedSuccessfully(
			Boolean accountInfoRetreivedSuccessfully) {
		this.accountInfoRetreivedSuccessfully = accountInfoRetreivedSuccessfully;
	}

	public String getSiteType() {
		return siteType;
	}

	public void setSiteType(String siteType) {
		this.siteType = siteType;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public List<String> getRecoverableRegistrationErrors() {
		return recoverableRegistrationErrors;
	}

	public void setRecoverableRegistrationErrors(
			List<String> recoverableRegistrationErrors) {
		// Keeps the given list itself rather than a copy, so later edits by the caller show here.
		this.recoverableRegistrationErrors = recoverableRegistrationErrors;
	}

	public List<String> getUnrecoverableRegistrationErrors() {
		return unrecoverableRegistrationErrors;
	}

	public void setUnrecoverableRegistrationErrors(
			List<String> unrecoverableRegistrationErrors) {
		this.unrecoverableRegistrationErrors = unrecoverableRegistrationErrors;
	}

}
