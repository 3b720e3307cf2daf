/*
 * Fills the red packet code's endpoint addresses, kept as public static strings, in one call to
 * initNetType. Every field except BACK_URL starts out null, so initNetType has to run before any
 * of them is read. The netType argument picks one of two fixed sets of addresses. Fourteen of the
 * request fields then go through Environment_Config.atPayServer, and the rest keep the values the
 * branch gave them.
 */
package com.mivaro.mobile.epa.redpacket.config;

import android.util.Log;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * 终端SDK网络访问地址
 */
public class RedPacketsNetConfig {

    /**
     * The one field with a value before initNetType runs. goRegister copies its current text, so a
     * later change here reaches goRegister only after initNetType is called again.
     */
    public static String BACK_URL = "https://www.wallet.example/abcd.htm";

    /**
     * In both branches the three SUCCESS_URL fields hold a host and path only, with no scheme in
     * front.
     */
    public static String SUCCESS_URL_SENND;

    public static String SUCCESS_URL_MY;

    public static String SUCCESS_URL_GET;

    public static String goRegister;

    public static String AUTHROIZE_URL;

    public static String PASSPORT_MATCH;

    public static String LOGON_OUT_URL;

    //发送群红包
    public static String PUBLISH_GROUP_HB_URL;

    //查询红包状态
    public static String GET_HB_RESULT;

    public static String QIANG_REDPACKETS;
    public static String CHAI_REDPACKETS;
    public static String DOWN_EPA_URL;
    /**
     * In both branches this ends with an empty taskOrderNo query value, so it names a single
     * packet only once an order number is appended.
     */
    public static String redpacketsDetailUrl;
    public static String DETAIL_REDPACKETS;
    public static String myRedpacketsUrl;
    public static String groupRedpacketsPlayHelpUrl;
    public static String AUTH_FALIURE_ERROR;
    public static String CONFIG_QUERY_URL;

    /**
     * Each NEW_ field is assigned in both branches and then goes through
     * Environment_Config.atPayServer.
     */
    public static String NEW_PUBLISH_GROUP_HB_URL;

    public static String NEW_GET_HB_RESULT;

    public static String NEW_QIANG_REDPACKETS;
    public static String NEW_CHAI_REDPACKETS;
    public static String NEW_DETAIL_REDPACKETS;
    public static String NEW_MY_RECEIVE_REDPACKETS;
    public static String NEW_MY_SEND_REDPACKETS;
    public static String NEW_CHECK_IS_AUTH;



    /**
     * Assigns every field except BACK_URL, so it can be called again to switch sets. Each field
     * handed to atPayServer first gets a fresh value from the branch, so repeated calls never feed
     * an already rewritten address back in.
     */
    public static void  initNetType(String netType) {
        // netType must not be null: the equals call below would throw NullPointerException before
        // any field is set.
        Log.e("initNetType",netType);
        // The match is exact and case-sensitive. Only "prd" picks this set; anything else, such as
        // "PRD", "sit" or an empty string, falls to the else branch without any error.
        if(netType.equals("prd")){
            SUCCESS_URL_SENND = "ghongbao.shop.example/sdk/sendHBSuccess.do";
            SUCCESS_URL_MY = "ghongbao.shop.example/sdk/myHBSuccess.do";
            SUCCESS_URL_GET = "ghongbao.shop.example/sdk/getHBSuccess.do";
            goRegister = "https://mpay.shop.example/epwm/identity/toIdentityVerification.htm?backUrl=" +  BACK_URL;
            AUTHROIZE_URL = "https://fopenapi.shop.example/user/login_bind?source=9";
            LOGON_OUT_URL = "https://paypassport.shop.example/ids/";
            PASSPORT_MATCH = "https://paypassport.shop.example/ids/login";
            PUBLISH_GROUP_HB_URL = "https://ghongbao.shop.example/" + "eppsghbwp/grouphb/sendhb.htm";
            GET_HB_RESULT = "https://ghongbao.shop.example/" + "eppsghbwp/grouphb/hbstatusquery.htm";
            QIANG_REDPACKETS = "https://ghongbao.shop.example/" + "eppsghbwp/grouphb/qianghb.htm";
            CHAI_REDPACKETS = "https://ghongbao.shop.example/" + "eppsghbwp/grouphb/chaihb.htm";
            redpacketsDetailUrl = "https://ghongbao.shop.example/" + "eppsghbwp/hb/index.htm#/packetDetail?taskOrderNo=";
            myRedpacketsUrl = "https://ghongbao.shop.example/" + "eppsghbwp/hb/index.htm#/hbListReceive";
            groupRedpacketsPlayHelpUrl = "https://ghongbao.shop.example/" + "eppsghbwp/hb/index.htm#/";
            DETAIL_REDPACKETS = "https://ghongbao.shop.example/" + "eppsghbwp/grouphb/hbdetail.htm";
            AUTH_FALIURE_ERROR = "https://ghongbao.shop.example/" + "eppsghbwp/grouphb/client/binderrror.htm";
            CONFIG_QUERY_URL = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_queryhbconf.htm";//红包配置查询接口
            NEW_PUBLISH_GROUP_HB_URL = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_sendhb.htm";//发红包入口
            NEW_QIANG_REDPACKETS = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_qianghb.htm";//抢红包接口
            NEW_CHAI_REDPACKETS = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_chaihb.htm";//拆红包接口
            NEW_DETAIL_REDPACKETS = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_personhbdetail.htm";//查询红包单个详情接口
            NEW_MY_RECEIVE_REDPACKETS = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_myqianghb.htm"; //我收到的红包
            NEW_MY_SEND_REDPACKETS = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_mysendhb.htm";//我发出的红包
            NEW_CHECK_IS_AUTH = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_checkisauth.htm";//检查授权状态
            NEW_GET_HB_RESULT = "https://ghongbao.shop.example/eppsghbwp/grouphb/account_hbstatusquery.htm";//查询发出的单个红包的情况
            DOWN_EPA_URL = "https://respay.shop.example/eppClientApp/html/eppdownloadtemp/index.html?source=9";
        }else{
            SUCCESS_URL_SENND = "ghongbaosit.shoptest.example/sdk/sendHBSuccess.do";
            SUCCESS_URL_MY = "ghongbaosit.shoptest.example/sdk/myHBSuccess.do";
            SUCCESS_URL_GET = "ghongbaosit.shoptest.example/sdk/getHBSuccess.do";
            goRegister = "https://mpaypre.shoptest.example/epwm/identity/toIdentityVerification.htm?backUrl=" + BACK_URL;
            // In this branch this address carries an explicit port, unlike its counterpart above.
            AUTHROIZE_URL = "https://fopenapipre.shoptest.example:8443/user/login_bind?source=9";
            LOGON_OUT_URL = "https://prepaypassport.shoptest.example/ids/";
            PASSPORT_MATCH = "https://prepaypassport.shoptest.example/ids/login";
            PUBLISH_GROUP_HB_URL = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/grouphb/sendhb.htm";
            GET_HB_RESULT = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/grouphb/hbstatusquery.htm";
            QIANG_REDPACKETS = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/grouphb/qianghb.htm";
            CHAI_REDPACKETS = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/grouphb/chaihb.htm";
            DETAIL_REDPACKETS = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/grouphb/hbdetail.htm";
            redpacketsDetailUrl = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/hb/index.htm#/packetDetail?taskOrderNo=";
            myRedpacketsUrl = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/hb/index.htm#/hbListReceive";
            groupRedpacketsPlayHelpUrl = "https://ghongbaoprexg.shoptest.example/" + "eppsghbwp/hb/index.htm#/";
            AUTH_FALIURE_ERROR = "https://ghongbaopre.shoptest.example/" + "eppsghbwp/grouphb/client/binderrror.htm";
            CONFIG_QUERY_URL = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_queryhbconf.htm";//红包配置查询接口
            NEW_PUBLISH_GROUP_HB_URL = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_sendhb.htm";//发红包入口
            NEW_QIANG_REDPACKETS = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_qianghb.htm";//抢红包接口
            NEW_CHAI_REDPACKETS = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_chaihb.htm";//拆红包接口
            NEW_DETAIL_REDPACKETS = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_personhbdetail.htm";//查询红包单个详情接口
            NEW_MY_RECEIVE_REDPACKETS = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_myqianghb.htm"; //我收到的红包
            NEW_MY_SEND_REDPACKETS = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_mysendhb.htm";//我发出的红包
            NEW_CHECK_IS_AUTH = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_checkisauth.htm";//检查授权状态
            NEW_GET_HB_RESULT = "https://ghongbaoprexg.shoptest.example/eppsghbwp/grouphb/account_hbstatusquery.htm";//查询发出的单个红包的情况
            DOWN_EPA_URL = "https://respaypre.shop.example/eppClientApp/html/eppdownloadtemp/index.html?source=9";
        }
        // The pay.server setting (Environment_Config.PAY_SERVER_PROPERTY) puts the red packet
        // services' requests on the server it names; unset, they stay as chosen above.
        PUBLISH_GROUP_HB_URL = Environment_Config.atPayServer(PUBLISH_GROUP_HB_URL);
        // These calls read the values the branch just assigned, so they must stay after the
        // if/else. SUCCESS_URL_SENND, SUCCESS_URL_MY, SUCCESS_URL_GET, goRegister, AUTHROIZE_URL,
        // LOGON_OUT_URL, PASSPORT_MATCH, redpacketsDetailUrl, myRedpacketsUrl,
        // groupRedpacketsPlayHelpUrl, AUTH_FALIURE_ERROR and DOWN_EPA_URL are not in this list.
        GET_HB_RESULT = Environment_Config.atPayServer(GET_HB_RESULT);
        QIANG_REDPACKETS = Environment_Config.atPayServer(QIANG_REDPACKETS);
        CHAI_REDPACKETS = Environment_Config.atPayServer(CHAI_REDPACKETS);
        DETAIL_REDPACKETS = Environment_Config.atPayServer(DETAIL_REDPACKETS);
        CONFIG_QUERY_URL = Environment_Config.atPayServer(CONFIG_QUERY_URL);
        NEW_PUBLISH_GROUP_HB_URL = Environment_Config.atPayServer(NEW_PUBLISH_GROUP_HB_URL);
        NEW_QIANG_REDPACKETS = Environment_Config.atPayServer(NEW_QIANG_REDPACKETS);
        NEW_CHAI_REDPACKETS = Environment_Config.atPayServer(NEW_CHAI_REDPACKETS);
        NEW_DETAIL_REDPACKETS = Environment_Config.atPayServer(NEW_DETAIL_REDPACKETS);
        NEW_MY_RECEIVE_REDPACKETS = Environment_Config.atPayServer(NEW_MY_RECEIVE_REDPACKETS);
        NEW_MY_SEND_REDPACKETS = Environment_Config.atPayServer(NEW_MY_SEND_REDPACKETS);
        NEW_CHECK_IS_AUTH = Environment_Config.atPayServer(NEW_CHECK_IS_AUTH);
        NEW_GET_HB_RESULT = Environment_Config.atPayServer(NEW_GET_HB_RESULT);
    }

}
