/*
 * Holds the integer request codes, the permission request codes and the fixed strings that the
 * webview plugin's classes share. Each integer is meant to be matched against the code that an
 * activity result or a permission result comes back with, so the sending side and the receiving
 * side must use the same constant. The strings name the plugin, its User-Agent mark and the route
 * prefixes the pages use.
 */
package com.mivaro.epa_plugin.webview.common

/**
 * 常量定义
 */
object EfwConstants {


    /**请求类型  :分享  */
    const val REQUEST_SHARE = 10001
    /**请求类型  : 易付宝鉴权  */
    const val REQUEST_AUTH = 10002

    /** 请求支付设置鉴权  */
    const val REQUEST_PAYSETTING_TO_AUTH = 10004
    /** 请求类型  :选择联系人  */
    const val REQUEST_PICK_CONTACT = 10003
    /**
     * The four file-chooser codes, 11 to 14, are kept apart from the 10001-series request codes
     * and from the 111–118 permission codes, so a result carrying one of them can be told apart
     * from those.
     */
    const val FILECHOOSER_REQUESTCODE = 13
    const val FILECHOOSER_REQUESTCODE_FOR_ANDROID_FIVE = 14
    const val FILECHOOSER_REQUESTCODE_OPEN_CAMERA = 12
    const val FILECHOOSER_REQUESTCODE_VIDEO_RECORD = 11
    /** 页面跳转常量 */
    const val EXTERNAL_TO_SCAN = 20001

    /** CAMERA权限请求码  */
    const val PERMISSIONS_REQUEST_CODE_CAMERA = 111

    /** VIDEO权限请求码  */
    const val PERMISSIONS_REQUEST_CODE_VIDEO = 112

    /** 存储空间权限请求码  */
    const val PERMISSION_REQUEST_CODE_SAVEIMGTOALBUM_STORAGE = 100012

    /** 存储空间权限请求码  */
    const val PERMISSIONS_REQUEST_CODE_STORAGE = 113

    /** 读取通讯录权限  */
    const val PERMISSIONS_REQUEST_CODE_READ_CONTACTS = 114

    /** 选择联系人 请求码  */
    const val PERMISSIONS_REQUEST_CODE_PICK_CONTACT = 115

    /** 电话请求码  */
    const val PERMISSIONS_REQUEST_CODE_PHONE = 116

    /** 启动Camera权限请求码  */
    const val PERMISSIONS_REQUEST_CODE_GET_CAMERA = 117

    /** 获取通讯录权限请求码  */
    const val PERMISSIONS_REQUEST_CODE_GET_CONTACTS = 118

    /** JS获取定位权限 请求码  */
    const val PERMISSION_REQUEST_CODE_JSGETLOCATIONPERMISSION = 10006
    /** 定位权限请求码  */
    const val LOCATION_PERMISSION_REQUEST_CODE = 603

    /** 插件  */
    const val PLUGIN = "SNYifubaoPlugin"
    /**
     * 插件的User-Agent标识
     */
    const val PLUGIN_USER_AGENT = "EBuy-SNYifubao"

    /**
     * 从h5进入易付宝页面,关闭易付宝页面后,需要返回h5页面时使用默认值
     */
    const val FROM_H5 = "fromH5"
    /** 从h5跳转到支付设置-免密支付  */
    const val REQUEST_TO_PAYMENT_SETTING = 10005
    /** 由易付宝调用易购城分享  */
    const val REQUEST_TO_EBUY_SHARE = 10006
    /** 具备路由的scheme  */
    const val TO_SNJR_ROUTER = "com.mall.jr://t.mall-cn.example"
    /** h5跳转到app  */
    const val TO_NATIVE = "https://fin.h5tonative.mall.example/type=doneThenClose"
}
