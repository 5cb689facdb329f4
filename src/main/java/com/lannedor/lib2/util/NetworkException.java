/*
 * Checked exception signalling that no network connection is available. HttpUtils.checkNetwork
 * throws it, and it can carry a message, a cause or both.
 */
package com.lannedor.lib2.util;

public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
