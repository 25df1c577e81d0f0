/*
 * Bundles notification, contact and paperless option data with blanks and errors string lists, all
 * bound by @Key. Setters replace lists and the option by reference without copying. Blanks and
 * errors have only getters, so only parsing fills them.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class PreferenceData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private List<String> blanks;
	@Key
	private List<String> errors;
	@Key
	private List<PMOCNotification> notifications;
	/**
	 * Package-private, unlike its neighbours, so other classes in this package can read or replace
	 * it without the accessors.
	 */
	@Key
	List<PMOCContact> contacts;
	@Key
	private PaperlessOption paperlessOption;

	public List<PMOCContact> getContacts()
	{
		return contacts;
	}

	public void setContacts(List<PMOCContact> contacts)
	{
		this.contacts = contacts;
	}

	public List<String> getBlanks()
	{
		return blanks;
	}

	public List<String> getErrors()
	{
		return errors;
	}

	public List<PMOCNotification> getNotifications() {
		return notifications;
	}
	
	public void setNotifications(List<PMOCNotification> notifications) {
		this.notifications = notifications;
	}

    public PaperlessOption getPaperlessOption() {
        return paperlessOption;
    }

    public void setPaperlessOption(PaperlessOption paperlessOption) {
        this.paperlessOption = paperlessOption;
    }
}
