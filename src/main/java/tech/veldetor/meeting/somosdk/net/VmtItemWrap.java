/*
 * queryMeetingInfo payload: the meeting id, held here as an int, and its VmtItem, with bean
 * accessors.
 */
package tech.veldetor.meeting.somosdk.net;

public class VmtItemWrap {
    private int mid;
    private VmtItem vmt;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public VmtItem getVmt() {
        return vmt;
    }

    public void setVmt(VmtItem vmt) {
        this.vmt = vmt;
    }
}
