/*
 * Serializable option with a Boolean enrolled flag, which is null when absent, and a pending value
 * kept as text. Both fields are package-visible as well as exposed through getters and setters.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class PaperlessOption implements Serializable {
    
	private static final long serialVersionUID = 1L;
	
	@Key
	Boolean enrolled;
	
	@Key
	String pending;
	
	
	public Boolean getEnrolled() {
		return enrolled;
	}
	public void setEnrolled(Boolean enrolled) {
		this.enrolled = enrolled;
	}
	public String getPending() {
		return pending;
	}
	public void setPending(String pending) {
		this.pending = pending;
	}
	

}
