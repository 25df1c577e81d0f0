/*
 * Yard sign order response holding one success flag, which stays false when the JSON omits it.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class OrderYardSignSuccess extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Key
	private boolean success;
	
	public OrderYardSignSuccess() {
		
	}
	
	public boolean getSuccess() {
		return success;
	}
}
