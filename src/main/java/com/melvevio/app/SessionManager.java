package com.melvevio.app;

import android.content.Context;

import com.melvevio.common.EnvInstance;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.model.Address;

import org.apache.log4j.Logger;

/**
 * The SessionManager maintains the application level session data,
 * stored through MelveVioPreferences.
 * 
 *
 */
public class SessionManager 
{
	
	/**
	 * Created on first use through getPreferenceInstance, not in the constructor. Every accessor
	 * goes through that method.
	 */
	private MelveVioPreferences preferenceInstance;
	Logger logger= Logger.getLogger(SessionManager.class);
	
	private Context mContext;
	
	/**
	 * Only stores the context. Preferences are opened the first time any getter or setter runs.
	 */
	public SessionManager(Context context){
		
		this.mContext = context;
	}
	
	/**
	 * Setter method to set on boolean value whether the user has Alarm Access
	 * 
	 * @param hasAlarmAccess
	 */
	public void setHasAlarmAccess(boolean hasAlarmAccess)
	{
		getPreferenceInstance().setAlarmAccess(hasAlarmAccess);
	}
	/**
	 * getter method for Alarm Access
	 */
	public boolean hasAlarmAccess()
	{
		return getPreferenceInstance().hasAlarmAccess();
	}
	
	/**
	 * getter for Bill Access
	 */
	public boolean hasBillAceess()
	{
		return getPreferenceInstance().hasBillAccess();
	}
	
	/**
	 * Setter method to set on boolean value whether the user has Bill Access
	 * 
	 * @param hasBillAceess
	 */
	public void setHasBillAceess(boolean hasBillAceess)
	{
		getPreferenceInstance().setBillAccess(hasBillAceess);
	}
	
	public boolean isPicValidated()
	{
		return getPreferenceInstance().isPicValidated();
	}
	
	/**
	 * Despite the name, this stores the given flag and does not validate anything.
	 */
	public void picValidated(boolean isPicValidated)
	{
		getPreferenceInstance().setPicValidated(isPicValidated);
	}
	
	/**
	 * Reads the EasyPay enrollment flag.
	 */
	public boolean isEnrolled()
	{
		return getPreferenceInstance().isEasyPayEnrolled();
	}
	
	public void setEnrolled(boolean isEnrolled)
	{
		getPreferenceInstance().setEasyPayEnrolled(isEnrolled);
	}
	/**
	 * Setter Method to set on boolean value whether the user has multiple addresses
	 * @param userHasMultipleAddresses
	 */
	public void setHasMultipleAddres(boolean userHasMultipleAddresses)
	{
		getPreferenceInstance().setHasMultipleAddress(userHasMultipleAddresses);
	}
	/**
	 *getter method to check user has multiple addresses
	 */
	public boolean hasMultipleAddresses()
	{
		return getPreferenceInstance().hasMultipleAddress();
	}
	/**
	 *getter method to get user current Address
	 */
	public Address getCurrentAddress() 
	{
		return getPreferenceInstance().getCurrentAddress();
	}
	
	/**
	 * Setter method for user current Address
	 * @param currentAddress
	 */
	public void setCurrentAddress(Address currentAddress) 
	{
		getPreferenceInstance().setCurrentAddress(currentAddress);
	}
	/**
	 * Setter method for session cookie
	 * @param cookie
	 */
	public void setSessionCookie(String cookie){
		getPreferenceInstance().setSessionCookie(cookie);
	}
	/**
	 * getter method for session cookie
	 */
	public String getSessionCookie(){
		return getPreferenceInstance().getSessionCookie();
	}
	
	/**
	 * Sets only the logged-in flag. The cookie is stored separately through setSessionCookie.
	 */
	public void createLoginSession(){
		getPreferenceInstance().setLoggedIn(true);
	}
	
	/**
	 * getter method to check user has logged in or not
	 */
	public boolean isLoggedIn(){
		return getPreferenceInstance().isLoggedIn();
	}
	
	/**
	 * Touches only the logged-in flag and the cookie. Access flags, the address and the
	 * environment stay stored. endSession instead calls clearSession.
	 */
	public void logout()
	{
		getPreferenceInstance().setLoggedIn(false);
		// The cookie is reset to an empty string, not null.
		getPreferenceInstance().setSessionCookie("");
	}
	public void endSession()
	{
		getPreferenceInstance().clearSession();
	}
	
	public boolean isEasyPayUpdated()
	{
		return getPreferenceInstance().isEasyPayUpdated();
	}
	
	public boolean isContactListUpdated()
	{
		return getPreferenceInstance().isContactListUpdated();
	}
	
	public boolean isBillPaymentUpdated()
	{
		return getPreferenceInstance().isBillPaymentUpdated();
	}
	
	public boolean isPMOCUpdated()
	{
		return getPreferenceInstance().isPMOCUpdated();
	}
	
	/**
	 * This and the contactListUpdated, billPaymentUpdated and pmocUpdated methods below are
	 * setters, despite reading like queries. Each stores the flag it is given.
	 */
	public void easyPayUpdated(boolean easyPayUpdated)
	{
		getPreferenceInstance().setEasyPayUpdated(easyPayUpdated);
	}
	
	public void contactListUpdated(boolean contactListUpdated)
	{
		getPreferenceInstance().setContactListUpdated(contactListUpdated);
	}
	
	public void billPaymentUpdated(boolean billPaymentUpdated)
	{
		getPreferenceInstance().setBillPaymentUpdated(billPaymentUpdated);
	}
	
	public void pmocUpdated(boolean pmocUpdated)
	{
		getPreferenceInstance().setPMOCUpdated(pmocUpdated);
	}
	public boolean isLocationChanged(){
		return getPreferenceInstance().isLocationChanged();
	}
	
	/**
	 * Setter: stores the given flag. isLocationChanged reads it back.
	 */
	public void locationChanged(boolean locationChanged){
		getPreferenceInstance().setLocationChanged(locationChanged);
	}
	
	public boolean isMTMCustomer(){
		return getPreferenceInstance().isMTMCustomer();
	}
	
	public void setMTMCustomer(boolean isMTMCustomer){
		// Stored through savetMTMCustomer and read back by isMTMCustomer.
		getPreferenceInstance().savetMTMCustomer(isMTMCustomer);
	}
	
	
	
	/**
	 * Lazily creates the preferences instance
	 */
	 private MelveVioPreferences getPreferenceInstance() {
		// Uses the context given to the constructor. Later calls reuse the same instance.
		if(preferenceInstance == null)
			preferenceInstance = new MelveVioPreferences(mContext);
		
		return preferenceInstance;
	}
	 /**
	  * getter method for EnvInstance
	  */
	public EnvInstance getEnvironment() {
		// Its type decides which check-in URL AppConfig.getMobileCheckinUrl returns. Type -1 also
		// uses its host name and port.
		return getPreferenceInstance().getEnvironment();
	}
	/**
	 * setter method for EnvInstance
	 * 
	 * @param env
	 */
	public void setEnvrionment(EnvInstance env) {
		getPreferenceInstance().setEnvrionment(env);
	}
	/**
	 * getter method for Base URL
	 */
	public String getBaseUrl() {
		return getPreferenceInstance().getBaseUrl();
	}
	/**
	 * Setter method for Base URL
	 * @param url
	 */
	public void setBaseUrl(String url) {
		getPreferenceInstance().setBaseUrl(url);
	}

	public boolean isInformixCustomer(){
		return getPreferenceInstance().isInformixCustomer();
	}
	
	public void setInformixCustomer(boolean isInformixCustomer){
		// Stored through saveInformixCustomer and read back by isInformixCustomer.
		getPreferenceInstance().saveInformixCustomer(isInformixCustomer);
	}
	
}
