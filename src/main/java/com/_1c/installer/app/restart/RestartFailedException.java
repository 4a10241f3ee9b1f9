package com._1c.installer.app.restart;

/**
 * Exception provides out the information that restart of some application failed
 */
public class RestartFailedException extends RuntimeException {

	/**
	 * Unchecked, so it propagates from restart without being declared.
	 */
	public RestartFailedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public RestartFailedException(final String message) {
		super(message);
	}
}
