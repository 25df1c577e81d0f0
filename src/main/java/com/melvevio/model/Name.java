/*
 * Wraps one JSON property, name, behind a read-only getter.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class Name {

	@Key
	private String name;


	public String getName() {
		return name;
	}
}
