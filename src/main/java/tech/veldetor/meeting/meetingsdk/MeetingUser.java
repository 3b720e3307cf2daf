/*
 * Plain participant record with public fields and getters. Identity is uid, dt and tenantId only,
 * so two entries that differ only in mic, camera, role or deviceId compare equal and hash alike.
 * Changing one of those three identity fields while the object sits in a hash-based collection
 * hides it from lookup.
 */
package tech.veldetor.meeting.meetingsdk;

public class MeetingUser {

    public long uid;
    public int dt;
    public String deviceId;
    public int tenantId;
    public int role;
    public int mic;
    public int camera;


    public MeetingUser() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MeetingUser user = (MeetingUser) o;

        if (uid != user.uid) return false;
        if (dt != user.dt) return false;
        return tenantId == user.tenantId;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XOR-ing its high half onto its low half, then mixes
        // in dt and tenantId with the usual 31 multiplier.
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + dt;
        result = 31 * result + tenantId;
        return result;
    }

    public int getCamera() {
        return camera;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDt() {
        return dt;
    }

    public int getMic() {
        return mic;
    }

    public int getRole() {
        return role;
    }

    public int getTenantId() {
        return tenantId;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Leaves tenantId at 0 and deviceId null, so the entry equals only users whose tenant is also
     * 0.
     */
    public MeetingUser(long uid, int dt) {
        this.uid = uid;
        this.dt = dt;
    }

    public MeetingUser(long uid, int dt, int camera, int mic, int role) {
        this.uid = uid;
        this.dt = dt;
        this.camera = camera;
        this.mic = mic;
        this.role = role;
    }
}
