/*
 * Pairs a password with a sessionCheck flag, both bound by @Key and set by callers through
 * setters. The boxed Boolean stays null unless set.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

public class PicChallengeRequest
{
    @Key
    private String  password;
    @Key
    private Boolean sessionCheck;
    
    
    public Boolean getSessionCheck() {
		return sessionCheck;
	}

	public void setSessionCheck(Boolean sessionCheck) {
		this.sessionCheck = sessionCheck;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
