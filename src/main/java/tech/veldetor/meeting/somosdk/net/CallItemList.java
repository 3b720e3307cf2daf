/*
 * Call-list payload: the queried uid, device and dt, plus their call items.
 */
package tech.veldetor.meeting.somosdk.net;

import java.util.List;

public class CallItemList {
    public long uid;
    public String device;
    public int dt;
    public List<CallItem> callItems;
}
