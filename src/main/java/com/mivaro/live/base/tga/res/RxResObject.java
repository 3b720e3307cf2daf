/*
 * ResObject tagged with a command string; DELETE and REMOVE are the two predefined values, though
 * the constructor and setter accept any string.
 */
package com.mivaro.live.base.tga.res;

public class RxResObject extends ResObject {
    public static String DELETE = "delete";
    public static String REMOVE = "remove";
    public String cmd;
    public RxResObject(String cmd){
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
