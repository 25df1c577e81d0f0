/*
 * Each constant's @Value string equals its name for data mapping.
 */
package com.melvevio.model;

import com.google.api.client.util.Value;

public enum BankAccountType {
	@Value("Checking")
	Checking,
	@Value("Savings")
	Savings
}
