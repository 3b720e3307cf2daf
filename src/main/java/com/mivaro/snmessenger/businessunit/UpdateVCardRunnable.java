/*
 * Edits one field of the logged-in user's card on the server and, on success, writes the same
 * value into ContactStorage under that account's uid. The type chosen at construction decides
 * which of the seven editVCard arguments receives the value; the other six stay null. Results
 * reach the Handler as 174 with the value in obj and the type in arg1, or as 175 with the type in
 * arg1. A response status code of 999 gives the empty message 674 instead.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.EditVCardEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class UpdateVCardRunnable extends BusinessRunnable {

    private static final String TAG = UpdateVCardRunnable.class.getSimpleName();

    /** 签名 */
    public static final int TYPE_UPDATE_SIGNATURE = 1;
    /** 头像 */
    public static final int TYPE_UPDATE_PHOTO = 2;
    /** 常用地址 */
    public static final int TYPE_UPDATE_LOCATION = 3;
    /** 常用座机 */
    public static final int TYPE_UPDATE_OTHER_PHONE = 4;
    /** 姓名 */
    public static final int TYPE_UPDATE_NAME = 5;
    /** 常用地区 */
    public static final int TYPE_UPDATE_AREA = 0;
    /** 更新勋章 */
    public static final int TYPE_UPDATE_USER_MEDAL_ID = 6;

    /**
     * Selects both which editVCard argument is filled and which ContactStorage update runs; values
     * outside 0 to 6 fail before any request is made.
     */
    private int mType;

    private Handler mHandler;

    /** 根据不同情况对应：头像url/签名/地址/座机/姓名等string-key */
    private String mUpdateValue;

    public UpdateVCardRunnable(Handler handler, int type, String updateValue) {
        this.mHandler = handler;
        mType = type;
        mUpdateValue = updateValue;
    }

    @Override
    public void run() {
        // A single Message is built up front and sent once by whichever path uses it; the status
        // 999 path sends an empty message instead.
        Message message = new Message();
        if (!SnApp.getApplication().isLoginOK()) {
            message.arg1 = mType;
            message.what = 175;
            mHandler.sendMessage(message);
            return;
        }

        // All seven start null so that exactly one, set by the switch below, carries the value
        // into editVCard.
        String signature = null;
        String portrait = null;
        String personalPhone = null;
        String staffName = null;
        String location = null;
        String area = null;
        String userMedalId = null;

        switch (mType) {
        case TYPE_UPDATE_AREA:
            area = mUpdateValue;
            break;
        case TYPE_UPDATE_LOCATION:
            location = mUpdateValue;
            break;
        case TYPE_UPDATE_NAME:
            staffName = mUpdateValue;
            break;
        case TYPE_UPDATE_OTHER_PHONE:
            personalPhone = mUpdateValue;
            break;
        case TYPE_UPDATE_PHOTO:
            portrait = mUpdateValue;
            break;
        case TYPE_UPDATE_SIGNATURE:
            signature = mUpdateValue;
            break;
        case TYPE_UPDATE_USER_MEDAL_ID:
            userMedalId = mUpdateValue;
            break;
        // An unknown type, for example 7, logs a warning and sends 175 with arg1 7 without
        // contacting the server.
        default:
            LogX.w(TAG, "Edit Vcard failed.Unknown update type:" + mType);
            message.what = 175;
            message.arg1 = mType;
            mHandler.sendMessage(message);
            return;
        }

        EditVCardEntity vCardEntity = HttpExecutorManager.editVCard(signature, personalPhone, portrait, location,
                area, staffName, userMedalId);
        // Status code 999 is checked before isSuccess, so it yields 674 rather than 175 and leaves
        // ContactStorage untouched.
        if (null != vCardEntity && vCardEntity.getStatusCode() == 999) {
            // 用户token过期
            mHandler.sendEmptyMessage(674);
            return;
        }
        if (null == vCardEntity || !vCardEntity.isSuccess()) {
            message.what = 175;
            message.arg1 = mType;
            mHandler.sendMessage(message);
            return;
        } else {
            // Local storage is written only after the server reports success; the default branch
            // is not reached, because unknown types already returned above.
            switch (mType) {
            case TYPE_UPDATE_AREA:
                ContactStorage.updateArea(LoginAccountManager.getAccount().getUid(), mUpdateValue);
                break;
            case TYPE_UPDATE_LOCATION:
                ContactStorage.updateOffice(LoginAccountManager.getAccount().getUid(), mUpdateValue);
                break;
            case TYPE_UPDATE_NAME:
                ContactStorage.updateStaffName(LoginAccountManager.getAccount().getUid(), mUpdateValue);
                break;
            case TYPE_UPDATE_OTHER_PHONE:
                ContactStorage.updatePersonalPhone(LoginAccountManager.getAccount().getUid(), mUpdateValue);
                break;
            case TYPE_UPDATE_PHOTO:
                ContactStorage.updatePortrait(LoginAccountManager.getAccount().getUid(), mUpdateValue);
                break;
            case TYPE_UPDATE_SIGNATURE:
                ContactStorage.updateSignature(LoginAccountManager.getAccount().getUid(), mUpdateValue);
                break;
            case TYPE_UPDATE_USER_MEDAL_ID:
                ContactStorage.updateUserMedalId(LoginAccountManager.getAccount().getUid(), mUpdateValue);
                break;
            default:
                break;
            }

            // arg1 tells the receiver which field changed; for example, type 2 arrives with the
            // portrait value as obj.
            message.what = 174;
            message.obj = mUpdateValue;
            message.arg1 = mType;
            mHandler.sendMessage(message);
        }
    }

}
