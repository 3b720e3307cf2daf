package com.mivaro.epa_plugin.bankcardmanager.bean;

import java.io.Serializable;

/**
 * Holds a bank card handed between the card screens (in an intent's bundle).
 */
public class BankCardBundleBean implements Serializable {

    /**
     * One card: bank, card number (masked as the list shows it), card type, the bank's icon and
     * card art, and the holder's name.
     */
    public class CardBundle implements Serializable {
        public String bankName;
        public String bankCode;
        public String cardNo;
        public String cardType;
        public String bankIcon;
        public String imageUrl;
        public String userName;
    }
}
