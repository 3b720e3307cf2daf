/*
 * Holds the screen's pixel width and height, read from the application's display metrics when the
 * object is first accessed, together with fixed design sizes for the code views.
 */
package com.mivaro.mobile.epa.paymentcode.main

import com.mivaro.mobile.epa.kits.EpaKitsApplication

object PaymentCodeImageConstants {
    val DISLAY_HEIGHT = EpaKitsApplication.getInstance().resources.displayMetrics.heightPixels

    val DISLAY_WIDTH = EpaKitsApplication.getInstance().resources.displayMetrics.widthPixels

    const val VIEW_WIDTH = 750

    const val VIEW_HIGHT = 1334
    /** 二维码容器的宽度  */
    const val VIEW_QRCODE_SIZE = 364
    /** 条形码容器的宽 */
    const val VIEW_BARCODE_WIDTH = 600
    /** 条形码容器的高 */
    const val VIEW_BARCODE_HEIGHT = 140

    const val VIEW_BARCODE_CONTENT_WIDTH = 640
    const val VIEW_BARCODE_CONTENT_HEIGHT = 180
}
