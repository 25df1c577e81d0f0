package com.melvevio.model;

import com.google.api.client.util.Key;

/**
 * @Description:To hold account information from a business response
 */
public class AccountInfo {

	@Key
	private String accountId;
	@Key
	private String email;
	@Key
	private String name;
	/**
	 * Although the field is named address, it holds a Name object. The parser maps the JSON
	 * address key to the Name type.
	 */
	@Key
	private Name address;
	@Key
	private Boolean showBroadviewLink;
	/**
	 * lastLogin and custStartDate are kept as the raw strings from the response and are never
	 * parsed here.
	 */
	@Key
	private String lastLogin;
	@Key
	private String phone;
	@Key
	private String billingSystem;
	@Key
	private String accountStatus;
	@Key
	private Boolean isPulse;
	@Key
	private String userName;
	@Key
	private String custStartDate;
	@Key
	private Boolean isSchedulePresent;
	
	/**
	 * 
	 * @return account id
	 */
	public String getAccountId() {
		return accountId;
	}

	/** 
	 * Set account id
	 * 
	 * @param accountId
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * 
	 * @return email
	 */
	public String getEmail() {
		return email;
	}

	/** 
	 * Set email
	 * 
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/** 
	 * Set name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return Name object
	 */
	public Name getAddress() {
		return address;
	}


	/** 
	 * Set Name object
	 * 
	 * @param address
	 */
	public void setAddress(Name address) {
		this.address = address;
	}
	
	/**
	 * 
	 * @return true if showBroadviewLink is true
	 */
	public Boolean getShowBroadviewLink() {
		return showBroadviewLink;
	}

	
	/** 
	 * Set showBroadviewLink
	 * 
	 * @param showBroadviewLink
	 */
	public void setShowBroadviewLink(Boolean showBroadviewLink) {
		this.showBroadviewLink = showBroadviewLink;
	}

	
	/** get Last Login
	 * 
	 * @return string
	 */
	public String getLastLogin() {
		return lastLogin;
	}

	/** 
	 * 
	 *  @param lastLogin
	 */
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	/**
	 * 
	 * @return string
	 */
	public String getPhone() {
		return phone;
	}

	/** 
	 * 
	 *  @param phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBillingSystem() {
		return billingSystem;
	}

	public void setBillingSystem(String billingSystem) {
		this.billingSystem = billingSystem;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
	
	/**
	 * The setter parameter is spelled ispulse, but it writes the isPulse field.
	 */
	public Boolean getIsPulse() {
		return isPulse;
	}

	public void setIsPulse(Boolean ispulse) {
		this.isPulse = ispulse;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCustStartDate() {
		return custStartDate;
	}

	public void setCustStartDate(String custStartDate) {
		this.custStartDate = custStartDate;
	}

	public Boolean getIsSchedulePresent() {
		return isSchedulePresent;
	}

	public void setIsSchedulePresent(Boolean isSchedulePresent) {
		this.isSchedulePresent = isSchedulePresent;
	}

}
