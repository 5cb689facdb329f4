package com.lannedor.lib2.util;

/**
 * Common globals for constants
 */
public class Constants {

	/**
	 * Result receiver general key
	 */
	public static final String KEY_RESULT_RECEIVER = "result_receiver";

	/**
	 * Error code key
	 */
	public static final String KEY_ERROR_CODE = "error_code";

	/**
	 * New request operation
	 */
	public static final int STATE_RUNNING = 0;

	/**
	 * Operation has finished
	 */
	public static final int STATE_FINISHED = 1;

	/**
	 * Operation has finished with error
	 */
	public static final int STATE_ERROR = 2;

}
