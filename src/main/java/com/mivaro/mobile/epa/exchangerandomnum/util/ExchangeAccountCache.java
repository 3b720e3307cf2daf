/*
 * Keeps one process-wide account record, a session cookie value and a listener in public static
 * fields, so every caller sees the same state. saveAccount replaces the cached account from a JSON
 * response, mergeAccount copies selected fields into it only when the account numbers match, and
 * clearCurrentAccount drops it. setSessionToken stores the value that readSessionToken finds in a
 * cookie store. isSessionTokenChanged later compares that stored value with a fresh cookie store,
 * and it also reports a change whenever nothing has been cached yet.
 */
package com.mivaro.mobile.epa.exchangerandomnum.util;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.model.AccountInfo;
import com.mivaro.mobile.epa.exchangerandomnum.model.AccountResponse;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * 账户信息缓存
 */
public class ExchangeAccountCache {
    /**
     * Only a getter is shown, so callers assign this public field directly.
     */
    public static ExchangeRmdNumUtil.ExchangeRmdNumListener exchangeListener;

    public static ExchangeRmdNumUtil.ExchangeRmdNumListener getExchangeListener() {
        return exchangeListener;
    }

    public static String getClientType(Context context) {
        if (context == null) {
            return null;
        }
        // A package name of "com.mivaro.mobile.epa" gives "EPP_ANDROID", and any other package
        // gives "SN_ANDROID".
        return ("com.mivaro.mobile.epa".equals(context.getPackageName()) ? "EPP" : "SN") + "_ANDROID";
    }

    public static void setCurrentAccount(AccountInfo accountInfo) {
        currentAccount = accountInfo;
    }

    public static void setSessionToken(CookieStore cookieStore) {
        // Stores null when the store has no cookie with the expected name.
        sessionToken = readSessionToken(cookieStore);
    }

    /**
     * 保存账户信息：账户号不为空时替换当前账户信息。
     */
    public static void saveAccount(JSONObject jsonObject) {
        AccountInfo accountInfo = new AccountResponse(jsonObject).accountInfo;
        // A response without an account number leaves the cache untouched, so an empty or failed
        // response cannot wipe the current account.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccountNo())) {
            currentAccount = accountInfo;
        }
    }

    public static ExchangeRmdNumInterface getCurrentAccount() {
        // When nothing is cached, each call returns a new empty AccountInfo, so callers never
        // receive null, but anything written to that object is not kept.
        return currentAccount == null ? new AccountInfo() : currentAccount;
    }

    /**
     * Null means no account is cached. It is set by setCurrentAccount, saveAccount and
     * mergeAccount, and cleared by clearCurrentAccount.
     */
    public static AccountInfo currentAccount;

    /**
     * 合并账户信息。
     * 1. 如当前无账户信息，直接保存；
     * 2. 如当前账户号相同，只修改部分属性。
     */
    public static void mergeAccount(JSONObject jsonObject) {
        AccountInfo accountInfo = new AccountResponse(jsonObject).accountInfo;
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccountNo())) {
            if (currentAccount == null) {
                currentAccount = accountInfo;
            } else if (accountInfo.getAccountNo().equals(currentAccount.getAccountNo())) {
                currentAccount.setExistLoginPwd(accountInfo.isExistLoginPwd());
                currentAccount.setUserName(accountInfo.getUserName());
                currentAccount.setUserIconURL(accountInfo.getUserIconURL());
                currentAccount.setAccountBalance(accountInfo.getAccountBalance());
                currentAccount.setLogonId(accountInfo.getLogonId());
                currentAccount.setUserInfoFull(accountInfo.isUserInfoFull());
                currentAccount.setAuthStatus(accountInfo.isAuthStatus());
                currentAccount.setAuthFlagSimple(accountInfo.getAuthFlagSimple());
                currentAccount.setCustNo(accountInfo.getCustNo());
                currentAccount.setIdType(accountInfo.getIdType());
                currentAccount.setAccountFreezeStatus(accountInfo.isAccountFreezeStatus());
                currentAccount.setIdNo(accountInfo.getIdNo());
                currentAccount.setBindMobile(accountInfo.getBindMobile());
                currentAccount.setPlicFlag(accountInfo.getPlicFlag());
                currentAccount.setCompleteInfo(accountInfo.isCompleteInfo());
                currentAccount.setExistRemainPIC(accountInfo.isExistRemainPIC());
                currentAccount.setAccountFreezeStatus(accountInfo.isAccountFreezeStatus());
                currentAccount.setExistsAdvanced(accountInfo.isExistsAdvanced());
                currentAccount.setLimitLoginStatus(accountInfo.getLimitLoginStatus());
            }
        }
    }

    /**
     * 清空账户信息
     */
    public static void clearCurrentAccount() {
        currentAccount = null;
    }

    /**
     * Cookie value captured at the last setSessionToken call, used as the baseline for
     * isSessionTokenChanged.
     */
    public static String sessionToken;

    public static boolean isSessionTokenChanged(CookieStore cookieStore) {
        // True if any one of these holds: no stored token, no cached account,
        // EpaEncrypt.hasRandomPass() is false, or the cookie differs. For example, a stored "a"
        // and a cookie "b" give true, and so does a missing cookie, because the read then yields
        // null.
        return TextUtils.isEmpty(sessionToken) || currentAccount == null || !EpaEncrypt.hasRandomPass()
                || !sessionToken.equals(readSessionToken(cookieStore));
    }

    /**
     * 从Cookie中读取ftpgs的值
     */
    public static String readSessionToken(CookieStore cookieStore) {
        List<Cookie> cookies;
        // A null store, a null list or an empty list all give null. Otherwise the first non-null
        // cookie with the matching name wins.
        if (!(cookieStore == null || (cookies = cookieStore.getCookies()) == null || cookies.isEmpty())) {
            for (Cookie cookie : cookies) {
                if (cookie != null && "ftpgs".equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }
}
