/*
 * Names the "RechargeContract__" provider and a RechargeStatus action whose STATUS key takes one
 * of two values, "recharge_success" or "recharge_fail".
 */
package com.mivaro.live.base.tga.contract;

/**
 * 充值支付回调，直播内绑定手机页面{JoinRoomStart}直播间绑定手机因为没法入房间，会跳转到绑定手机页面
 * 初始化使用路由跳转，广播接收，关闭接口不能在onPause里面，不然跳转web会关不掉，放在支付宝、微信回调里面。
 * 跳转的时候要携带当前直播间的ID，这样回到直播间的时候才能传到Activity里面，实现充值成功自动入房
 * 用到android 的广播
 */
public interface RechargeContract {

    String PROVIDER = "RechargeContract__";

    interface RechargeStatus{

        String ACTION = "recharge_status";
        String STATUS = "status";
        String RECHARGE_SUCCESS = "recharge_success";
        String RECHARGE_FAIL = "recharge_fail";
    }

}
