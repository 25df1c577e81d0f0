/*
 * Checked exception that carries only a detail message to its catcher.
 */
package com.melvevio.exception;

public class MaintanenceModeException extends Exception {
	private static final long serialVersionUID = 1L;

	public MaintanenceModeException(String detailMessage) {
		super(detailMessage);
	}
}
