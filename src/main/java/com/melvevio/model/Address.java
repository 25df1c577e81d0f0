package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

/**
 * A service address of the user. webAddressId identifies it to the address service and is boxed,
 * so it stays null for addresses that have no web address yet (as in registration). current marks
 * the address the session works on, and privileges lists what the user may do there.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private String addressLine1;

	@Key
	private String city;

	@Key
	private String state;

	@Key
	private String zip;

	@Key
	private Long webAddressId;

	@Key
	private boolean current;

	@Key
	private List<String> privileges;

	/**
	 * @return the addressLine1
	 */
	public String getAddressLine1() {
		return addressLine1;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the zip
	 */
	public String getZip() {
		return zip;
	}

	/**
	 * @return the webAddressId
	 */
	public Long getWebAddressId() {
		return webAddressId;
	}

	/**
	 * @return the current
	 */
	public boolean getCurrent() {
		return current;
	}

	/**
	 * @return the privileges
	 */
	public List<String> getPrivileges() {
		return privileges;
	}
}
