/*
 * Shows an SMS-verification screen with two flows, chosen by the "rxfcode" intent extra. With "1"
 * it sends the SMS through sendSmsRxf, keeps the validateId passed back to onSendSmsSuccessRxf,
 * and verifies with the account number, that id and the typed code. Otherwise it verifies with the
 * JSON from the "result" extra plus a scene id and the code. onCreate wires the views, creates the
 * presenter, then clicks the resend control once so the first SMS is sent automatically. The
 * presenter reports back through the IView callbacks; a successful open saves the payment switch
 * and starts PaymentCodeMainActivity.
 */
package com.mivaro.mobile.epa.paymentcode.open

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.main.PaymentCodeMainActivity
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil

import org.json.JSONObject

class PaymentSMSVerifyActivity : Activity(), PaymentSMSVerifyContract.IView {

    /**
     * Scene id passed to sendSmsRxf when the rxf flow is active.
     */
    private val sceneIdNameForRXF = "RXFKT"
    /**
     * The value "1" selects the rxf flow; the empty default selects the other flow.
     */
    private var rxfCode: String = ""
    private var mAccountNo: String = ""
    /**
     * Scene id used both for sendSms and inside the verify parameters of the non-rxf flow.
     */
    private val sceneIdNameForPC = "FTIS-M-021"

    /**
     * Filled only by onSendSmsSuccessRxf, so verifying before a successful rxf send submits an
     * empty id.
     */
    private var validateId = ""
    private lateinit var phoneNum: TextView
    private lateinit var smsCode: EditText
    private lateinit var verifySms: Button
    private lateinit var getSms: TextView

    /**
     * Assigned in onCreate after the listeners are set, so the ?. calls do nothing before that
     * point.
     */
    private var presenter: PaymentSMSVerifyContract.IPresenter? = null

    private fun loadIntentExtras() {
        intent.getStringExtra("result")
        // accountNo is read only when rxfcode is present; without it, both fields stay empty.
        intent.getStringExtra("rxfcode")?.run {
            rxfCode = intent.getStringExtra("rxfcode")
            mAccountNo= intent.getStringExtra("accountNo")
        }
    }

    private fun initTitleBar() {
        findViewById<TextView>(R.id.title).text = "验证手机号"
        findViewById<View>(R.id.btn_back).setOnClickListener {
            // Both back paths finish with result code 600.
            setResult(600)
            finish()
        }
    }

    override fun onBackPressed() {
        setResult(600)
        super.onBackPressed()
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_sms_verify)

        loadIntentExtras()//加载其他信息
        initTitleBar()
        phoneNum = findViewById(R.id.phoneNum)
        smsCode = findViewById(R.id.smsCode)
        verifySms = findViewById(R.id.verifySms)
        verifySms.setOnClickListener {
            // The progress dialog shown here is dismissed only by the onOpenPaymentCode callbacks.
            ProgressViewDialog.getInstance().showProgressDialog(this@PaymentSMSVerifyActivity)
            if (rxfCode == "1") {
                val params = JSONObject()
                params.put("accountNo", mAccountNo)
                params.put("validateId", validateId)
                params.put("validateCode", smsCode.text.toString())
                presenter?.verifySmsRxf(params)
            } else {
                var params = JSONObject()
                // In the non-rxf flow, the "result" extra must hold a JSON object string; sceneId
                // and smsCode are added on top of it.
                params = JSONObject(intent.getStringExtra("result"))
                params.put("sceneId", sceneIdNameForPC)
                params.put("smsCode", smsCode.text.toString())
                presenter?.verifySms(params)
            }
        }


        getSms = findViewById(R.id.getSms)
        getSms.setOnClickListener {
            // Counts 59 down to 0 over 59 s with a linear interpolator, so the label drops by
            // about one per second; after 10 s it shows "49S". The control is not clickable from
            // start to end.
            val getSmsAnimator = ValueAnimator.ofInt(59, 0)
            getSmsAnimator.duration = 59 * 1000
            getSmsAnimator.addUpdateListener {
                getSms.text = it.animatedValue.toString() + "S"
            }
            getSmsAnimator.interpolator = LinearInterpolator()
            getSmsAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    getSms.isClickable = true
                    getSms.text = "重新获取"
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    getSms.isClickable = false
                }
            })
            getSmsAnimator.start()
            // The SMS request goes out as the countdown starts, and a failed send does not stop or
            // reset the countdown.
            if (rxfCode == "1") {
                presenter?.sendSmsRxf(sceneIdNameForRXF)
            } else {
                presenter?.sendSms(sceneIdNameForPC)
            }
        }
        showPhoneNumber()
        // The presenter must exist before performClick on the next line, or the automatic first
        // send would reach a null presenter and do nothing.
        presenter = PaymentSMSVerifyPresenter(this)

        getSms.performClick()
        smsCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The verify button is enabled only once the input has at least six characters.
                verifySms.isEnabled = s.length >= 6
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<View>(R.id.not_receive_sms).setOnClickListener {
            // The help-center base URL has a fixed query appended and is opened only if
            // PaymentCodeGlobalInfo.listener is set.
            val url = Environment_Config.getInstance().getHelpCenterUrl() + "chnCd=all&sndCatCd=yzm_qbwt"
            PaymentCodeGlobalInfo.listener?.gotoH5WebVIew(this@PaymentSMSVerifyActivity, url)
        }
    }

    private fun showPhoneNumber() {
        val sb = StringBuilder()
        // Masks the bound mobile number, keeping characters 0–2 and 9–10; for example,
        // "12345678901" shows as "123 **** **01". bindMobile needs at least 11 characters, or
        // subSequence throws.
        val num = sb.append("<font color='#666666'>+86  </font>")
                .append("<font color='#170000'>")
                .append(ExchangeRmdNumUtil.getUser().bindMobile.subSequence(0, 3)).append(" **** **")
                .append(ExchangeRmdNumUtil.getUser().bindMobile.subSequence(9, 11)).append("<font>")
        phoneNum.text = Html.fromHtml(num.toString())
    }

    override fun onOpenPaymentCodeFailed(msg: String) {
        // Presenter callbacks can arrive after the screen is gone, so this returns before touching
        // the dialog or showing a toast.
        if (ActivityLifeCycleUtil.isActivityDestory(this)) {
            return
        }
        ProgressViewDialog.getInstance().dismissProgressDialog()

        ToastUtil.showMessage(msg)
    }

    override fun onOpenPaymentCodeSucceed() {
        if (ActivityLifeCycleUtil.isActivityDestory(this)) {
            return
        }
        ProgressViewDialog.getInstance().dismissProgressDialog()

        // The switch is saved before navigating, and this activity is not finished here.
        PaymentCodeSPUtil.savePaymentSwitch(true)
        startActivity(Intent(this, PaymentCodeMainActivity::class.java))

    }

    /**
     * A send failure only shows the message; the countdown keeps running.
     */
    override fun onSendSmsFailed(msg: String?) {
        ToastUtil.showMessage(msg)
    }

    override fun onSendSmsSuccess() {
        ToastUtil.showMessage("验证码发送成功，请注意查收")
    }

    override fun onSendSmsSuccessRxf(validateId: String) {
        this.validateId = validateId
        ToastUtil.showMessage("验证码发送成功，请注意查收")
    }

}
