/*
 * Checked exception for network failures, carrying a message, a cause, or both, through the
 * matching Exception constructors.
 */
package com.lannedor.mult.util;

public class NetworkException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
