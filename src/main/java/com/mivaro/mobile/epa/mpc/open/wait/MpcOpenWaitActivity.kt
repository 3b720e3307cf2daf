/*
 * Shows a spinning progress page and, half a second after it is built, sends the open request
 * through MpcRequest for the city and trip type taken from the intent extras. The request result
 * goes to a listener stored in the companion object, and then the page finishes. Results that
 * arrive after the page is destroyed are dropped. Leaving early goes through a confirmation
 * dialog. The listener reference is cleared only when the page is destroyed while finishing.
 */
package com.mivaro.mobile.epa.mpc.open.wait

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcTitleView

class MpcOpenWaitActivity : MpcBaseActivity() {
    companion object {

        private var listener: OpenListener? = null

        fun setListener(listener: OpenListener) {
            this.listener = listener
        }
    }

    interface OpenListener {
        fun onResponse(isSuccess: Boolean, msg: String = "")
    }

    var cityNo: String? = null
    var cityName: String? = null
    /**
     * This default is overwritten in initView by the "tripType" extra when it is present.
     */
    var tripType: String? = MpcCardType.METRO.type.toString()
    private val tag = MpcOpenWaitActivity.javaClass.simpleName

    //曝光埋点
    fun trackExposure() {
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_7LE, MpcExposureData.code_Uqhr, MpcExposureData.code_945005)
    }

    fun requestOpenQRCode() {

        // For channels other than MpcChannelEpa, an id that contains "h5:" switches bindCardTarget
        // to "2" and keeps only the text after the first colon. For example, "h5:abc" is sent as
        // "abc" with target "2", while any other id, or any id on MpcChannelEpa, is sent unchanged
        // with target "1".
        var payPwdValidateId = intent.getStringExtra("payPwdValidateId")

        var bindCardTarget = "1" //1:默认，2:h5绑卡

        if (MpcInfo.channel != MpcUtil.MpcChannelType.MpcChannelEpa && !TextUtils.isEmpty(payPwdValidateId)) {
            if (payPwdValidateId.contains("h5:")) {
                bindCardTarget = "2"
                val id = payPwdValidateId.split(":")
                if (id.size > 1){
                    payPwdValidateId = id[1]
                }
            }
        }

        // cityNo and tripType are asserted non-null, so a missing "cityNo" extra
        // throws here.
        MpcRequest.requestOpenQRCodeByBindCard(this, cityNo!!, tripType!!, payPwdValidateId,
                intent.getStringExtra("scene"), intent.getStringExtra("action"), bindCardTarget, object : ResponseListener {
            override fun success(code: String, response: Any) {
                // This check drops results that arrive after the page is destroyed, so in that
                // case neither the listener nor finish is called.
                if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcOpenWaitActivity)) {

                    listener?.onResponse(true)
                    finish()
                }
            }

            override fun error(error: Any, msg: String) {
                if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcOpenWaitActivity)) {
                    ToastUtil.showMessage(msg)
                    listener?.onResponse(false, msg)
                    finish()
                }
            }

            override fun failed(code: String, msg: String) {
                if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcOpenWaitActivity)) {
                    ToastUtil.showMessage(msg)
                    // Code "2009" is reported to the listener as success, although its message is
                    // still shown as a toast. Every other failed code reports failure with the
                    // message.
                    if ("2009" == code) {
                        listener?.onResponse(true)
                        finish()
                    } else {
                        listener?.onResponse(false, msg)
                        finish()
                    }
                }
            }
        })
    }

    fun initView() {
        findViewById<MpcTitleView>(R.id.titleView).setTitleText(R.string.mpc_open_wait_title)
        // The title back button goes through onBackPressed, so it shows the same confirmation
        // dialog instead of closing the page directly.
        findViewById<MpcTitleView>(R.id.titleView).setLeftImage(0, View.OnClickListener {
            onBackPressed()
        })

        cityNo = intent.getStringExtra("cityNo")
        cityName = intent.getStringExtra("cityName")
        tripType = intent.getStringExtra("tripType") ?: tripType

        val rotateAnim = AnimationUtils.loadAnimation(this, R.anim.mpc_rotate_anim)
        val lin = LinearInterpolator()
        rotateAnim.interpolator = lin
        findViewById<ImageView>(R.id.circle).startAnimation(rotateAnim)

        // The request is posted on the title view with a 500 ms delay, so it runs after onCreate
        // returns and while the spinner is already turning.
        findViewById<MpcTitleView>(R.id.titleView).postDelayed({
            requestOpenQRCode()
        }, 500)
        trackExposure()
    }

    override fun onBackPressed() {

        MpcStatisticUtil.commonClick("JR010505002100090044", "Uqhr", "945005")
        // super.onBackPressed is never called, so back alone does not close the page. The second
        // button reports failure and finishes, and the first button is given no listener.
        CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "正在为您开通乘车码，确定要退出吗？", "再等等", null, "确定", View.OnClickListener {
            listener?.onResponse(false)
            finish()
        }, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_open_wait)
        initView()
    }


    override fun onDestroy() {
        // Clearing only when finishing keeps the listener when the system destroys the page
        // without finishing it.
        if (isFinishing) {
            listener = null
        }
        super.onDestroy()
    }

    override fun onPause() {
        MpcStatisticUtil.onPause(this, "过渡页", "JR010505002100090044")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(this, "过渡页", "JR010505002100090044")
    }
}
