/*
 * Turns strings into payment images with ZXing: QR codes and Code 128 barcodes are encoded into a
 * BitMatrix, copied pixel by pixel into an int array and written into an ARGB_8888 bitmap. Other
 * helpers draw one bitmap centered over another, and scale a bitmap by a factor that includes the
 * display density. A payment code string is built from a native JNI call. Every method is
 * stateless and returns null or an empty string when given empty input.
 */
package com.mivaro.mobile.epa.paymentcode.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.TextUtils

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.encode.PayCodeThreeJNI

/**
 * 二维码条形码生成
 */
object PaymentBitmapUtil {

    private const val TAG = "PaymentBitmapUtil"

    /**
     * The ARGB literals exceed Int.MAX_VALUE, so they are written as Long and converted to Int.
     */
    internal val whitePixel = 0xffffffff.toInt()
    private const val lightGrayColor = 0xf8f8f8
    internal val blackPixel = 0xff000000.toInt()

    /**
     * 是否包含宽字符
     */
    fun containsWideChar(msg: CharSequence): Boolean {
        var ret = false
        for (index in 0..(msg.length - 1)) {
            if (msg[index] > '\u00ff') {
                ret = true
                break
            }
        }
        return ret
    }

    /**
     * 生成二维码
     */
    fun createQRCodeBitmap(data: String, width: Int, height: Int): Bitmap? {
        // Empty data returns null. Encoding errors from QRCodeWriter are not caught here and reach
        // the caller.
        if (TextUtils.isEmpty(data)) {
            return null
        }
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        // With a zero margin the code fills the whole bitmap with no quiet zone.
        hints[EncodeHintType.MARGIN] = 0//边距
        val bitMatrix: BitMatrix
        bitMatrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints)
        // The pixels are stored row by row, so (x, y) maps to y * width + x; at width 200, point
        // (5, 2) lands at index 405.
        val pixels = IntArray(width * height)
        //下面这里按照二维码的算法，逐个生成二维码的图片，
        //两个for循环是图片横列扫描的结果
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (bitMatrix[x, y]) {
                    pixels[y * width + x] = blackPixel
                } else {
                    pixels[y * width + x] = whitePixel
                }
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * 生成条形码
     */
    fun createBarCodeBitmap(data: String, width: Int, height: Int): Bitmap? {
        if (TextUtils.isEmpty(data)) {
            return null
        }
        val hints = HashMap<EncodeHintType, Any>()
        //如果传入中文，进行转码设置
        if (containsWideChar(data)) {
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        }
        val bitMatrix: BitMatrix = MultiFormatWriter().encode(data, BarcodeFormat.CODE_128, width, height, hints)
        val pixels = IntArray(width * height)
        //下面这里逐个生成条形码的图片，
        //两个for循环是图片横列扫描的结果
        for (y in 0..height - 1) {
            for (x in 0..width - 1) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = blackPixel
                } else {
                    pixels[y * width + x] = whitePixel
                }
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * 生成付款
     * paycode串
     */
    fun createPaymentCodeByID(id: String, time: String, key: String): String {
        // An empty id gives an empty string; otherwise the result is "8" followed by the native
        // output, called with time, id and key in that order.
        if (TextUtils.isEmpty(id)) {
            return ""
        }
        val payCodeJni = PayCodeThreeJNI()
        var paycode: String
        paycode = "8"
        paycode += payCodeJni.createpaycode(time, id, key)
        return paycode
    }

    /**
     * 批量叠加
     */
    fun createProcessBitmap(src: Bitmap?, watermark: Bitmap?): Bitmap? {
        // Returns null unless both bitmaps exist. The output has the size of src, with the
        // watermark centered by integer division: for w=300 and ww=61, x = 150 - 30 = 120.
        if (src != null && watermark != null) {
            val w = src.width
            val h = src.height
            val ww = watermark.width
            val wh = watermark.height
            val bitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.color = ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_3399FF)
            canvas.drawBitmap(src, 0f, 0f, paint)
            canvas.drawBitmap(watermark, (w / 2 - ww / 2).toFloat(), (h / 2 - wh / 2).toFloat(), paint)
            canvas.save(Canvas.ALL_SAVE_FLAG)
            canvas.restore()
            return bitmap
        }
        return null
    }

    /**
     * 二维码缩放
     */
    fun zoomBitmap(src: Bitmap?, destWidth: Int, destHeigth: Int): Bitmap? {
        if (src == null) {
            return null
        }
        val w = src.width
        val h = src.height
        // The final factor is dest/src × density/3. For src 100 and dest 300, density 3 gives 300
        // pixels and density 2 gives 200. Filtering is on, so the scaled edges are smoothed.
        val wS = destWidth.toFloat() / w
        val hS = destHeigth.toFloat() / h
        val m = Matrix()
        val density = EpaKitsApplication.getInstance().resources.displayMetrics.density
        val densityTemp = density / 3
        m.postScale(wS * densityTemp, hS * densityTemp)
        return Bitmap.createBitmap(src, 0, 0, w, h, m, true)
    }
}
