/*
 * Error payload parsed from JSON. It holds lists of blankKeys and errorKeys and a nested ErrorKey
 * object, all read-only after parsing. The fixed serialVersionUID sets its Java serialization
 * identity.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

/**
 * generic error class
 * 
 */
public class Error implements Serializable {
	private static final long serialVersionUID = 1L;

	@Key
	private List<String> blankKeys;
	@Key
	private List<String> errorKeys;
	@Key
	private ErrorKey errors;

	public List<String> getBlankKeys() {
		return blankKeys;
	}

	public List<String> getErrorKeys() {
		return errorKeys;
	}

	public ErrorKey getErrors() {
		return errors;
	}

}
