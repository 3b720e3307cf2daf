package com.mivaro.snmessenger.search;

/**
 * One employee found by the colleague search (or read back from the employee cache): card id,
 * name, department, duty, phones, e-mail and jid, with how the person stands to the user
 * (myself, friend, blacklisted, new: the searcher's IS_* values). {@link #uinfo} holds the
 * personal mobile and work place that only the cache knows.
 */
public class SearchFrdResult {

    /** The personal details that the employee cache adds to a result. */
    public static class UserInfo {
        private String userMobile;
        private String userWorkPlace;

        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }

        public String getUserWorkPlace() {
            return userWorkPlace;
        }

        public void setUserWorkPlace(String userWorkPlace) {
            this.userWorkPlace = userWorkPlace;
        }
    }

    public final UserInfo uinfo = new UserInfo();

    private String cardID;
    private String name;
    private String department;
    private String duty;
    private String mobile;
    private String extension;
    private String email;
    private String jid;
    private int friendStatus;

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }
}
