package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

/**
 * A named notification group of the communication preferences ("Primary", "Billing",
 * "Service") with the contacts that receive it.
 */
public class PMOCNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private String name;

	@Key
	private List<PMOCContact> contacts;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the contacts
	 */
	public List<PMOCContact> getContacts() {
		return contacts;
	}

	/**
	 * @param contacts the contacts to set
	 */
	public void setContacts(List<PMOCContact> contacts) {
		this.contacts = contacts;
	}
}
