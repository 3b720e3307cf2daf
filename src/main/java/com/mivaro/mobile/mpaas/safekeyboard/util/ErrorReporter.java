/*
 * Forwards an error code and message to the handler registered with SNSafeKeyboard, and drops the
 * report when none is set.
 */
package com.mivaro.mobile.mpaas.safekeyboard.util;

import com.mivaro.mobile.mpaas.safekeyboard.SNSafeKeyboard;

public final class ErrorReporter {
	
	/**
	 * 
	 * @param errocCode  error code
	 * @param errorMsg	error description
	 */

	public static void reportError(String errocCode, String errorMsg) {

		if (SNSafeKeyboard.getOnReceiveKeyboardError() != null) {
			SNSafeKeyboard.getOnReceiveKeyboardError().handleError(errocCode, errorMsg);
		}
	}

}
