package com.mivaro.mobile.epa.kits.view.suspendview

import java.io.Serializable

/**
 * A countdown task's float: the page it leads to (url) and the task page that shows it (showTaskUrl), its
 * background image, the message given when the countdown ends, the business data reported with it, the
 * page id, and the countdown length in seconds.
 */
data class SuspendViewBean(
    var url: String? = null,
    var showTaskUrl: String? = null,
    var imageUrl: String? = null,
    var endMsg: String? = null,
    var bizContent: String? = null,
    var bizType: String? = null,
    var pageId: String? = null,
    var countDownTime: Int = 0
) : Serializable
