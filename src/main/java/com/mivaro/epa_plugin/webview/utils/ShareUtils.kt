/*
 * Holds string keys that name share results for three share channels.
 */
package com.mivaro.epa_plugin.webview.utils

/**
 * @desc: 描述：分享工具类
 */
object ShareUtils {
    const val WX_SHARE_RESULT = "wx_share_result"
    const val QQ_SHARE_RESULT = "qq_share_result"
    const val WB_SHARE_RESULT = "weibo_share_result"
}
