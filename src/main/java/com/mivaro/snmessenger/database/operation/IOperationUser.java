package com.mivaro.snmessenger.database.operation;

import com.mivaro.snmessenger.model.UserItem;

import java.util.List;
import java.util.Map;

/**
 * 数据库用户表操作
 *
 */
public interface IOperationUser {

    /**
     * 获取当前用户的JID
     *
     * @return 当前用户的JID
     */
    String getCurrentUserJID();


    /**
     * 获取当前用户的ID
     *
     * @return 当前用户的ID
     */
    int getCurrentUserId();

    /**
     * 获取当前用户的登录名
     *
     * @return 当前用户的登录名
     */
    String getCurrentLoginName();

    /**
     * 获取当前用户的密码
     *
     * @return 当前用户的密码
     */
    String getCurrentPassword();

    /**
     * 从IM数据库读取所有缓存用户名
     *
     * @return 账户名列表
     */
    public List<String> getAllLoginNames();

    /**
     * 获取缓存的所有用户名及其密码、头像
     *
     * @return 所有帐户名及对应信息
     */
    public Map<String, String[]> getAllLoginNameAndPwdPhotos();

    /**
     * 获取当前用户的设置
     *
     * @return 当前用户的设置
     */
    UserItem getCurrentUserSetting();

    /**
     * 保存用户的登陆信息
     *
     * @param userItem UserItem对象
     */
    void saveUserLoginInfo(UserItem userItem);


    /**
     * 保存用户头像
     *
     * @param portraitPath 头像地址
     * @param loginName    用户账号
     * @return 用户头像
     */
    String saveUserPhoto(String portraitPath, String loginName);

    /**
     * 保存用户的签名
     *
     * @param signture 用户签名
     */
    void saveUserSignature(String signture);

    /**
     * 保存用户的密码
     *
     * @param password 用户密码
     */
    void saveUserPassword(String password);

    /**
     * 保存用户绑定的号码
     *
     * @param phoneNo 绑定号码
     */
    void saveUserBindingPhoneNo(String phoneNo);

    /**
     * 保存用户的区域
     *
     * @param area 区域信息
     */
    void saveUserArea(String area);

    /**
     * 保存用户的性别
     *
     * @param gender 用户性别
     */
    void saveUserSex(boolean gender);

    /**
     * 保存用户的昵称
     *
     * @param nickName 用户昵称
     */
    void saveUserNickName(String nickName);
}
