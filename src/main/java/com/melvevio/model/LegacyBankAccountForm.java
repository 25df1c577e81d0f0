package com.melvevio.model;

import java.io.Serializable;

/**
 * Bank account part of LegacyEasypayForm. Only the type is referred to; no caller sets a value.
 */
public class LegacyBankAccountForm implements Serializable {

	private static final long serialVersionUID = 1L;
}
