/*
 * Reads the current user's authentication flag and logon state, and hands auto-login off to the
 * account module. isLogon picks its source by entry path: the logon SDK when the screen was
 * entered from EPA, otherwise whether the shared user has a non-empty logon id.
 */
package com.mivaro.mobile.epa.ebuyredpacket.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.accountmodule.accountdagger.AccountAutoLoginListener;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketEntryHelp;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.logon.LogonSdkManager;

public class AutoLoginUtils {

	public static final String NOT_AUTH = "01";

	/**
	 * Maps a null flag to "", so callers never need a null check.
	 */
	public static String getAuthFlag() {
		return ExchangeRmdNumUtil.getUser().getAuthFlagSimple() != null ? ExchangeRmdNumUtil.getUser()
				.getAuthFlagSimple() : "";
	}

	public static boolean getAuthstate() {
		// Authenticated means a non-empty flag other than NOT_AUTH. For example, "" and "01" give
		// false, and any other value gives true.
		return !TextUtils.isEmpty(getAuthFlag()) && !NOT_AUTH.equals(getAuthFlag());
	}

	public static boolean isLogon() {
		if (EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
			return LogonSdkManager.isLogon();
		} else {
			return !TextUtils.isEmpty(ExchangeRmdNumUtil.getUser().getLogonId());
		}
	}

	public static void autoLogin(Context mContext,final AccountAutoLoginListener accountAutoLoginListener) {
		EPAModule.getIntance(mContext).getAccount_interface().gotoNeedLogon(mContext, accountAutoLoginListener);
	}
}
