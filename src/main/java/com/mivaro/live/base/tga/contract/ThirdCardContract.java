/*
 * Holds the keys and int codes used to ask one provider about SIM cards and phone info. Each
 * nested interface names one action by its ACTION string and lists the parameter keys that action
 * carries, while PhoneInfo and CardType hold int values instead of keys.
 */
package com.mivaro.live.base.tga.contract;

public interface ThirdCardContract {

    String PROVIDER = "ThirdCardContract";

    interface Data {
        String THIRD_STATUS = "third_card_status";
    }

    interface PhoneInfo {
        int CARD_0 = 0;//卡1
        int CARD_1 = 1;//卡2
        /**
         * The value -1 lies outside the slot range 0 and 1, so it cannot be mistaken for a real
         * slot.
         */
        int UNKONW = -1;

    }

    interface CardType {
        String ACTION = "CheckCardType";
        int UNKONW = -1;
        int KING = 1; //硬双卡机 卡1为万
    }

    interface CardListener {
        String ACTION = "CardListener";
    }

    interface CardActiveListener {
        String ACTION = "CardActiveListener";

        /**
         * Though written in lower case, these are interface fields and so constant keys, the same
         * as ACTION.
         */
        String cardType = "cardType";
        String phone = "phone";
    }

    interface CardActive {
        String ACTION = "CardActive";

        String cardType = "cardType";
        String phone = "phone";
    }

    interface CheckCrad {
        String ACTION = "checkCard";

        String cardType = "cardType";
        String active = "active";
        String phone = "phone";
        String isWifi = "isWifi";
        String time = "time";
    }

    interface CardCache {
        String ACTION = "CardCache";
        String cardType = "cardType";
        String active = "active";
        String isWifi = "isWifi";

    }

    // 查询版本信息相关参数
    interface CheckPhoneInfo {
        String ACTION = "checkPhoneInfo";
        //是否是硬双卡机 DUAL_TRUE or DUAL_FALSE
        String isDual = "isDual";
        String GUID = "cuid";
        //是否是适配机 ADAPTER_TRUE or ADAPTER_FALSE
        String isAdapter = "isAdapter";
        //是否是单卡机 SINGLE_TRUE or SINGLE_FALSE
        String isSingle = "isSingle";
        String activeCard = "activeCard";
    }
}
