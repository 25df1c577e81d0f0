/*
 * Checked exception that carries only a detail message to its catcher.
 */
package com.melvevio.exception;

public class ShouldUpgradeException extends Exception{
	private static final long serialVersionUID = 1L;

	public ShouldUpgradeException(String detailMessage) {
		super(detailMessage);
	}
}
