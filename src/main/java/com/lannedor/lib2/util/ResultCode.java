package com.lannedor.lib2.util;

/**
 * Codes of operation result 
 */
public class ResultCode {
	/**
	 * Zero means success; the following values are separate error codes.
	 */
	public static final int OK = 0;
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_METROAREA = 2;
	public static final int ERROR_OTHER = 3;
}
