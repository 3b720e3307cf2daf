/*
 * Starts GroupRedPacketsHomeActivity with the caller's account, session and group data packed as
 * Intent extras. String values are added only when non-empty, so for an empty value the activity
 * sees the key as absent. The boxed Boolean and Integer values and account_no are always added,
 * nulls included.
 */
package com.mivaro.mobile.epa.redpacket;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.epa.redpacket.activity.GroupRedPacketsHomeActivity;

/**
 * 抢群红包的外部交互类
 */

public class GroupRedpacketsProxy  {




    public static void startDouyaRedpackets(Context mContext, String account_no, String signKey, String netEnv,
                                            Boolean goMyRedPackets, String taskOrderNo, Integer channelType,String groupId,String userImage,String userName,String senderUserId, Integer groupSize, Integer hbType){
        Log.e("########     ","begin account_no");
        Intent intent = new Intent(mContext, GroupRedPacketsHomeActivity.class);
        if(!TextUtils.isEmpty(signKey)){
            intent.putExtra("signKey",signKey);
        }
        if(!TextUtils.isEmpty(netEnv)){
            intent.putExtra("netEnv",netEnv);
            Log.e("########2     ",netEnv);
        }
        Log.e("########3     ",""+goMyRedPackets);
        // Boolean and Integer arguments bind to putExtra(String, Serializable), because Java picks
        // that overload before trying unboxing; a null is stored rather than throwing.
        intent.putExtra("goMyRedPackets",goMyRedPackets);
        if(!TextUtils.isEmpty(taskOrderNo)){
            intent.putExtra("taskOrderNo",taskOrderNo);
            Log.e("########4     ",taskOrderNo);
        }

        intent.putExtra("channelType",channelType);//发红包的业务类型
        Log.e("########5     ",""+channelType);
        if(!TextUtils.isEmpty(groupId)){
            intent.putExtra("groupId",groupId);//群红包，当前红包的群编号
            Log.e("########6     ",groupId);
        }
        if(!TextUtils.isEmpty(userImage)){
            intent.putExtra("userImage",userImage);//群红包，当前用户头像
            Log.e("########7     ",userImage);
        }
        if(!TextUtils.isEmpty(userName)){
            intent.putExtra("userName",userName);//群红包，当前用户昵称
            Log.e("########8     ",userName);
        }
        if(!TextUtils.isEmpty(senderUserId)){
            intent.putExtra("senderUserId",senderUserId);//群红包，发红包人的userId
            Log.e("########9     ",senderUserId);
        }
        Log.e("########10     ",""+groupSize);
        intent.putExtra("groupSize",groupSize);//群红包，当前群的人数
        Log.e("########11     ",""+hbType);
        intent.putExtra("hbType",hbType);//红包类型
        intent.putExtra("account_no", account_no);

        // The activity is started on whatever Context is passed in; no flags are added to the
        // Intent.
        mContext.startActivity(intent);
    }
}
