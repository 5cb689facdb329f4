/*
 * Integer result codes for operations: success, network error, metro area error, or other error.
 */
package com.lannedor.mult.util;

public class ResultCode {

	public static final int OK = 0;
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_METROAREA = 2;
	public static final int ERROR_OTHER = 3;
}
