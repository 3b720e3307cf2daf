/*
 * One call record from the call-list query, with its status code.
 */
package tech.veldetor.meeting.somosdk.net;

public class CallItem {
    public long id;
    public String data;
    public long stamp;
    public long mid;
    public long uid;
    public long peer;
    public int status;
}
