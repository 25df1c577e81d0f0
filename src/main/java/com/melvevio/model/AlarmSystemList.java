package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:To hold business response when getting alarm system list
 */
public class AlarmSystemList  extends ArrayList<AlarmSystem> {

	private static final long serialVersionUID = 1L;
	
	@Key
	private List<String> blanks;
	
	@Key
	private List<String> errors;

	/** get blank
	 * 
	 * @return list blank
	 */
	public List<String> getBlanks() {
		return blanks;
	}

	/** get errors
	 * 
	 * @return list of errors
	 */
	public List<String> getErrors() {
		return errors;
	}
}
