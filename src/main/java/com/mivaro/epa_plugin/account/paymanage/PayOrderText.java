/*
 * Immutable wrapper around one text string, set once by its constructor.
 */
package com.mivaro.epa_plugin.account.paymanage;

public class PayOrderText{

    private String text;

    public PayOrderText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
