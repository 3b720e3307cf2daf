/*
 * Generic server reply of code, message and payload; only code 0 counts as success, and the
 * data-only constructor leaves code at 0.
 */
package tech.veldetor.meeting.somosdk.net;

public class ResponseBean<T> {
    public int code;
    public String msg;
    public T data;
    public boolean isSuccess() {
        return code == 0;
    }
    public ResponseBean() {
    }

    public ResponseBean(int code) {
        this.code = code;
    }

    public ResponseBean(T data) {
        this.data = data;
    }
}
