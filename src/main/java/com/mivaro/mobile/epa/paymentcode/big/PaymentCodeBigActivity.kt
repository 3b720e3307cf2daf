/*
 * Full-screen activity that draws the payment code either as a landscape barcode with grouped
 * digits (codetype 1, the default) or as a QR code (codetype 2). Its size comes from design
 * dimensions scaled to the current screen. The code string is rebuilt from the auth ID, a
 * synchronized current time and a stored key each time a bitmap is generated. EventBus events
 * drive it: key "03" regenerates or refetches the code. Key "04" polls for an order and either
 * ends the activity with SUCCESS_RESULT or SDK_RESULT, opens the coupon screen, or posts a "05"
 * event.
 */
package com.mivaro.mobile.epa.paymentcode.big

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.coupon.PaymentCodeCouponActivity
import com.mivaro.mobile.epa.paymentcode.main.PaymentCodeMainEvent
import com.mivaro.mobile.epa.paymentcode.main.PaymentCodeMainService
import com.mivaro.mobile.epa.paymentcode.main.sendQueryOrderToPay
import com.mivaro.mobile.epa.paymentcode.main.sendQueryPaymentCode
import com.mivaro.mobile.epa.paymentcode.utils.PaymentBitmapUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeTimeSyncUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.io.UnsupportedEncodingException

/**
 * 付款码全屏显示页面
 */

class PaymentCodeBigActivity : Activity() {
    /** 条形码屏幕真实宽度  */
    private var barcodeWidth = 0

    /** 条形码屏幕真实高度  */
    private var barcodeHeight = 0

    /** 二维码屏幕宽、高度（正方形）  */
    private var qrCodeSize = 0

    /**
     * 屏幕宽度
     */
    private var screenWidth = 0
    private var screenHeight = 0

    private var codeTextView: TextView? = null
    private var codeImageView: ImageView? = null

    /**
     * Cached code bitmap; showCodeBitmap reuses it while non-null, and refreshCode replaces it and
     * recycles the old one.
     */
    private var codeBitmap: Bitmap? = null

    /**
     * Comes from the intent, a fresh network response, or PaymentCodeSPUtil when offline; an empty
     * value makes buildPaymentCode return "".
     */
    private var payAuthId: String? = null

    private var isResumed = false

    /**
     * Last code text produced by buildPaymentCode, shown as grouped digits under the barcode.
     */
    private var paymentCodeText: String? = null
    /**
     * 1 selects the barcode and 2 the QR code; any other value draws nothing.
     */
    private var payType = 0
    var status = 0
    private var needsRefresh = false

    //设计稿中条形码的宽度
    private val designBarcodeWidth = 900
    /** 整个屏幕界面的设计稿高度  */
    private val designHeight = 1334
    private val designBarcodeHeight = 210

    /** 设计稿中条形码容器的高度  */
    private val designBarcodeContainerHeight = 762
    private val designQrCodeSize = 468
    private val designQrContainerSize = 750
    var orderId = ""
    private var imei = ""
    private val couponRequestCode = 1001

    /**
     * Splits the code into groups of four separated by spaces, with at most four groups; the last
     * group takes all remaining characters. For example, 18 characters gives "abcd efgh ijkl
     * mnopqr", 10 characters gives "abcd efghij", and fewer than 4 characters gives "".
     */
    private fun formatPaymentCode(paymentCode: String): String {
        if (TextUtils.isEmpty(paymentCode)) {
            return paymentCode
        }
        val result = StringBuilder()
        val length = paymentCode.length
        var count = length / 4
        count = if (count >= 4) 4 else count

        for (i in 0 until count) {
            if (i == count - 1) {
                result.append(paymentCode.substring(i * 4, length))
            } else {
                result.append(paymentCode.substring(i * 4, i * 4 + 4))
                result.append(" ")
            }
        }
        return result.toString()
    }

    private fun createCodeBitmap(
        width: Int,
        height: Int
    ): Bitmap? {
        when (payType) {
            1 -> return PaymentBitmapUtil.createBarCodeBitmap(
                buildPaymentCode(), width,
                height
            )
            2 -> return PaymentBitmapUtil.createQRCodeBitmap(
                buildPaymentCode(), width,
                height
            )
        }
        return null
    }

    /**
     * The result depends on the synced current time, so every call yields a new code; it also
     * updates paymentCodeText as a side effect.
     */
    private fun buildPaymentCode(): String {
        if (!TextUtils.isEmpty(payAuthId)) {
            val presentTime = PaymentCodeTimeSyncUtils.getPaymentCodeCurrentTime()
            val keyValue = PaymentCodeSPUtil.getKeyData()
            paymentCodeText =
                PaymentBitmapUtil.createPaymentCodeByID(payAuthId!!, presentTime, keyValue)
            return paymentCodeText!!
        } else {
            return ""
        }

    }

    /**
     * payType must be set here before any drawing, because createCodeBitmap and refreshCodeView
     * switch on it.
     */
    private fun parseIntent() {
        if (intent == null || isFinishing) {
            return
        }
        payType = intent.getIntExtra("codetype", 1)
        payAuthId = intent.getStringExtra("payAuthId")
        imei = intent.getStringExtra("imei")
        if (payType == 1) {
            // In portrait, only the rotation is requested and nothing is drawn yet. The barcode is
            // drawn after the switch to landscape, through onConfigurationChanged or the recreated
            // activity running this method again in landscape.
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                refreshCodeView()
            }
        } else {
            refreshCodeView()
        }
    }

    /**
     * 根据码类型调整条形码和文本的实际宽度
     */
    private fun refreshCodeView() {
        // Barcode uses both screen dimensions and also shows the text; QR uses only the width and
        // keeps the text view as laid out.
        when (payType) {
            1 -> {
                setBarcodeSize()
                codeTextView!!.visibility = View.VISIBLE
                codeTextView!!.text = formatPaymentCode(if (paymentCodeText != null) paymentCodeText!! else "")
            }
            2 -> showQrCode()
        }
    }

    private fun initViews() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        findViewById<View>(R.id.root_view).setOnClickListener {
            // Tapping anywhere closes the screen; the statistic button id is "6" for barcode and
            // "7" for QR.
            val button = if (payType == 1) "6" else "7"
            PaymentCodeStatisticUtil.commonClick(
                "QyZr",
                "paymiddle", button
            )
            finish()

        }

        // Screen size is read here so that parseIntent, which runs after initViews, can size the
        // code.
        screenWidth = this.resources.displayMetrics.widthPixels
        screenHeight = this@PaymentCodeBigActivity.resources.displayMetrics.heightPixels
        codeTextView = findViewById<View>(R.id.payment_code_txt) as TextView
        codeImageView = findViewById<View>(R.id.payment_code_img) as ImageView
    }

    /**
     * The callback checks whether the activity was destroyed first, because the response can
     * arrive after the screen is gone.
     */
    private fun queryPaymentCode() {
        sendQueryPaymentCode(
            imei
        ) { result, paymentCodeModel ->
            if (ActivityLifeCycleUtil.isActivityDestory(this)) {
                return@sendQueryPaymentCode
            }
            if (result) {
                payAuthId = paymentCodeModel!!.authId
                refreshCode()
                // The service is restarted only when the server gives a non-zero polling time that
                // differs from the stored delay; the new delay is saved afterwards.
                if (paymentCodeModel.pollingTime != 0L && paymentCodeModel.pollingTime != PaymentCodeSPUtil.getQueryOrderDelay()) {
                    startService(Intent(this, PaymentCodeMainService::class.java))
                    PaymentCodeSPUtil.saveQueryOrderDelay(paymentCodeModel.pollingTime)
                }
                PaymentCodeSPUtil.savePayCodeData(
                    paymentCodeModel.authId,
                    paymentCodeModel.expirationTime, paymentCodeModel.factorSec
                )
            }
        }
    }

    /**
     * Runs on the main thread because both branches touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun handleEvent(event: PaymentCodeMainEvent) {
        when (event.mKey) {
            "03" -> {
                //请求Code
                if (TextUtils.isEmpty(payAuthId) && PaymentCodeCommonUtil.isNetConnected()) {
                    queryPaymentCode()
                } else {
                    payAuthId = PaymentCodeSPUtil.getAuthId()
                    refreshCode()
                }
            }

            "04" -> {
                // 请求订单号
                if (PaymentCodeCommonUtil.isNetConnected()) {
                    sendQueryOrderToPay { queryOrderToPayModel ->
                        if (ActivityLifeCycleUtil.isActivityDestory(this)) {
                            return@sendQueryOrderToPay
                        }
                        // Status "S" with any of orderId, couponType or discountAmount empty
                        // returns SUCCESS_RESULT at once; with all three present, the coupon
                        // screen opens and the result is sent later from onActivityResult.
                        if (queryOrderToPayModel.status == "S") {
                            if (TextUtils.isEmpty(queryOrderToPayModel.orderId) || TextUtils.isEmpty(
                                    queryOrderToPayModel.couponType
                                ) || TextUtils.isEmpty(queryOrderToPayModel.discountAmount)
                            ) {
                                val intent = Intent()
                                intent.putExtra("orderId", queryOrderToPayModel.orderId)
                                setResult(SUCCESS_RESULT, intent)
                                finish()
                            } else {
                                val intent =
                                    Intent(this@PaymentCodeBigActivity, PaymentCodeCouponActivity::class.java)
                                orderId = queryOrderToPayModel.orderId
                                intent.putExtra("orderId", queryOrderToPayModel.orderId)
                                intent.putExtra("amount", queryOrderToPayModel.discountAmount)
                                intent.putExtra("couponName", queryOrderToPayModel.couponType)
                                startActivityForResult(intent, couponRequestCode)
                            }
                        } else {
                            // Non-"S" statuses either hand off via a "05" event carrying
                            // rxdCashierInfo, keeping this screen open, or finish with SDK_RESULT.
                            if (queryOrderToPayModel.isSupportRxd) {
                                EventBus.getDefault().post(
                                    PaymentCodeMainEvent(
                                        "05",
                                        queryOrderToPayModel.rxdCashierInfo.toString()
                                    )
                                )
                            } else {
                                val intent = Intent()
                                intent.putExtra("orderId", queryOrderToPayModel.orderId)
                                setResult(SDK_RESULT, intent)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 重新设置条形码的宽度和高度
     */
    private fun setBarcodeSize() {
        // Integer math with multiplication first keeps precision. For example, a 1920x1080
        // landscape screen gives 900*1920/1334 = 1295 wide and 210*1080/762 = 297 high.
        barcodeWidth = designBarcodeWidth * screenWidth / designHeight
        barcodeHeight = designBarcodeHeight * screenHeight / designBarcodeContainerHeight
        showCodeBitmap(barcodeWidth, barcodeHeight, DISPLAY_BARCODE_BITMAP)
    }

    private fun showCodeBitmap(
        width: Int,
        height: Int,
        displayBitmapType: Int
    ) {
        val params = LinearLayout.LayoutParams(width, height)
        codeImageView!!.layoutParams = params

        var codeBitmapNew: Bitmap? = null
        // Only created when none is cached, so later sizing calls reuse the existing bitmap rather
        // than regenerating the code.
        if (codeBitmap == null) {
            codeBitmap = createCodeBitmap(width, height)
        }
        // Icon is scaled to 100x100 and merged onto the code by createProcessBitmap; only the QR
        // display uses that merged image, while the barcode shows the plain bitmap.
        val icon = PaymentBitmapUtil.zoomBitmap(
            BitmapFactory.decodeResource(this@PaymentCodeBigActivity.resources, R.drawable.payment_suning_icon),
            100, 100
        )
        codeBitmapNew = PaymentBitmapUtil.createProcessBitmap(codeBitmap, icon)

        // Nothing is set when no bitmap could be built, such as an empty auth ID or an unknown
        // payType.
        if (codeBitmap != null) {
            if (displayBitmapType == DISPLAY_BARCODE_BITMAP) {
                codeImageView!!.setImageBitmap(codeBitmap)
            } else {
                codeImageView!!.setImageBitmap(codeBitmapNew)
            }
        }
    }

    /**
     * The old bitmap is held until the new one is on screen, so the view never draws a recycled
     * bitmap; it is recycled only if it was actually replaced.
     */
    private fun refreshCode() {
        val tempBitmap = codeBitmap
        when (payType) {
            1 -> {
                codeBitmap = createCodeBitmap(barcodeWidth, barcodeHeight)
                codeTextView!!.text =
                    formatPaymentCode(if (paymentCodeText != null) paymentCodeText!! else "")
            }
            2 -> codeBitmap = createCodeBitmap(qrCodeSize, qrCodeSize)
        }
        if (codeBitmap != null && codeImageView != null) {
            codeImageView!!.setImageBitmap(codeBitmap)
            if (tempBitmap != codeBitmap) {
                recycleBitmap(tempBitmap)
            }
        }
    }

    private fun showQrCode() {
        // For example, a 1080-pixel-wide screen gives 468*1080/750 = 673 pixels per side.
        qrCodeSize = designQrCodeSize * screenWidth / designQrContainerSize
        showCodeBitmap(qrCodeSize, qrCodeSize, DISPLAY_QRCODE_BITMAP)
    }


    private fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    private fun adjustBrightness() {
        val attributes = window.attributes
        // Window brightness ranges from 0 to 1; 0.8 applies only while this window is shown.
        attributes.screenBrightness = 0.8f
        window.attributes = attributes
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Any result from the coupon screen, whatever its resultCode, ends this activity with
        // SUCCESS_RESULT and the orderId saved before the coupon screen was launched.
        if (requestCode == couponRequestCode) {
            val intent = Intent()
            intent.putExtra("orderId", orderId)
            setResult(SUCCESS_RESULT, intent)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 旋转屏幕时，重新获取屏幕尺寸并刷新码图
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Width and height swap after rotation, so they are re-read before the code is resized.
        screenWidth = this.resources.displayMetrics.widthPixels
        screenHeight = this@PaymentCodeBigActivity.resources.displayMetrics.heightPixels
        refreshCodeView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the code out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_payment_code_big)
        // Registration here is paired with the unregister call in onDestroy, so events are
        // received for the whole life of the activity.
        EventBus.getDefault().register(this)
        adjustBrightness()
        // The order matters: initViews must run before parseIntent, because refreshCodeView needs
        // the views and the screen size.
        initViews()
        parseIntent()
    }

    override fun onDestroy() {
        recycleBitmap(codeBitmap)
        if (status != 0 && !this.isFinishing) {
            finish()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onResume() {
        isResumed = true
        if (needsRefresh) {
            needsRefresh = false
            queryPaymentCode()
        }
        // The service is started on every resume, not only on first launch.
        startService(Intent(this, PaymentCodeMainService::class.java))
        super.onResume()
    }

    companion object {
        const val DISPLAY_BARCODE_BITMAP = 1
        const val DISPLAY_QRCODE_BITMAP = 2
        /**
         * Result codes returned to the caller together with an orderId extra.
         */
        const val SDK_RESULT = 400
        const val SUCCESS_RESULT = 300
    }
}
