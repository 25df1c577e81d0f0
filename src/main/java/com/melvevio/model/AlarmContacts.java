/*
 * Serializable holder for one alarm contact. It keeps the contact and link numbers, the name
 * parts, a single phone with its type and extension, a section, a flag, a password and a counter.
 * It also holds a list of phones, the location phone numbers and an index. It has no logic: every
 * accessor reads or writes one field directly.
 */
package com.melvevio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmContacts implements Serializable {

	
	/**
	 * Fixed at 1, so serialized forms stay compatible only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive, so it reads 0 until set. The same holds for ctacLinkNo, mSection, counter and
	 * mContactIndex.
	 */
	private long contactNo;
	
	private long ctacLinkNo;
	
	private String mName;
	
	private String mFirstName;
	
	private String mLastName;
	
	private String mExtension;
	
	private String mPhoneNumberType;
	
	private String mPhoneNumber;
	
	private int mSection;
	
	/**
	 * A Boolean wrapper, so getEcv can return null when never set, unlike the primitive fields.
	 */
	private Boolean ecv;
	
	private String password;
	
	private int counter;
	
	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public Boolean getEcv() {
		return ecv;
	}

	public void setEcv(Boolean ecv) {
		this.ecv = ecv;
	}
		
	/**
	 * Java serialization of this object also serializes this list and mLocationNumbers, so Phone
	 * and LocationPhoneNumbers must be Serializable whenever these are non-null.
	 */
	private ArrayList<Phone> mPhoneNumbers;
    
    private LocationPhoneNumbers mLocationNumbers;

    private int mContactIndex;

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public int getmSection() {
		return mSection;
	}

	public void setmSection(int mSection) {
		this.mSection = mSection;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
	
	public String getmFirstName() {
		return mFirstName;
	}

	public void setmFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}
	
	public String getmLastName() {
		return mLastName;
	}

	public void setmLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	public String getmPhoneNumberType() {
		return mPhoneNumberType;
	}

	public void setmPhoneNumberType(String mPhoneNumberType) {
		this.mPhoneNumberType = mPhoneNumberType;
	}
	
	public long getCtacLinkNo() {
		return ctacLinkNo;
	}

	public void setCtacLinkNo(long ctacLinkNo) {
		this.ctacLinkNo = ctacLinkNo;
	}

	public long getContactNo() {
		return contactNo;
	}

	public void setContactNo(long contactNo) {
		this.contactNo = contactNo;
	}

	public ArrayList<Phone> getmPhoneNumbers() {
		return mPhoneNumbers;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getmPhoneNumbers.
	 */
	public void setmPhoneNumbers(ArrayList<Phone> phoneNumbers) {
		this.mPhoneNumbers = phoneNumbers;
	}

	public LocationPhoneNumbers getmLocationNumbers() {
		return mLocationNumbers;
	}

	public void setmLocationNumbers(LocationPhoneNumbers mLocationNumbers) {
		this.mLocationNumbers = mLocationNumbers;
	}
	
	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public String getmExtension() {
		return mExtension;
	}

	public void setmExtension(String mExtension) {
		this.mExtension = mExtension;
	}
	
	public int getmContactIndex() {
		return mContactIndex;
	}

	public void setmContactIndex(int mContactIndex) {
		this.mContactIndex = mContactIndex;
	}	
}
