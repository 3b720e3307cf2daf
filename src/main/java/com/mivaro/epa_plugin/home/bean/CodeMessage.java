/*
 * Plain holder pairing an integer code with a message string; both fields are public, also
 * readable through getters, and stay unset with the no-argument constructor.
 */
package com.mivaro.epa_plugin.home.bean;

public class CodeMessage {
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int code;
    public String message;

    public CodeMessage(){

    }

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
