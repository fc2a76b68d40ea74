package com.tornenix.yixin;

import android.content.Context;
import android.content.Intent;

/**
 * common utilities method and constants.
 */
public final class CommonUtilities {
	public static final String SENDER_ID = "YOUR_SENDER_ID"; // Place here your
															// Google project id

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.test.gcmtest.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * tag.
	 */
	public static final String TAG = "GCMDemo";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Any receiver registered for DISPLAY_MESSAGE_ACTION gets this broadcast, and it must read
		// the text under the EXTRA_MESSAGE key.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
