package com.lannedor.lib2.util;

/**
 * Checked exception thrown by HttpUtils.checkNetwork when there is no active connection. Callers
 * must catch or declare it.
 */
public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkException(String paramString) {
        super(paramString);
    }

    public NetworkException(Throwable paramThrowable) {
        super(paramThrowable);
    }

    public NetworkException(String paramString, Throwable paramThrowable) {
        super(paramString, paramThrowable);
    }
}
