/*
 * Meeting record inside VmtItemWrap, holding an owner uid, timing fields, integer flags and pptUrl
 * and videoUrl strings.
 */
package tech.veldetor.meeting.somosdk.net;

public class VmtItem {
    public long id;
    public String code;
    public long uid;
    public long start;
    public long start3;
    public long end;
    public int status;
    public int locked;
    public int avd;
    public long shareId;
    public int dt;
    public int tenant;
    public String pptUrl;
    public String videoUrl;
}
