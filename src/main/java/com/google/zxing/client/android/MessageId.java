/*
 * Integer codes for messages in a decode and preview loop, valued 1000 to 1006, each constant
 * distinct.
 */
package com.google.zxing.client.android;

public interface MessageId  {

	public static final int decode_succeeded = 1000;
	public static final int decode_failed = 1003;

	public static final int decode = 1001;

	public static final int quit = 1002;

	public static final int return_scan_result = 1005;

	public static final int launch_product_query = 1006;

	public static final int restart_preview = 1004;

}
