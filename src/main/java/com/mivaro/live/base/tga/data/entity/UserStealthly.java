/*
 * Serializable holder for a hidden user's display data: avatar, nickname, a default message and
 * the isHide flag, each with a getter and a setter.
 */
package com.mivaro.live.base.tga.data.entity;

import java.io.Serializable;

/**
 * Description:
 * 隐身人
 */
public class UserStealthly implements Serializable {
    public String avatar;
    public String nickname;
    public String msg; //默认提示消息
    public boolean isHide;//1元隐身用户的isHide 为true（直播间特效使用）

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Named isIsHide because the boolean field itself is called isHide; it returns that field
     * unchanged.
     */
    public boolean isIsHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
