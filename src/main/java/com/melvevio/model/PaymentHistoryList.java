/*
 * Acts as a plain list of PaymentHistoryItem entries and also carries blanks and errors string
 * lists as @Key fields. Their getters return the stored lists, or null if never set.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistoryList extends ArrayList<PaymentHistoryItem>
{
	private static final long serialVersionUID=1L;
	
	@Key
	private List<String> blanks;
	@Key
	private List<String> errors;
	
	public List<String> getBlanks()
	{
		return blanks;
	}
	
	public List<String> getErrors()
	{
		return errors;
	}

	
}
