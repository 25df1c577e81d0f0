/*
 * Checked exception that carries only a detail message to its catcher.
 */
package com.melvevio.exception;

public class MustUpgradeException extends Exception {
	private static final long serialVersionUID = 1L;

	public MustUpgradeException(String detailMessage) {
		super(detailMessage);
	}
}
