package com.melvevio.model;

import java.io.Serializable;

/**
 * Bank (ACH) part of a Payment. Only the type is referred to; no caller sets a value.
 */
public class ACHDetails implements Serializable {

	private static final long serialVersionUID = 1L;
}
