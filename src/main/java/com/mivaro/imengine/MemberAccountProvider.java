/*
 * Reports and clears a login state kept as cookies: isEnabled builds a PersistentCookieStore on
 * the stored context and returns true when it holds at least one cookie, and removeAccountInfo
 * clears that store and returns true.
 */
package com.mivaro.imengine;

import android.content.Context;

public class MemberAccountProvider {
    private Context mContext;
    private static MemberAccountProvider mInstance = null;
    protected MemberAccountProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Only the context of the first call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized MemberAccountProvider getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MemberAccountProvider(context);
        }

        return mInstance;
    }

    public boolean isEnabled() {
        boolean result = false;
        PersistentCookieStore sgPersistentCookieStore = new PersistentCookieStore(mContext);
        if(sgPersistentCookieStore.getCookies().size()>0)
            result=true;

        return result;
    }

    public boolean removeAccountInfo() {
        boolean result = false;
        PersistentCookieStore sgPersistentCookieStore = new PersistentCookieStore(mContext);
        sgPersistentCookieStore.clear();
        result = true;
        return result;
    }
}
