package tech.veldetor.meeting.common.entity;

/**
 * Identifies one user's video in a meeting: the user, the app and the device type.
 */
public class UserKey {
    public long uid;
    public int appId;
    public int deviceType;

    public UserKey() {
    }

    public UserKey(long uid, int appId, int deviceType) {
        this.uid = uid;
        this.appId = appId;
        this.deviceType = deviceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserKey)) return false;
        UserKey other = (UserKey) o;
        return uid == other.uid && appId == other.appId && deviceType == other.deviceType;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32)) * 31 * 31 + appId * 31 + deviceType;
    }
}
