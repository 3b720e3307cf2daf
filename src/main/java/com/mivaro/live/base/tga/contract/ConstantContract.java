/*
 * Names the constant provider's actions for global settings. NewGlobalSetAction fetches new
 * settings. GlobalSetAction registers or unregisters a callback and carries the numeric setting
 * IDs and the string alert modes. KEY_MEDAL_RES stands apart as its own key.
 */
package com.mivaro.live.base.tga.contract;

public interface ConstantContract {
    String PROVIDER = "constant_contract";
    String KEY_MEDAL_RES = "key_medal_resource";   // 勋章资源有变化


    /**
     * 获取新的globalSet setting
     */
    interface NewGlobalSetAction {
        String ACTION = "NEWGlobalSetAction";
        String INIT = "init";      //接口回调后初始化
        String TYPE = "type";                   //必传字段，类型
    }

    // 回调  --- 只需要注册一次
    interface GlobalSetAction {
        String ACTION = "GlobalSetAction";
        String TYPE = "type";
        /**
         * TYPE_REGISTER and TYPE_UNREGISTER are the two values defined beside the TYPE key, and
         * CALLBACK names the key for the callback itself.
         */
        String TYPE_REGISTER = "register";
        String TYPE_UNREGISTER = "unregister";
        String CALLBACK = "callback";

        /**
         * Setting IDs are listed out of numeric order: 2223 sits between 2007 and 2008, and 1004
         * sits among the 5000s. Check the whole list before choosing a new ID; the 32 IDs here are
         * all distinct.
         */
        int GLOBAL_SETTING_ID_AD_NOTICE = 2000;           //启动页公告: url
        int GLOBAL_SETTING_ID_AD_WNS = 2001;              //启动页WNS
        int GLOBAL_SETTING_ID_MEDIAPLAYER_TYPE = 2002;    //播放器
        int GLOBAL_SETTING_ID_CHATTYPE = 2006;
        int GLOBAL_SETTING_ID_MSGTYPE = 2007;
        int GLOBAL_SETTING_ID_NEW_MSGTYPE = 2223;             //消息协议接口&端口: TCP|UDP;1024-65536
        int GLOBAL_SETTING_ID_PLAYMODE = 2008;             //ijk|system|qt    default=2
        int GLOBAL_SETTING_ID_PLAYDEF = 2010;
        int GLOBAL_SETTING_ID_GEETEST = 2100;
        int GLOBAL_SETTING_SMALL_GIFT_PURE = 2302;         // 小礼物下雨礼物过滤配置
        int GLOBAL_SETTING_ID_SPORT_JOIN_COIN = 2300;      //最少购币参与竞猜
        int GLOBAL_SETTING_ID_SPORT_TYPE = 5005;           //竞猜模块是否打开
        int GLOBAL_SETTING_ID_VIP = 2225;                       //VIP开关
        int  GLOBAL_SETTING_GIFT_EXCHANGE=2229;                    // 礼物兑换开关

        int GLOBAL_SETTING_ID_WXPAY = 4100;
        int GLOBAL_SETTING_ID_ALIPAY = 4101;

        //摄像头主播加入房间  0--第一次拒绝后下次不再提示，1--每次提示，2--第一次拒绝后下次考虑再提示
        int GLOBAL_SETTING_ID_CAMERAROOMJOIN_TYPE = 3002;

        //认证提交图片/视频限制策略
        int GLOBAL_SETTING_ID_AUTHENTICATION = 3001;
        //认证轮询间隔
        int GLOBAL_SETTING_ID_AUTHENTICATION_SECONDS = 3004;
        //认证直播是否开启dnspod
        int GLOBAL_SETTING_ID_DNSPOD = 3003;

        // 是否禁用dnspod功能
        boolean IS_USER_DNSPOD = false;


        // 测试用的
        int GLOBAL_SETTING_ID_NOMARL_MODEL = 5001;           //正常播出模式（值1/0）
        int GLOBAL_SETTING_ID_SUIPAI_MODEL = 5002;           //线上随拍模式（值1/0）
        int GLOBAL_SETTING_ID_SUIPAI_NOTILEVEL = 1004;       //线上随拍弹窗限制;

        int GLOBAL_SETTING_ID_SUIPAI_BUTTON_SHOW = 4002;     //线上拍摄弹窗限制：0--一直显示，1--动态显示
        int GLOBAL_SETTING_ID_ROOM_REPORT = 4003;            //房间举报权限及限制次数

        int GLOBAL_SETTING_ID_BIND_PHONE = 4005;             //是否提示绑定手机
        int GLOBAL_SETTING_ID_VERIFY_FAILED_TEXT = 4006;     //兑换验证失败文案
        int GLOBAL_SETTING_ID_LIVE_PIC = 3400;               //直播封面上传权限 0-不能上传 1-可以上传

        int GLOBAL_SETTING_ID_HOT_VALUE = 6666;              //热度榜开关 0-关闭 1-打开

        int GLOBAL_SETTING_ID_H5_WHITE = 3334;            //H5弹窗（白色）3334 0--关闭 1--开启
        int GLOBAL_SETTING_ID_H5_ROOM = 3335;            //部分竞猜H5房，其他还使用原来的竞猜  3335 0--关闭 1--开启

        int GLOBAL_SETTING_ID_QA_TYPE = 5006;        //答题类型


        /**
         * Alert modes are the strings "0", "1" and "2", not ints, so a stored mode must be
         * compared as a String.
         */
        String GLOBAL_SETTING_ALERT_EVERY_RESTART = "0";    // 每次重启都提示
        String GLOBAL_SETTING_ALERT_ONCE_RESTART = "1";     // 只在重新安装之后的第一次启动时候提示
        String GLOBAL_SETTING_ALERT_ONLY_ONCE = "2";        // 只永久提示一次
    }
}
