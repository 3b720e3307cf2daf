/*
 * Declares a single no-argument callback, onSessionClosed, for implementers to handle.
 */
package com.mivaro.snmessenger.session;

public interface SecondarySessionListActivityCallback {
	
	void onSessionClosed();
}
