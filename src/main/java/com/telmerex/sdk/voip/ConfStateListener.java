/*
 * Callbacks for conference UI updates: a feature flag, or a call's member list.
 */
package com.telmerex.sdk.voip;

import org.json.JSONArray;

public interface ConfStateListener {

	public void updateConfUI(String feature, boolean b);
	
	public void updateConfUI(String callId, JSONArray members);
}
