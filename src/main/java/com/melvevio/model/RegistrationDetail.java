/*
 * Carries a user's registration form data, per-site registration results and flow flags, with
 * every field bound to a JSON key by @Key. Accessors read and replace values directly, with no
 * validation or copying. The Boolean flags are boxed, so each can be null as well as true or
 * false. The errors field has no accessor and is reached only through the parser, while
 * customErrors is set in code.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class RegistrationDetail implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Key
	private String accountNumber;
	@Key
	private String firstName;
	@Key
	private String lastName;
	@Key
	private String sitePhone;
	@Key
	private String billingZipCode;
	@Key
	private String emailAddress;
	/**
	 * Stored separately from emailAddress; this class never compares the two.
	 */
	@Key
	private String confirmEmailAddress;
	@Key
	private String securityPassword;
	@Key
	private String password;
	/**
	 * Stored separately from password; no comparison happens here.
	 */
	@Key
	private String confirmPassword;
	@Key
	private String question1;
	@Key
	private String secretAnswer1;
	@Key
	private CustomerTypes customerTypes;
	/**
	 * Boxed: an absent key leaves null, and unboxing that null in a condition throws
	 * NullPointerException.
	 */
	@Key
    private Boolean siteUsageChecked;
	@Key
    private Boolean readyToGenerateWebUser;
	@Key
	private Boolean cannotProceed;
	/**
	 * One SiteRegistration per entry of the parsed array. The setter keeps the caller's list
	 * itself, so later changes to that list show here.
	 */
	@Key
	private List<SiteRegistration> siteRegistrations;
	@Key
    private Boolean originatedByCsr;
	/**
	 * Declared as Object so it accepts whatever JSON value shape arrives. Serializing this object
	 * succeeds only if that value is itself serializable.
	 */
	@Key
	private Object errors;
	@Key
	private List<String> customErrors;
	
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getSitePhone() {
		return sitePhone;
	}
	public void setSitePhone(String sitePhone) {
		this.sitePhone = sitePhone;
	}
	public String getBillingZipCode() {
		return billingZipCode;
	}
	public void setBillingZipCode(String billingZipCode) {
		this.billingZipCode = billingZipCode;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getConfirmEmailAddress() {
		return confirmEmailAddress;
	}
	public void setConfirmEmailAddress(String confirmEmailAddress) {
		this.confirmEmailAddress = confirmEmailAddress;
	}
	public String getSecurityPassword() {
		return securityPassword;
	}
	public void setSecurityPassword(String securityPassword) {
		this.securityPassword = securityPassword;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getConfirmPassword() {
		return confirmPassword;
	}
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
	public String getQuestion1() {
		return question1;
	}
	public void setQuestion1(String question1) {
		this.question1 = question1;
	}
	public String getSecretAnswer1() {
		return secretAnswer1;
	}
	public void setSecretAnswer1(String secretAnswer1) {
		this.secretAnswer1 = secretAnswer1;
	}
	public Boolean getSiteUsageChecked() {
		return siteUsageChecked;
	}
	public void setSiteUsageChecked(Boolean siteUsageChecked) {
		this.siteUsageChecked = siteUsageChecked;
	}
	public CustomerTypes getCustomerTypes() {
		return customerTypes;
	}
	public void setCustomerTypes(CustomerTypes customerTypes) {
		this.customerTypes = customerTypes;
	}
	public Boolean getReadyToGenerateWebUser() {
		return readyToGenerateWebUser;
	}
	public void setReadyToGenerateWebUser(Boolean readyToGenerateWebUser) {
		this.readyToGenerateWebUser = readyToGenerateWebUser;
	}
	public Boolean getCannotProceed() {
		return cannotProceed;
	}
	public void setCannotProceed(Boolean cannotProceed) {
		this.cannotProceed = cannotProceed;
	}
	public List<SiteRegistration> getSiteRegistrations() {
		return siteRegistrations;
	}
	public void setSiteRegistrations(List<SiteRegistration> siteRegistrations) {
		this.siteRegistrations = siteRegistrations;
	}
	public Boolean getOriginatedByCsr() {
		return originatedByCsr;
	}
	public void setOriginatedByCsr(Boolean originatedByCsr) {
		this.originatedByCsr = originatedByCsr;
	}
	/**
	 * Despite the parameter name, this sets customErrors and leaves the Object errors field
	 * unchanged.
	 */
	public void setCustomErrors(List<String> errors) {
		this.customErrors = errors;	
	}
	public List<String> getCustomErrors() {
		return customErrors;
	}
}
