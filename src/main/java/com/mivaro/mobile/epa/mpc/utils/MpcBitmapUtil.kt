/*
 * Produces offline payment code content and renders hex strings as QR bitmaps. createOfflineCode
 * stamps the user data with the synced server time and passes it to MpcPaymentCode.createMpcCode
 * together with the model's metro data and private key. It then records the inputs and the result
 * as a statistics event. createQRCodeBitmap decodes the hex and maps each byte to one ISO-8859-1
 * character, so the QR payload carries the raw bytes, then paints the ZXing matrix into an ARGB
 * bitmap.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import com.mivaro.mobile.epa.kits.utils.RSAandPBECoderUtil
import com.mivaro.mobile.epa.kits.utils.TimeUtil
import com.mivaro.mobile.epa.mpc.encode.MpcPaymentCode
import com.mivaro.mobile.epa.mpc.home.MpcHomeOfflineModel
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Locale

object MpcBitmapUtil {
    private var colorWhite = 0xFFFFFFFF.toInt()
    private var colorBlack = 0xFF000000.toInt()


    // 生成离线码内容
    fun createOfflineCode(data: MpcHomeOfflineModel): String? {
        // The yyMMddHHmmss pattern yields a 12-digit stamp, formatted by TimeUtil in the Chinese
        // time zone, which is spliced between userDataStart and userDataEnd.
        val formatter = SimpleDateFormat("yyMMddHHmmss", Locale.CHINESE)
        val date = SyncServerTimeUtil.getSyncServerTime()
        val code = MpcPaymentCode()
        val str = data.userDataStart + TimeUtil.formatDateToChineseTimeZone(formatter, date) + data.userDataEnd
        val tmpmetrodata = data.metroData
        val content = code.createMpcCode(tmpmetrodata, str, data.privateKey)

        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        val bigeventparameter = HashMap<String, String>()
        bigeventparameter["emodule"] = "地铁码离线生成"
        bigeventparameter["time"] = fmt.format(date)
        bigeventparameter["userData"] = str
        bigeventparameter["metroData"] = data.metroData
        // A null code is logged as an empty string, but the null itself is still returned to the
        // caller.
        bigeventparameter["code"] = content ?: ""
        MpcStatisticUtil.setData(bigeventparameter)
        return content

    }

    /**
     * 生成二维码
     *
     * @param data  需要传入的十六进制字符串
     * @param width 生成二维码的宽
     * @param height 生成二维码的高
     * @return
     * @throws WriterException
     */
    fun createQRCodeBitmap(data: String?, width: Int, height: Int): Bitmap? {

        // 字符串内容判空
        if (TextUtils.isEmpty(data)) {
            return null
        }
        val byteArray = RSAandPBECoderUtil.hex2byte(data) ?: return null
        val dataStr = try {
            // ISO-8859-1 maps bytes 0–255 one-to-one to characters, so the CHARACTER_SET hint
            // below must match for the bytes to survive encoding.
            String(byteArray, Charsets.ISO_8859_1)
        } catch (e: UnsupportedEncodingException) {
            return null
        }

        // 配置参数
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "iso8859-1"
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        // 容错级别
        hints[EncodeHintType.MARGIN] = 0
        // 设置空白边距的宽度

        // 生成二维码矩阵信息
        val writer = QRCodeWriter()
        // With MARGIN 0 no quiet-zone border is requested, and level H gives the most error
        // correction.
        val bitMatrix = writer.encode(dataStr, BarcodeFormat.QR_CODE, width, height, hints)

        // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
        val pixels = IntArray(width * height)

        for (y in 0 until height) {
            for (x in 0 until width) {
                // Pixels are stored row by row: for width 200, point (3, 1) lands at index 203.
                pixels[y * width + x] = if (bitMatrix.get(x, y)) {
                    colorBlack
                } else {

                    colorWhite
                }
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
