package com.mivaro.mobile.epa.kits.view.suspendview

import java.io.Serializable

/**
 * What a countdown float shows: its background image and the message given when the countdown
 * ends.
 */
data class SuspendViewBean(var imageUrl: String? = null, var endMsg: String? = null) : Serializable
