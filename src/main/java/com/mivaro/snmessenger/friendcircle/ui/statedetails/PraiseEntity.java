/*
 * Holds the uid and nickname of one user who praised a post, as a mutable pair with getters and
 * setters; nothing here checks or derives either value.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

public class PraiseEntity {

    private String mPraiseUid;
    private String mPraiseNickName;

    public PraiseEntity(String uid, String nick) {
        this.mPraiseUid = uid;
        this.mPraiseNickName = nick;
    }

    public String getPraiseNickName() {
        return mPraiseNickName;
    }

    public String getPraiseUid() {
        return mPraiseUid;
    }

    public void setPraiseNickName(String mPraiseNickName) {
        this.mPraiseNickName = mPraiseNickName;
    }

    public void setPraiseUid(String mPraiseUid) {
        this.mPraiseUid = mPraiseUid;
    }
}
