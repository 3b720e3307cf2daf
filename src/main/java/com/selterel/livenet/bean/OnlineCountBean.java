/*
 * Holder of two integers, result and heatValue, both 0 until set. Unlike most beans here it is not
 * Serializable.
 */
package com.selterel.livenet.bean;

public class OnlineCountBean {

    public int result;
    public int heatValue;

    public int getHeatValue() {
        return heatValue;
    }

    public int getResult() {
        return result;
    }

    public void setHeatValue(int heatValue) {
        this.heatValue = heatValue;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
