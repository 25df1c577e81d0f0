package com.melvevio.model;

/**
 * Request body of a new emergency contact. It is a Contact, so it is written like the update and
 * delete bodies (Gson, exposed fields only); the caller fills the name, ecv and phone numbers.
 */
public class AddContactRequest extends Contact {

	private static final long serialVersionUID = 1L;
}
