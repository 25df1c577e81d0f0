/*
 * Empty serializable type with no fields or methods. SiteRegistration keeps its unrecoverable
 * errors as a plain string list instead.
 */
package com.melvevio.model;

import java.io.Serializable;

public class UnrecoverableRegistrationErrors implements Serializable {

    private static final long serialVersionUID = 1L;
}
