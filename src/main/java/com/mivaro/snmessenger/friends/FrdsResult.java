package com.mivaro.snmessenger.friends;

import com.mivaro.imengine.util.ProtocolUtils;

/**
 * One person found by shaking or by the nearby search: the server gives the jid, nickname,
 * gender, signature, portrait name and distance ("location"); the screens then set how the person
 * stands to the user (LocationFriends' IS_MYSELF, IS_OLD_FRIEND, IS_BLACKLIST_FRIEND, IS_NEW_FRIEND).
 */
public class FrdsResult {

    private String jid;
    private String name;
    private String gender;
    private String sign;
    private String photoName;
    private String location;
    private int friendstatus;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The account: the node of the jid, shown when the person has no nickname. */
    public String getSuningId() {
        return jid == null ? null : ProtocolUtils.parseName(jid);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    /** The distance from the user, as the server gave it. */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getFriendstatus() {
        return friendstatus;
    }

    public void setFriendstatus(int friendstatus) {
        this.friendstatus = friendstatus;
    }
}
