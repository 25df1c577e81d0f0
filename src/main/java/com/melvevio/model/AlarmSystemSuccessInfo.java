package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * @Description:To hold business response when system setting
 */
public class AlarmSystemSuccessInfo extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Key
	private String successMessage;

	/** get successMessage
	 * 
	 * @return successMessage 
	 */
	public String getSuccessMessage() {
		return successMessage;
	}
	
}
