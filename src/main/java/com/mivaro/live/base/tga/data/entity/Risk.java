/*
 * Describes a risk-control verdict attached to a response: a policy value, a result code and
 * message, plus an Extra holding a token and a captcha string.
 */
package com.mivaro.live.base.tga.data.entity;

import java.io.Serializable;

public class Risk implements Serializable {
    public int policy;
    public int rcode;
    public String rmessage;
    public Extra extra;

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public int getRcode() {
        return rcode;
    }

    public void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public String getRmessage() {
        return rmessage;
    }

    public void setRmessage(String rmessage) {
        this.rmessage = rmessage;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Extra is a non-static inner class, so each instance keeps a reference to an enclosing Risk
     * and must be created through one; serializing an Extra also serializes that Risk.
     */
    public class Extra implements Serializable {
        public String token;
        public String capatcha;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getCapatcha() {
            return capatcha;
        }

        public void setCapatcha(String capatcha) {
            this.capatcha = capatcha;
        }
    }
}
