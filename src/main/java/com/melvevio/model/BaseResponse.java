package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * @Description:To hold business responses
 */
public class BaseResponse {

	@Key
	private List<String> blanks;
	
	@Key
	private List<String> errors;

	@Key
	private List<String> fields;
	
	@Key
	private List<String> messages;
	
	@Key
	private List<String> blank;
	
	/**
	 * 
	 * @return list of blanks
	 */
	public List<String> getBlanks() {
		return blanks;
	}

	/**
	 * 
	 * @return list of errors
	 */
	public List<String> getErrors() {
		return errors;
	}

	/**
	 * 
	 * @return list of fields
	 */
	public List<String> getFields() {
		return fields;
	}

	/** 
	 * 
	 * @return list of messages
	 */
	public List<String> getMessages() {
		return messages;
	}

	/** 
	 * 
	 * @return list of blank
	 */
	public List<String> getBlank() {
		return blank;
	}
	
	/**
	 * errors is the only list with a setter, so code can set or replace errors after parsing.
	 */
	public void setErrors(List<String> errors) {
		this.errors=errors;
		
	}
	
}
