/*
 * Callback contract: end and error default to doing nothing, so implementers must supply only
 * failed and success.
 */
package com.mivaro.mobile.epa.mpc.request

/**
 * 数据返回接口
 */
interface ResponseListener {

    fun end() {
    }

    /**
     * 网络及其他层面的错误
     */
    fun error(error: Any, msg: String) {
    }

    /**
     * FTP后台错误 code值与真实返回code相同
     */
    fun failed(code: String, msg: String)

    fun success(code: String, response: Any)
}
