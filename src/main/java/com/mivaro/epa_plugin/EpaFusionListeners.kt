package com.mivaro.epa_plugin

import android.os.Bundle

/**
 * 融合入口交给插件各功能的回调
 */
object EpaFusionListeners {

    /**
     * 人脸校验结果：status 1 成功（token），2 失败（errorCode），3 取消
     */
    interface FaceCheckListener {
        fun onFaceCheckResult(result: Bundle)
    }
}
