/*
 * Unchecked exception carrying a numeric code (default -1), a message meant for display (default
 * empty) and an arbitrary extra object in o. Lombok generates getters and setters for these
 * fields.
 */
package com.mivaro.live.pusher.server_api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LiveException extends RuntimeException {
    public int code = -1;

    public String displayMsg = "";

    public Object o;

    /**
     * No constructor passes text to RuntimeException, so getMessage() yields null; read displayMsg
     * instead.
     */
    public LiveException() {
    }

    public LiveException(int code) {
        this();

        this.code = code;
    }

    /**
     *
     * @param extra 附带一些必要对象数据 如msg
     */
    public LiveException(int code, Object extra) {
        this();

        this.code = code;
        this.o = extra;
    }

    /**
     *
     * @param displayMsg toast显示的错误
     * @param extra 附带一些必要对象数据 如msg
     */
    public LiveException(int code, String displayMsg, Object extra) {
        this();

        this.code = code;
        this.displayMsg = displayMsg;
        this.o = extra;
    }

    /**
     *
     * @param displayMsg toast显示的错误
     */
    public LiveException(int code, String displayMsg) {
        this();

        this.code = code;
        this.displayMsg = displayMsg;
    }
}
