/*
 * An ArrayList of Address entries that also carries the response's blanks and errors lists through
 * @Key fields.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class AddressList extends ArrayList<Address> {
	private static final long serialVersionUID = -3601079936352909441L;
	
	@Key
	private List<String> blanks;
	
	@Key
	private List<String> errors;

	public List<String> getBlanks() {
		return blanks;
	}

	public List<String> getErrors() {
		return errors;
	}
	
	
}
