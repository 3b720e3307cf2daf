/*
 * Names the "livepk_provider" and the StatusAction keys, a room id going in and response data
 * under "rspData".
 */
package com.mivaro.live.base.tga.contract;

public interface LivePkContract {

    String PROVIDER = "livepk_provider";


    /**
     * 1.CodeSystem.PK_STATUS_OFF：无人PK
     * 2.CodeSystem.PK_STATUS_WAITING：等待另一方同意
     * 3.CodeSystem.PK_STATUS_GOING：PK中
     */
    interface StatusAction {

        String ACTION = "StatusAction";

        String ROOMID = "roomId";

        String RSP_DATA = "rspData";
    }


}
