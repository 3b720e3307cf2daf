/*
 * Creates an Apache SSLSocketFactory trusting a keystore bundled as the raw resource named linkus,
 * loaded in the platform's default KeyStore type with KEY_PASS; any failure is logged and null is
 * returned.
 */
package com.telmerex.sdk.utils;

import android.content.Context;

import com.telmerex.sdk.aouth.Connection;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLCustomSocketFactory extends SSLSocketFactory {

	private static final String TAG = "SSLCustomSocketFactory";
	private static final String KEY_PASS = "YOUR_KEYSTORE_PASSWORD";

	public SSLCustomSocketFactory(KeyStore truststore) throws Throwable {
		super(truststore);
	}

	public static SSLSocketFactory getSocketFactory(Context context) {
		try {
			// getIdentifier returns 0 when no such resource exists, and openRawResource then
			// throws, which ends in the null return below.
			int id = context.getResources().getIdentifier("linkus", "raw", context.getPackageName());
			InputStream ins = context.getResources().openRawResource(id);
			String type = KeyStore.getDefaultType();
			KeyStore trustStore = KeyStore.getInstance(type);
			try {
				trustStore.load(ins, KEY_PASS.toCharArray());
			} finally {
				ins.close();
			}
			return new SSLCustomSocketFactory(trustStore);
		} catch (Throwable e) {
			Connection.getInstance().print(TAG, e.getMessage());
		}
		return null;
	}
}
