/*
 * Asks the server over HTTP to change a user's phone number. On success it brings local state in
 * line: the contact's business telephone in the database and the login phone stored in app
 * preferences. Each listed server result code maps to its own Handler message. A missing response
 * maps to 115, so the caller can tell no reply apart from a refused change.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.SharedPreferences;
import android.os.Handler;

import com.mivaro.imengine.entity.http.ChangePhoneNumberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ChangePhoneNumberRunnable extends BusinessRunnable {
    /**
     * Values for mFlag, which is passed unchanged into the request; run() itself never branches on
     * it.
     */
    public static final int FLAG_INIT = 0;
    public static final int FLAG_FORCE_CHANGE = 1;
    public static final int FLAG_VERIFY = 2;
    private Handler mHandler;
    private String mUser;
    private String mPassword;
    private String mMobile;
    private String mCode;
    private int mFlag;

    public ChangePhoneNumberRunnable(Handler handler, String user, String password, String mobile, String code, int flag) {
        mHandler = handler;
        mUser = user;
        mPassword = password;
        mMobile = mobile;
        mCode = code;
        mFlag = flag;
    }

    @Override
    public void run() {
        ChangePhoneNumberEntity res = HttpExecutorManager
                .changePhoneNumber(mUser, mPassword, mMobile, mCode, mFlag);
        if (res != null) {
            switch (res.getCode()) {
                case 0://Succeed
                    // The contact table is only touched when a database exists, so a success
                    // before the database is ready still updates preferences and notifies the
                    // Handler.
                    if (SnApp.hasDatabase()) {
                        ContactStorage.updateBusinessTelephone(mUser, mMobile);
                    }
                    SharedPreferences.Editor editor = SharedPreferencesManager
                            .getAppSharedPreferences(SnApp.getAppContext()).edit();
                    editor.putString("login_phone", mMobile);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so sending the Handler message is not held up by storage.
                    editor.apply();
                    mHandler.sendEmptyMessage(383);
                    break;
                // Codes 10001 to 10005 each get a distinct message; for example 10003 becomes 386,
                // while an unlisted code such as 10006 falls to 388.
                case 10001:
                    mHandler.sendEmptyMessage(384);
                    break;
                case 10002:
                    mHandler.sendEmptyMessage(385);
                    break;
                case 10003:
                    mHandler.sendEmptyMessage(386);
                    break;
                case 10004:
                    mHandler.sendEmptyMessage(387);
                    break;
                case 10005:
                    mHandler.sendEmptyMessage(1031);
                    break;
                default://Other errors
                    mHandler.sendEmptyMessage(388);
                    break;
            }
        } else {
            mHandler.sendEmptyMessage(115);
        }
    }
}
