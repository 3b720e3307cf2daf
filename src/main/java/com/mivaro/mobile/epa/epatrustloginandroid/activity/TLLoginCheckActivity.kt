/*
 * Runs an SMS-code identity check for trust login. On creation it binds a secure numeric keyboard
 * to the code input, shows the bound mobile from the launching intent, and requests a code for the
 * intent's smsTicket. A handler then runs a countdown that keeps the resend link disabled until it
 * expires. When the input reports a complete code, the code is verified with the same ticket and
 * an exchange call follows. The outcome goes to TrustLoginInfo's listener as 0 or 1 before the
 * screen closes, and backing out through the confirmation dialog reports 2.
 */
package com.mivaro.mobile.epa.epatrustloginandroid.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow
import com.mivaro.mobile.epa.epatrustloginandroid.R
import com.mivaro.mobile.epa.epatrustloginandroid.TrustLoginInfo
import com.mivaro.mobile.epa.epatrustloginandroid.presenter.requestLogonConfirmSmsCode
import com.mivaro.mobile.epa.epatrustloginandroid.presenter.verifyLogonConfirmSmsCode
import com.mivaro.mobile.epa.epatrustloginandroid.view.TLMobileVerifyEditText
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import org.json.JSONObject
import java.lang.ref.WeakReference

class TLLoginCheckActivity : Activity() {
    companion object {

        /**
         * The handler acts only on messages whose what equals this value, and the senders read it
         * too, so both sides must agree on it while messages are queued.
         */
        var COUNTDOWN_MSG = 2
    }

    private lateinit var sendMobileInfo: TextView
    private lateinit var resendSmsView: TextView
    private lateinit var mobileVerifyEdit: TLMobileVerifyEditText
    private lateinit var securityEdit: EditText
    private var keyboardPopWindow: NewSafeKeyboardPopWindow? = null

    /**
     * 下次发送短信剩余时间
     */
    private var countdownSeconds = 0

    /**
     * 重新获取短信验证码提示文本
     */
    private var resendHint = ""
    /**
     * Filled from the "smsTicket" intent extra in initViews and passed to both the send and the
     * verify requests.
     */
    private var ticket = ""
    /**
     * Each tick decrements countdownSeconds and reposts itself one second later, so one
     * sendEmptyMessage starts a chain that ends itself. Starting from 60, the first message shows
     * 59, and the link re-enables on the tick that reaches 0, after 59 one-second delays.
     */
    private var handler = object : SafeHandler(this@TLLoginCheckActivity) {
        override fun handleMessage(msg: Message) {
            // Ignores messages that arrive after the activity is destroyed, so destroyed views are
            // not updated.
            if (ActivityLifeCycleUtil.isActivityDestory(this@TLLoginCheckActivity)) return
            if (msg.what == COUNTDOWN_MSG) {
                countdownSeconds--
                if (countdownSeconds <= 0) {
                    // The span from index 4 to 8 covers the four characters after the question
                    // mark, so only that part is colored.
                    val ssb = SpannableStringBuilder("没收到？重新发送")
                    ssb.setSpan(ForegroundColorSpan(Color.parseColor("#1F86ED")),
                            4, 8,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    resendSmsView.isEnabled = true
                    resendSmsView.text = ssb
                } else {
                    resendHint = "$countdownSeconds" + "秒后重新发送 "
                    sendEmptyMessageDelayed(COUNTDOWN_MSG, 1000)
                    resendSmsView.text = resendHint
                }
            }
        }
    }

    fun clearSecurityInput(): Unit {
        mobileVerifyEdit.clearSecurityEdit()
    }

    /**
     * Shows the shared progress dialog, which the callback dismisses first. On success it disables
     * the resend link and counts down from 60. On failure it only shows the returned message and
     * leaves the link as it was.
     */
    fun sendSmsCode() {
        ProgressViewDialog.getInstance().showProgressDialog(this)
        requestLogonConfirmSmsCode(this, ticket, object : (Boolean, String) -> Unit {
            override fun invoke(sendSuccess: Boolean, msg: String) {
                ProgressViewDialog.getInstance().dismissProgressDialog()
                if (ActivityLifeCycleUtil.isActivityDestory(this@TLLoginCheckActivity)) return
                if (sendSuccess) {
                    resendSmsView.setTextColor(resources.getColor(R.color.tl_light_gray)) //浅灰色
                    resendSmsView.isEnabled = false
                    countdownSeconds = 60
                    // The disabled link cannot be clicked while counting, so no second countdown
                    // chain starts during one.
                    handler.sendEmptyMessage(COUNTDOWN_MSG)
                } else {
                    ToastUtil.showMessage(msg)
                }
            }
        })
    }


    fun initViews() {
        (findViewById(R.id.title) as TextView).text = "验证身份"
        (findViewById(R.id.back_icon) as ImageView).setOnClickListener { onBackPressed() }
        sendMobileInfo = findViewById(R.id.send_mobile_info) as TextView
        resendSmsView = findViewById(R.id.mobileverify_resendSMS) as TextView
        mobileVerifyEdit = findViewById(R.id.mobileverify_edit) as TLMobileVerifyEditText
        // The keyboard is bound to this inner field of the composite view, not to the composite
        // itself.
        securityEdit = mobileVerifyEdit.getSecurityEdit()

        //数字键盘
        keyboardPopWindow = NewSafeKeyboardPopWindow(this)
        keyboardPopWindow?.setBindedEditText(securityEdit)
        keyboardPopWindow?.showPop()
        keyboardPopWindow?.initNewSafeKeyboardType(3)
        // Deletions are routed through mobileVerifyEdit.delTextValue instead of acting on the
        // bound field directly.
        keyboardPopWindow?.setOnDeleteClickedListener(object : NewSafeKeyboard.OnDeleteClickedListener {
            override fun OnDeleteClicked() {
                mobileVerifyEdit.delTextValue()
            }
        })

        // Called with the entered code. The progress dialog stays up across verification and the
        // exchange call, and each ending branch dismisses it.
        mobileVerifyEdit.setSecurityEditCompleListener { num ->
            ProgressViewDialog.getInstance().showProgressDialog(this@TLLoginCheckActivity)
            verifyLogonConfirmSmsCode(this@TLLoginCheckActivity, num, ticket, object : (Boolean, String,JSONObject?) -> Unit {
                override fun invoke(verifySuccess: Boolean, msg: String, rs: JSONObject?) {

                    // Dismisses the progress dialog even when the activity is gone, so the shared
                    // dialog instance is not left showing.
                    if (ActivityLifeCycleUtil.isActivityDestory(this@TLLoginCheckActivity)) {
                        ProgressViewDialog.getInstance().dismissProgressDialog()
                        return
                    }
                    if (verifySuccess) {
                        //获取换取码
                        ExchangeRmdNumUtil.exchangeRmdNum("120000", ExchangeRmdNumUtil.SourceType.SN_ANDROID, TrustLoginInfo.appVersion, "", this@TLLoginCheckActivity, null, ExchangeRmdNumUtil.ExchangeRmdNumListener { resultType, data, resp ->
                            ProgressViewDialog.getInstance().dismissProgressDialog()
                            if (resultType == ExchangeRmdNumUtil.ExchangeRmdNumResult.SUCCESS) {
                                TrustLoginInfo.mEpaTrustLoginListener?.onTrustLoginResult(0)
                            } else {
                                TrustLoginInfo.mEpaTrustLoginListener?.onTrustLoginResult(1)
                                ToastUtil.showMessage(resp)
                            }

                            // Runs on both exchange outcomes, so a failed exchange also closes the
                            // screen after reporting 1.
                            finish()
                        })
                    } else {
                        ProgressViewDialog.getInstance().dismissProgressDialog()
                        ToastUtil.showMessage(msg)
                    }
                }
            })
        }

        // Clears the digits typed for the previous code before a new one is requested.
        resendSmsView.setOnClickListener {
            clearSecurityInput()
            sendSmsCode()
        }
        val bindMobile = intent.getStringExtra("bindmobile")
        // Must be set before the sendSmsCode call below reads it.
        ticket = intent.getStringExtra("smsTicket")
        sendMobileInfo.text = bindMobile
        sendSmsCode()

    }

    /**
     * Replaces the default back behaviour. Only the "放弃" button reports 2 and finishes; the other
     * button has a null listener, so the screen stays open.
     */
    public override fun onBackPressed() {
        CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "短信可能稍有延迟，请再等一会", "再等等", null, "放弃",
                View.OnClickListener {
                    TrustLoginInfo.mEpaTrustLoginListener?.onTrustLoginResult(2)
                    this@TLLoginCheckActivity.finish()
                }, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tl_activity_pwd_check)
        initViews()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown messages so the tick chain stops with the activity.
        handler.removeCallbacksAndMessages(null)
    }

     /**
      * Holds the given activity only through a WeakReference.
      */
     abstract class SafeHandler(activity: Activity)  : Handler(){
        var activityRef : WeakReference<Activity>? = null
        init {
            this.activityRef = WeakReference(activity)
        }
    }
}
