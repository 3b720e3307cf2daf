/*
 * Reads and writes rows of the local user table through the Android ContentResolver at
 * Users.CONTENT_URI, both for the logged-in account and for accounts stored earlier. A row whose
 * current_user column is 0 counts as the current user: updateToCurrentUser sets every other row to
 * 1, and the save and getCurrent methods filter on current_user = 0. saveUserLoginInfo merges a
 * UserItem into the table, inserting a row for an unknown jid or updating an existing one only
 * when a compared field differs. The current user's id, jid and display name are cached in static
 * fields that the getters fill lazily and the account switch resets. Query failures are logged and
 * turned into null, -1, empty or default results instead of being thrown.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.imengine.entity.XMPPAccount;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.model.GlobalKeys;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.Users;
import com.mivaro.snmessenger.model.UserItem;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.BasicSecurity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * User数据库操作类
 */
public class OperationUser implements IOperationUser
{

    /**
     * Set from SnApp.getAppContext() rather than from the factory's argument; the save and
     * getCurrent methods reach the ContentResolver through it.
     */
    private Context mContext = null;

    /** for changing login account. */
    public static final int CURRENT_USER_ID_DEFAULT_VALUE = -2;

    /** for update local database user table：current_user field. */
    private static int sUid = CURRENT_USER_ID_DEFAULT_VALUE;

    /** for login user icon. */
    private String mRemotePhotoPath = null;
    
    /**
     * Cached jid of the current user. The value "0" means it has not been loaded yet, which makes
     * getCurrentUserJID query the table. getCurrentUserSetting overwrites it, and the account
     * switch sets it straight from the XMPP account.
     */
    private static String sUserJid = "0";
    
    /**
     * Cached display name of the current user. An empty value makes getCurrentUserName query
     * again. It is filled together with the jid by getCurrentUserJID and getCurrentUserSetting,
     * and the account switch clears it.
     */
    private static String sUserName = "";

    private static final String TAG = OperationUser.class.getSimpleName();

    /**
     * The single shared instance. mStatus and mRemotePhotoPath live on it, so every caller sees
     * the values left by the last saveUserLoginInfo.
     */
    private static OperationUser sOperationUser = null;

    /**
     * The context argument is ignored and the application context from SnApp is stored instead, so
     * the instance is the same whichever context created it.
     */
    private OperationUser(Context context)
    {
        super();
        mContext = SnApp.getAppContext();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * context passed on later calls has no effect.
     */
    public static OperationUser getOperationUserInstance(Context context)
    {
        if (null == sOperationUser)
        {
            sOperationUser = new OperationUser(context);
        }
        return sOperationUser;
    }

    /**
     * Columns read by getUserDetailInfoByUID and getCurrentUserSetting. Both look each column up
     * by name with getColumnIndex, so the order here does not matter, but any column read there
     * must be listed here.
     */
    private static final String[] USER_DETAIL_INFO_PROJECTION = new String[] {
            "_id", "display_name", "jid", "login_name", "password", "sex",
            "area", "binding_phone", "email", "qq", "signature",
            "local_photo_path", "remote_photo_path", "is_add_friend_need_verify",
            "suning_id", "company_number", "company_department", "company_email",
            "company_extension", "company_mobile", "company_position",
            "company_workplace", "company_code", "user_mobile",
    };

    /** record login user icon status. */
    private int mStatus = 0;

    /** Save login information, the register login binding information to database. **/
    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserLoginInfo(com.mivaro.snmessenger.model.UserItem)
     */
    @Override
    public void saveUserLoginInfo(UserItem userItem)
    {
        // A null item skips all database work but still reaches the icon broadcast at the end of
        // the method.
        if (null != userItem)
        {
            // Reset before setSaveLoginInfoToDB recomputes it. 0 means no compared field changed,
            // 1 means a profile field changed, and 2 means the remote photo path changed; 2
            // overrides 1.
            mStatus = 0;
            String jid = userItem.getJid();
            // Returns -1 when no row has this jid. When several rows match, the one with the
            // lowest current_user value is taken, which is the current row.
            int uid = getUserIdByJID(mContext, jid);
            // Builds the values and, as a side effect, sets mStatus and mRemotePhotoPath by
            // comparing the item against the stored row for uid. It must run before mStatus is
            // read below.
            ContentValues values = setSaveLoginInfoToDB(uid, jid, userItem);
            try
            {
                if (uid != -1)
                {
                    // An existing row is written only when a difference was found, so a repeated
                    // login with identical data performs no update.
                    if (mStatus != 0)
                    {
                        updateLoginInfoFromDB(mContext, values, uid);
                    }
                } else
                {
                    // Only a new row needs the jid; an existing row already has it and is updated
                    // by _id. The new id is parsed from the Uri returned by the insert, or is -1
                    // when the insert fails.
                    values.put("jid", jid);
                    uid = (int) insertLoginInfoToDB(mContext, values);
                }
                // With a single row there is nothing to demote. With two or more rows, the saved
                // row gets current_user 0 and all the others get 1.
                if (getUserCount(mContext) > 1)
                {
                    updateToCurrentUser(mContext, uid);
                }
            } catch (Exception e)
            {
                LogX.e(TAG, e);
            }
        }
        // broadcast user info changed.
        EventUtils.broadcastUserIconUpdate();
    }

    /**
     * Copies each non-empty field of userItem into ContentValues, so an empty incoming field never
     * overwrites a stored value. Empty strings are normalised to "" in the locals so they can be
     * compared with the stored item. Sex and company number are always written.
     */
    private ContentValues setSaveLoginInfoToDB(int uid, String jid, UserItem userItem)
    {
        int status = 0;
        String remotePhotoPath;

        UserItem loginItem = null;
        // Without a stored row, loginItem stays null, status stays 0 and the values are used for
        // an insert.
        if (uid != -1)
        {
            loginItem = getUserDetailInfoByUID(uid);// Get the login user detail
                                                    // information from local DB.
        }
        String openfirePwd = userItem.getOpenfirePwd();
        String nickName = userItem.getNickName();// Get the user nickname.
        String loginName = userItem.getLoginName();// Get the login name from userItem.
        String password = userItem.getPassword();// Get the login password from userItem.
        String bindingPhoneNumber = userItem.getBindingPhoneNumber();// Get the binding phone
                                                                     // number.
        String email = userItem.getEmail();// Get the user email number.
        String qq = userItem.getQq();// Get the user qq number.
        int sex = userItem.getSex();
        int addFriendNeedVerifyFlag = userItem.getIsAddFriendNeedVerify();
        String area = userItem.getArea();
        String signature = userItem.getSignature();// Get the user signature data.
        remotePhotoPath = userItem.getRemotePhotoPath();
        String suningId = userItem.getSuningID(); // Get the login user suningid.
        int companyNumber = userItem.getCompanyNumber();//Get the company id
        String companyDepartment = userItem.getCompanyDepartment();//Get the user department
        String companyDuty = userItem.getCompanyDuty();//Get the user duty
        String companyMobile = userItem.getCompanyMobile();//Get the user company mobile
        String companyExtension = userItem.getCompanyExtension();//Get the user extension
        String companyEmail = userItem.getCompanyEmail();//Get the user email
        String companyWorkPlace = userItem.getCompanyWorkPlace();//Get the user workPlace
        String companyCode = userItem.getCompanyCode();//Get the user companyCode
        String userMobile = userItem.getUserMobile();//Get the user mobile
        ContentValues values = new ContentValues();
        values.put("sex", sex);
        values.put("company_number", companyNumber);
        // A value of -1 from the item means the flag is unknown, so the column is left untouched.
        if (-1 != addFriendNeedVerifyFlag)
        {
            values.put("is_add_friend_need_verify", addFriendNeedVerifyFlag);
        }
        // Each optional string follows the same pattern: it is put when non-empty, and otherwise
        // the local is set to "". This way an incoming null and an incoming "" are compared the
        // same way below.
        if (!TextUtils.isEmpty(openfirePwd))
        {
            values.put("openfire_pwd", openfirePwd);
        }else{
            openfirePwd = "";
        }
        if (!TextUtils.isEmpty(nickName))
        {
            values.put("display_name", nickName);
        }else{
            nickName = "";
        }
        if (!TextUtils.isEmpty(loginName))
        {
            values.put("login_name", loginName);
        }else{
            loginName = "";
        }
        if (!TextUtils.isEmpty(password))
        {
            values.put("password", password);
        }else{
            password = "";
        }
        if (!TextUtils.isEmpty(bindingPhoneNumber))
        {
            values.put("binding_phone", bindingPhoneNumber);
        }else{
            bindingPhoneNumber = "";
        }
        if (!TextUtils.isEmpty(email))
        {
            values.put("email", email);
        }else{
            email = "";
        }
        if (!TextUtils.isEmpty(qq))
        {
            values.put("qq", qq);
        }else{
            qq = "";
        }
        if (!TextUtils.isEmpty(area))
        {
            values.put("area", area);
        }else{
            area = "";
        }
        // Unlike the other strings, signature is checked only for null. An empty signature is
        // therefore written and can clear a stored one.
        if (null != signature)
        {
            values.put("signature", signature);
        }else{
            signature = "";
        }
        if (!TextUtils.isEmpty(remotePhotoPath))
        {
            values.put("remote_photo_path", remotePhotoPath);
        }else{
            remotePhotoPath = "";
        }
        if (!TextUtils.isEmpty(suningId))
        {
            values.put("suning_id", suningId);
        }else{
            suningId = "";
        }
        if (!TextUtils.isEmpty(companyDepartment))
        {
            values.put("company_department", companyDepartment);
        }else{
            companyDepartment = "";
        }
        if (!TextUtils.isEmpty(companyDuty))
        {
            values.put("company_position", companyDuty);
        }else{
            companyDuty = "";
        }
        if (!TextUtils.isEmpty(companyMobile))
        {
            values.put("company_mobile", companyMobile);
        }else{
            companyMobile = "";
        }
        if (!TextUtils.isEmpty(companyExtension))
        {
            values.put("company_extension", companyExtension);
        }else{
            companyExtension = "";
        }
        if (!TextUtils.isEmpty(companyEmail))
        {
            values.put("company_email", companyEmail);
        }else{
            companyEmail = "";
        }
        // Workplace and user mobile are written when present but are not normalised and are left
        // out of the change check below. If only these fields change, status stays 0, and for an
        // existing row saveUserLoginInfo then skips the update.
        if (!TextUtils.isEmpty(companyWorkPlace))
        {
            values.put("company_workplace", companyWorkPlace);
        }
        if (!TextUtils.isEmpty(companyCode))
        {
            values.put("company_code", companyCode);
        }else{
            companyCode = "";
        }
        if (!TextUtils.isEmpty(userMobile))
        {
            values.put("user_mobile", userMobile);
        }
        // The else-if chain stops at the first differing field, because only whether something
        // changed matters, not which field. Example: stored nickname "Ann", incoming "Bo", same
        // photo path gives status 1.
        if (null != loginItem)
        {
            if (!TextUtils.equals(openfirePwd, loginItem.getOpenfirePwd()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(nickName, loginItem.getNickName()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(loginName, loginItem.getLoginName()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(password, loginItem.getPassword()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(bindingPhoneNumber, loginItem.getBindingPhoneNumber()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(email, loginItem.getEmail()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(qq, loginItem.getQq()))
            {
                status = 1;
            }
            else if (sex != loginItem.getSex())
            {
                status = 1;
            }
            else if (addFriendNeedVerifyFlag != loginItem.getIsAddFriendNeedVerify())
            {
                status = 1;
            }
            else if (!TextUtils.equals(area, loginItem.getArea()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(signature, loginItem.getSignature()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(suningId, loginItem.getSuningID()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(companyDepartment, loginItem.getCompanyDepartment()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(companyDuty, loginItem.getCompanyDuty()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(companyMobile, loginItem.getCompanyMobile()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(companyExtension, loginItem.getCompanyExtension()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(companyEmail, loginItem.getCompanyEmail()))
            {
                status = 1;
            }
            else if (!TextUtils.equals(companyCode, loginItem.getCompanyCode()))
            {
                status = 1;
            }
            // Checked separately after the chain, so a photo change sets status 2 even when
            // another field also changed. For example, a new nickname plus a new photo gives 2,
            // not 1.
            if (!TextUtils.equals(remotePhotoPath, loginItem.getRemotePhotoPath()))
            {
                status = 2;
            }
        }
        // Both results are handed back through instance fields rather than the return value, so
        // the caller must read mStatus right after this call.
        mStatus = status;
        mRemotePhotoPath = remotePhotoPath;
        return values;
    }

    /**
     * Format the local photo pathname of the given user and image.
     * @param jid The user jid.
     * @param imageRes The image resource.
     * @return The pathname.
     */
    public static String formatLocalPhotoPath(String jid, String imageRes)
    {
        return formatUserPhotoPathName(jid, imageRes);
    }

    /**
     * Builds an absolute .jpg path inside the directory from GlobalKeys. The file name is
     * BasicSecurity.convertUniqueString applied to the jid normalised by LoginUtils.rightJid, with
     * imageRes appended.
     */
    private static String formatUserPhotoPathName(String jid, String imageRes)
    {
        return new File(GlobalKeys.getSAVElOCALsELFpHOTOpATH(), BasicSecurity
                .convertUniqueString(LoginUtils.rightJid(jid)+imageRes)
                + ".jpg").getAbsolutePath();
    }
    
    /** save remote path , and then broadcast to update UI. */
    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserPhoto(java.lang.String, java.lang.String)
     */
    @Override
    public String saveUserPhoto(String jid, String remotePhotoPath)
    {
        // Writes to whichever row is current (current_user 0), not to a row looked up by the jid
        // argument. The path is returned unchanged, and the broadcast tells listeners to reload
        // the icon.
        ContentValues values = new ContentValues();
        values.put("remote_photo_path", remotePhotoPath);
        updateCurrentUser(mContext, values);
        // broadcast user info changed.
        EventUtils.broadcastUserIconUpdate();
        return remotePhotoPath;
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserNickName(java.lang.String)
     */
    @Override
    public void saveUserNickName(String nickName)
    {
        ContentValues values = new ContentValues();
        values.put("display_name", nickName);
        updateCurrentUser(mContext, values);
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserSex(boolean)
     */
    @Override
    public void saveUserSex(boolean isFeMale)
    {
        ContentValues values = new ContentValues();
        // Female is stored as 2, anything else as 1.
        values.put("sex", isFeMale ? 2 : 1);
        updateCurrentUser(mContext, values);
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserSignature(java.lang.String)
     */
    @Override
    public void saveUserSignature(String sig)
    {
        ContentValues values = new ContentValues();
        values.put("signature", sig);
        updateCurrentUser(mContext, values);
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserArea(java.lang.String)
     */
    @Override
    public void saveUserArea(String area)
    {
        ContentValues values = new ContentValues();
        values.put("area", area);
        updateCurrentUser(mContext, values);
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserBindingPhoneNo(java.lang.String)
     */
    @Override
    public void saveUserBindingPhoneNo(String phoneNo)
    {
        ContentValues values = new ContentValues();
        values.put("binding_phone", phoneNo);
        updateCurrentUser(mContext, values);
    }
    public void clearUserBindingPhoneNo(){
    	ContentValues values = new ContentValues();
        // Stores an empty string rather than null. A later saveUserLoginInfo with an empty phone
        // will not overwrite it, since empty incoming fields are skipped there.
        values.put("binding_phone", "");
        updateCurrentUser(mContext, values);
    }
    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#saveUserPassword(java.lang.String)
     */
    @Override
    public void saveUserPassword(String password)
    {
        ContentValues values = new ContentValues();
        values.put("password", password);
        updateCurrentUser(mContext, values);
    }

    public void saveUserOpenfirePwd(String openfirePwd)
    {
        // openfire_pwd is not in USER_DETAIL_INFO_PROJECTION, so this value is read back only
        // through getCurrentUserOpenfirePwd or getCurrentUserLoginJIDANDTempPwd.
        ContentValues values = new ContentValues();
        values.put("openfire_pwd", openfirePwd);
        updateCurrentUser(mContext, values);
    }
 
    public void saveUserWorkPlace(String workPlace)
    {
        ContentValues values = new ContentValues();
        values.put("company_workplace", workPlace);
        updateCurrentUser(mContext, values);
    }
    
    public void saveUserCompanyCode(String companyCode)
    {
        ContentValues values = new ContentValues();
        values.put("company_code", companyCode);
        updateCurrentUser(mContext, values);
    }
    
    public void saveUserMobile(String mobile)
    {
        ContentValues values = new ContentValues();
        values.put("user_mobile", mobile);
        updateCurrentUser(mContext, values);
    }
    
    public String getCurrentPhoneNumber()
    {
        Cursor cursor = null;
        String phoneNo = null;
        try
        {
            cursor = getCurrentUserInfoBase(mContext, new String[] {
                    "binding_phone"
            });
            // If more than one row is current, the loop keeps the value of the last one. With no
            // current row or a failed query, the result is null.
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    phoneNo = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return phoneNo == null ? null : phoneNo;
    }

    /**
     * Return whether current user need to verify when other user add friend 当前用户添加朋友是否需要验证
     * @return value: true，need false，need not.
     */
    public boolean getCurrentUserAddFriendNeedVerifyFlag()
    {
        Cursor cursor = null;
        // Defaults to true (verification needed) when there is no current row or the query fails.
        boolean flag = true;
        try
        {
            cursor = getCurrentUserInfoBase(mContext, new String[] {
                    "is_add_friend_need_verify"
            });
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    // The column is inverted relative to the return value: a stored 1 means no
                    // verification is needed and 0 means it is needed.
                    // saveCurrentUserAddFriendNeedVerify writes the same coding.
                    if (1 == cursor.getInt(0))
                    {
                        flag = false;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Set whether current user need to verify when other user add friend 设置当前用户添加朋友是否需要验证
     * @param isNeedVerify value: true，need false，need not.
     */
    public void saveCurrentUserAddFriendNeedVerify(boolean isNeedVerify)
    {
        ContentValues values = new ContentValues();
        int isNeedVerifyInt = 0;
        // true is stored as 0 and false as 1, matching how getCurrentUserAddFriendNeedVerifyFlag
        // reads the column back.
        if (!isNeedVerify)
        {
            isNeedVerifyInt = 1;
        }
        values.put("is_add_friend_need_verify", isNeedVerifyInt);
        updateCurrentUser(mContext, values);
    }

    /**
     * Get the specified user detail information by the Uid. 通过userId获取特定用户信息
     * @param userId The user id.
     * @return Returns the user detail information item.
     */
    public UserItem getUserDetailInfoByUID(int userId)
    {
        // Stays null when no row has this _id or the query throws. Otherwise it holds every column
        // read below, with uId taken from the argument.
        UserItem userItem = null;
        Cursor cursor = null;
        try
        {
            cursor = getUserInfoByUID(mContext, userId, USER_DETAIL_INFO_PROJECTION);

            // Only the first matching row is read.
            if (null != cursor && cursor.moveToFirst())
            {
                String nickName = cursor.getString(cursor.getColumnIndex("display_name"));
                String jid = cursor.getString(cursor.getColumnIndex("jid"));
                String loginName = cursor.getString(cursor.getColumnIndex("login_name"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String bindingPhoneNumber = cursor.getString(cursor
                        .getColumnIndex("binding_phone"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String qq = cursor.getString(cursor.getColumnIndex("qq"));
                String signature = cursor.getString(cursor.getColumnIndex("signature"));
                String remotePhotoPath = cursor.getString(cursor
                        .getColumnIndex("remote_photo_path"));
                String suningId = cursor.getString(cursor.getColumnIndex("suning_id"));
                int companyNumber = cursor.getInt(cursor.getColumnIndex("company_number"));
                String companyDepartment = cursor.getString(cursor.getColumnIndex("company_department"));
                String companyEmail = cursor.getString(cursor.getColumnIndex("company_email"));
                String companyExtension = cursor.getString(cursor.getColumnIndex("company_extension"));
                String companyMobile = cursor.getString(cursor.getColumnIndex("company_mobile"));
                String companyDuty = cursor.getString(cursor.getColumnIndex("company_position"));
                String companyWorkPlace = cursor.getString(cursor.getColumnIndex("company_workplace"));
                String companyCode = cursor.getString(cursor.getColumnIndex("company_code"));
                String userMobile = cursor.getString(cursor.getColumnIndex("user_mobile"));

                userItem = new UserItem();
                userItem.setArea(area);
                userItem.setBindingPhoneNumber(bindingPhoneNumber);
                userItem.setEmail(email);
                userItem.setJid(jid);
                userItem.setLoginName(loginName);
                userItem.setNickName(nickName);
                userItem.setPassword(password);
                userItem.setRemotePhotoPath(remotePhotoPath);
                userItem.setQq(qq);
                userItem.setSex(sex);
                userItem.setSignature(signature);
                userItem.setuId(userId);
                userItem.setSuningID(suningId);
                userItem.setCompanyNumber(companyNumber);
                userItem.setCompanyDepartment(companyDepartment);
                userItem.setCompanyDuty(companyDuty);
                userItem.setCompanyEmail(companyEmail);
                userItem.setCompanyExtension(companyExtension);
                userItem.setCompanyMobile(companyMobile);
                userItem.setCompanyWorkPlace(companyWorkPlace);
                userItem.setCompanyCode(companyCode);
                userItem.setUserMobile(userMobile);
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return userItem;
    }

    /**
     * 
     * getCurrentUserSetting(Get the current user detail information.)
     * @return item
     */
    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#getCurrentUserSetting()
     */
    @Override
    public UserItem getCurrentUserSetting()
    {
        Cursor cursor = null;
        UserItem item = null;
        try
        {
            cursor = getCurrentUserInfoBase(mContext, USER_DETAIL_INFO_PROJECTION);
            if (null != cursor && cursor.moveToFirst())
            {
                int uid = cursor.getInt(cursor.getColumnIndex("_id"));
                // Besides building the item, this refreshes sUid, sUserJid and sUserName from the
                // current row. Later getCurrentUserId and getCurrentUserJID calls can then return
                // the cached values without querying.
                sUid = uid;
                String nickName = cursor.getString(cursor.getColumnIndex("display_name"));
                String jid = cursor.getString(cursor.getColumnIndex("jid"));
                sUserJid = jid;
                sUserName = nickName;
                String loginName = cursor.getString(cursor.getColumnIndex("login_name"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                String area = cursor.getString(cursor.getColumnIndex("area"));
                String bindingPhoneNumber = cursor.getString(cursor.getColumnIndex("binding_phone"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String qq = cursor.getString(cursor.getColumnIndex("qq"));
                String signature = cursor.getString(cursor.getColumnIndex("signature"));
                String remotePhotoPath = cursor.getString(cursor.getColumnIndex("remote_photo_path"));
                String suningId = cursor.getString(cursor.getColumnIndex("suning_id"));
                int companyNumber = cursor.getInt(cursor.getColumnIndex("company_number"));
                String companyDepartment = cursor.getString(cursor.getColumnIndex("company_department"));
                String companyEmail = cursor.getString(cursor.getColumnIndex("company_email"));
                String companyExtension = cursor.getString(cursor.getColumnIndex("company_extension"));
                String companyMobile = cursor.getString(cursor.getColumnIndex("company_mobile"));
                String companyDuty = cursor.getString(cursor.getColumnIndex("company_position"));
                String companyWorkPlace = cursor.getString(cursor.getColumnIndex("company_workplace"));
                String companyCode = cursor.getString(cursor.getColumnIndex("company_code"));
                String userMobile = cursor.getString(cursor.getColumnIndex("user_mobile"));

                item = new UserItem();
                item.setArea(area);
                item.setBindingPhoneNumber(bindingPhoneNumber);
                item.setEmail(email);
                item.setJid(jid);
                item.setLoginName(loginName);
                item.setNickName(nickName);
                item.setPassword(password);
                item.setRemotePhotoPath(remotePhotoPath);
                item.setQq(qq);
                item.setSex(sex);
                item.setSignature(signature);
                item.setuId(uid);
                item.setSuningID(suningId);
                item.setCompanyNumber(companyNumber);
                item.setCompanyDepartment(companyDepartment);
                item.setCompanyDuty(companyDuty);
                item.setCompanyEmail(companyEmail);
                item.setCompanyExtension(companyExtension);
                item.setCompanyMobile(companyMobile);
                item.setCompanyWorkPlace(companyWorkPlace);
                item.setCompanyCode(companyCode);
                item.setUserMobile(userMobile);
            }

        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Query the current user data record, return the uid The reference value constant
     * CURRENT_USER_ID_DEFAULT_VALUE Can be used for changing user login.
     * 查询当前用户数据库的记录，返回的uId参考值常量CURRENT_USER_ID_DEFAULT_VALUE 可用于用户切换登录用户
     * @return
     */
    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#getCurrentUserId()
     */
    @Override
    public int getCurrentUserId()
    {
        Cursor cursor = null;
        // Queries only while sUid holds the -2 sentinel. Once set, the value is returned as is
        // until getCurrentUserSetting or the account switch changes it. With no current row it
        // stays -2, and every call queries again.
        if (sUid == CURRENT_USER_ID_DEFAULT_VALUE)
        {
            try
            {
                cursor = getCurrentUserInfoBase(mContext, new String[] {
                    "_id"
                });
                if (null != cursor && cursor.moveToFirst())
                {
                    sUid = cursor.getInt(0);
                }
            } catch (Exception e)
            {
                LogX.e(TAG, e);
            } finally
            {
                if (null != cursor)
                {
                    cursor.close();
                }
            }
        }
        return sUid;
    }

    /**
     * Get user JID. 获取JID
     */
    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#getCurrentUserJID()
     */
    @Override
    public String getCurrentUserJID()
    {
        Cursor cursor = null;
        // Cache check against the "0" sentinel. The query also fills sUserName, so a later
        // getCurrentUserName can skip its own query.
        if (TextUtils.equals(sUserJid, "0"))
        {
            try
            {
                cursor = getCurrentUserInfoBase(mContext, new String[] {
                    "jid", "display_name"
                });
                if (null != cursor && cursor.moveToFirst())
                {
                    do
                    {
                        // With several current rows the last one wins. If there is no current row,
                        // the sentinel "0" is returned.
                        sUserJid = cursor.getString(0);
                        sUserName = cursor.getString(1);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e)
            {
                LogX.e(TAG, e);
            } finally
            {
                if (null != cursor)
                {
                    cursor.close();
                }
            }
        }
        return sUserJid;
    }
    
    public String getCurrentUserName()
    {
        Cursor cursor = null;
        // Re-queries whenever the cached name is null or empty, so a current user with an empty
        // display name causes a query on every call.
        if (TextUtils.isEmpty(sUserName))
        {
            try
            {
                cursor = getCurrentUserInfoBase(mContext, new String[] {
                    "display_name"
                });
                if (null != cursor && cursor.moveToFirst())
                {
                    do
                    {
                        sUserName = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e)
            {
                LogX.e(TAG, e);
            } finally
            {
                if (null != cursor)
                {
                    cursor.close();
                }
            }
        }
        return sUserName;
    }
    
    public String getCurrentUserOpenfirePwd()
    {
        Cursor cursor = null;
        String openfirePwd = null;
        // Not cached, unlike the jid and name: every call queries. The result is null without a
        // current row, and the last current row wins if there are several.
        try
        {
            cursor = getCurrentUserInfoBase(mContext, new String[] {
                "openfire_pwd"
            });
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    openfirePwd = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return openfirePwd;
    }

    public Map<String, String> getCurrentUserLoginJIDANDTempPwd()
    {
        // Returns a one-entry map from the current jid to its openfire_pwd, or null when there is
        // no current row or the query fails. Only the first current row is used.
        Map<String, String> map = null;
        Cursor cursor = null;
        try
        {
            cursor = getCurrentUserInfoBase(mContext, new String[] {
                    "jid", "openfire_pwd"
            });
            if (null != cursor && cursor.moveToFirst())
            {
                String jid = cursor.getString(0);
                String pwd = cursor.getString(1);
                map = new HashMap<String, String>();
                map.put(jid, pwd);
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return map;
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#getCurrentLoginName()
     */
    @Override
    public String getCurrentLoginName()
    {
        Cursor cursor = null;
        // Read fresh on each call; the result is null when no row is current or the query throws.
        String loginName = null;
        try
        {
            cursor = getCurrentUserInfoBase(mContext, new String[] {
                "login_name"
            });
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    loginName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return loginName;
    }

    /**
     * get Current Password.
     */
    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#getCurrentPassword()
     */
    @Override
    public String getCurrentPassword()
    {
        Cursor cursor = null;
        String password = null;
        try
        {
            cursor = getCurrentUserInfoBase(mContext, new String[] {
                    "password"
            });
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    password = cursor.getString(0);
                } while (cursor.moveToNext());
            }

        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return password;
    }
    
    public String getCurrentPhotoRemotePath()
    {
        Cursor cursor = null;
        // Reads the stored remote_photo_path of the current row; local_photo_path is not consulted
        // here.
        String remotePhotoPath = null;
        try
        {
            cursor = getCurrentUserInfoBase(mContext, new String[] {
                "remote_photo_path"
            });
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    remotePhotoPath = cursor.getString(0);
                } while (cursor.moveToNext());
            }

        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return remotePhotoPath;
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#getAllLoginNames()
     */
    @Override
    public List<String> getAllLoginNames()
    {
        // Lists login_name from every row, current or not, in the provider's default order. Null
        // names are kept, and on failure the list is empty rather than null.
        List<String> allLoginNameList = new ArrayList<String>();
        Cursor cursor = null;
        try
        {
            cursor = mContext.getContentResolver().query(Users.CONTENT_URI, new String[] {
                "login_name"
            }, null, null, null);
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    String loginName = cursor.getString(0);
                    allLoginNameList.add(loginName);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return allLoginNameList;
    }

    /* (non-Javadoc)
     * @see com.mivaro.snmessenger.database.operation.IOperationUser#getAllLoginNameAndPwdPhotos()
     */
    @Override
    public Map<String, String[]> getAllLoginNameAndPwdPhotos()
    {
        // Maps each login name to {password, local_photo_path}. When rows share a login name,
        // later rows overwrite earlier ones, so only the last is kept. Returns an empty map on
        // failure.
        Map<String, String[]> allLoginNamePWDMap = new HashMap<String, String[]>();
        Cursor cursor = null;
        try
        {
            cursor = mContext.getContentResolver().query(Users.CONTENT_URI, new String[] {
                    "login_name", "password", "local_photo_path"
            }, null, null, null);
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    String loginName = cursor.getString(0);
                    String pwd = cursor.getString(1);
                    String photoPath = cursor.getString(2);
                    String[] pwdAndPhotoArray = new String[] {
                            pwd, photoPath
                    };
                    allLoginNamePWDMap.put(loginName, pwdAndPhotoArray);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return allLoginNamePWDMap;
    }

    /**
     * Looks up _id for a jid, sorting by current_user ascending so that, when the jid occurs in
     * several rows, the row marked current (0) comes first. Returns -1 when nothing matches or the
     * query fails.
     */
    private int getUserIdByJID(Context context, String jid)
    {
        int userId = -1;
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(Users.CONTENT_URI, new String[] {
                "_id"
            }, "jid = ? ", new String[] {
                jid
            }, "current_user");
            if (null != cursor && cursor.moveToFirst())
            {
                userId = cursor.getInt(0);
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * Inserts a row and returns the id parsed from the last path segment of the returned Uri. A
     * null Uri or an exception gives -1.
     */
    private long insertLoginInfoToDB(Context context, ContentValues update)
    {
        Uri uri = null;
        try
        {
            uri = context.getContentResolver().insert(Users.CONTENT_URI, update);

            if (null != uri)
            {
                return ContentUris.parseId(uri);
            }

        } catch (Exception e)
        {
            LogX.e(TAG, e);
        }
        return -1;
    }

    /**
     * Updates the row with this _id. Failures are only logged, so callers cannot tell whether
     * anything was written.
     */
    private void updateLoginInfoFromDB(Context context, ContentValues update, int uid)
    {
        try
        {
            context.getContentResolver().update(Users.CONTENT_URI, update, "_id = ? ",
                    new String[] {
                        String.valueOf(uid)
                    });
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        }
    }

    /**
     * Counts every row with an unfiltered query over all columns. Returns 0 when the cursor is
     * null or the query throws.
     */
    private int getUserCount(Context context)
    {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(Users.CONTENT_URI, null, null, null, null);
            if (null != cursor) { return cursor.getCount(); }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Makes uid the only current row: first every other row gets current_user 1, then this row
     * gets 0. The two updates are separate calls, so between them no row is current; if the first
     * one throws, the second is skipped.
     */
    private void updateToCurrentUser(Context context, int uid)
    {
        ContentValues valuesExcept = new ContentValues();
        valuesExcept.put("current_user", 1);
        ContentValues valuesSpecial = new ContentValues();
        valuesSpecial.put("current_user", 0);
        try
        {
            context.getContentResolver().update(Users.CONTENT_URI, valuesExcept, "_id != ? ",
                    new String[] {
                String.valueOf(uid)
            });
            context.getContentResolver().update(Users.CONTENT_URI, valuesSpecial, "_id = ? ",
                    new String[] {
                String.valueOf(uid)
            });
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        }
    }

	/**
	 * change current login user
	 * 
	 * @param context
	 */
    public void updateToCurrentUser(Context context)
    {
        // Switches the current row to the jid of the logged-in XMPP account. The id lookup runs
        // before the demotion below, while the old current_user values still decide the order
        // among duplicate rows.
        String jid = XMPPAccount.getUid(context);
        int uid = getUserIdByJID(context, jid);
        ContentValues valuesExcept = new ContentValues();
        valuesExcept.put("current_user", 1);
        ContentValues valuesSpecial = new ContentValues();
        valuesSpecial.put("current_user", 0);
        try
        {
            // Demotes by jid rather than by _id, so every row with a different jid becomes
            // non-current while rows with this jid are left alone here.
            context.getContentResolver().update(Users.CONTENT_URI, valuesExcept, "jid != ? ",
                    new String[] {
                jid
            });
            // An existing row is marked current and its id cached. Otherwise a bare row holding
            // only the jid and current_user 0 is inserted.
            if (uid != -1)
            {
                context.getContentResolver().update(Users.CONTENT_URI, valuesSpecial, "jid = ? ",
                        new String[] {
                    jid
                });
                sUid = uid;
            } else
            {
                valuesSpecial.put("jid", jid);
                context.getContentResolver().insert(Users.CONTENT_URI, valuesSpecial);
                // The new row's id is not known here, so the cache is reset to -2 and
                // getCurrentUserId will query for it.
                sUid = CURRENT_USER_ID_DEFAULT_VALUE;
            }
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        }
        // Runs even if the updates failed. The jid cache takes the account jid, and the name cache
        // is cleared so getCurrentUserName reads it again.
        sUserJid = jid;
        sUserName = "";
    }

    /**
     * Applies the values to every row with current_user = 0. If no row is current, nothing is
     * written and no error is reported.
     */
    private void updateCurrentUser(Context context, ContentValues update)
    {
        try
        {
            context.getContentResolver().update(Users.CONTENT_URI, update, "current_user = 0",
                    null);
        } catch (Exception e)
        {
            LogX.e(TAG, e);
        }
    }

    /**
     * Returns an open cursor over the current rows, possibly null. Callers must close it, as each
     * one here does in its finally block.
     */
    private Cursor getCurrentUserInfoBase(Context context, String[] projection)
    {
        return context.getContentResolver().query(Users.CONTENT_URI, projection,
                "current_user = 0", null, null);
    }

    /**
     * Cursor over the row with this _id, using the caller's projection. The caller closes it.
     */
    private Cursor getUserInfoByUID(Context context, int userId, String[] userDetailInfoProjection)
    {
        return context.getContentResolver().query(Users.CONTENT_URI,
                userDetailInfoProjection, "_id = ? ", new String[] {
                    String.valueOf(userId)
                }, null);
    }
    
    /**
     * Get remote photo path from login name
     * @param context
     * @param loginName
     * @param loginNameType
     * @param companyCode
     * @return
     */
    public String getRemotePathByLoginName(Context context,String loginName,int loginNameType,String companyCode){
        // Finds a remote photo path for a login name. Type 1 matches binding_phone. Type 2 matches
        // login_name together with company_code and returns null when no company code is given.
        // Any other type leaves the selection empty, so every row is queried.
        Cursor cursor = null;
        String remotePath = null;
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = null;
        if(TextUtils.isEmpty(loginName)){
            return remotePath;
        }
        if(loginNameType==1){
            selection.append("binding_phone").append("=?");
            selectionArgs = new String[]{loginName};
        }else if(loginNameType==2){
            if(!TextUtils.isEmpty(companyCode)){
                selection.append("login_name").append("=? and ").append("company_code").append("=?");
                selectionArgs = new String[]{loginName, companyCode};
            }else{
                return remotePath;
            }
        }
        try {
            cursor = context.getContentResolver().query(Users.CONTENT_URI, new String[]{"remote_photo_path"}, selection.toString(), selectionArgs, null);
            if(null!=cursor){
                if(cursor.moveToFirst()){
                    do{
                        remotePath = cursor.getString(0);
                        // The loop stops at the first non-empty path. If every matching row has an
                        // empty path, the last row's value is returned, which may be "" or null.
                        // Example: rows holding "" then "p1" return "p1".
                        if(!TextUtils.isEmpty(remotePath)){
                            break;
                        }
                    }while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }finally{
            if(null!=cursor){
                cursor.close();
            }
        }
        return remotePath;
    }
}
