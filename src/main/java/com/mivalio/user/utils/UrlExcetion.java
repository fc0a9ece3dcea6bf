/*
 * Unchecked exception holding only a message; callers need no throws clause.
 */
package com.mivalio.user.utils;

public class UrlExcetion extends RuntimeException{
	private static final long serialVersionUID = 1L;

	public UrlExcetion(final String message) {
        super(message);
    }
}
