/*
 * Keeps one process-wide list of bank card bundles, which other screens read by index; the list
 * stays null until some caller assigns the public field.
 */
package com.mivaro.epa_plugin.bankcardmanager;

import com.mivaro.epa_plugin.bankcardmanager.bean.BankCardBundleBean;

import java.util.ArrayList;

public class BankCardHolder {
    public ArrayList<BankCardBundleBean.CardBundle> bankCards;

    public static BankCardHolder instance;

    /**
     * Lazily creates the single holder on first call and returns the same object afterwards.
     */
    public static BankCardHolder getInstance() {
        if (instance == null) {
            instance = new BankCardHolder();
        }
        return instance;
    }

    public ArrayList<BankCardBundleBean.CardBundle> getBankCards() {
        return bankCards;
    }
}
