/*
 * Serializable holder of a reply with error text, success and status codes, challenge fields and a
 * newCaptcha flag.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;

public class PassportResp implements Serializable {

    /**
     * Reached through getError_msg and setError_msg, whose names differ from the field name.
     */
    public String errorMsg;
    public int success;
    public String gt;
    public String challenge;
    /**
     * Read through isNew_captcha and written through setNew_captcha.
     */
    public boolean newCaptcha;
    public int status;

    public String getChallenge() {
        return challenge;
    }

    public String getError_msg() {
        return errorMsg;
    }

    public String getGt() {
        return gt;
    }

    public int getStatus() {
        return status;
    }

    public int getSuccess() {
        return success;
    }

    public boolean isNew_captcha() {
        return newCaptcha;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setError_msg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public void setNew_captcha(boolean newCaptcha) {
        this.newCaptcha = newCaptcha;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Prints only errorMsg, under the label error_msg, and status; every other field is left out.
     */
    @Override
    public String toString() {
        return "PassportResp{" +
                "error_msg='" + errorMsg + '\'' +
                ", status=" + status +
                '}';
    }

    public boolean isSuccess() {
        return false;
    }
}
