package com.lannedor.lib2.util;

/**
 * Checked exception thrown by HttpUtils.checkNetwork when there is no active connection. Callers
 * must catch or declare it.
 */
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
