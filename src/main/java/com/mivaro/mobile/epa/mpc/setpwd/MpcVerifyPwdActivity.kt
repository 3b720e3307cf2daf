/*
 * Shows a password-verification screen whose secure pop-up keyboard fills a password field. When
 * the field is complete, the code hashes the entry, sends it to MpcRequest and reports the outcome
 * through the static OpenListener before finishing. A caller sets the listener with setListener
 * and opens the screen with start, which supplies the cityNo and tripType extras. initView must
 * run before initListener and resetPwdInput, because both dereference keyboardPopWindow with !!.
 */
package com.mivaro.mobile.epa.mpc.setpwd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.MpcToSdkUtil
import com.mivaro.mobile.epa.mpc.view.MpcTitleView
import com.mivaro.mobile.epa.paypwdinputview.view.SecurityPasswordEditText
import kotlinx.android.synthetic.main.mpc_activity_pwd_verify.*

class MpcVerifyPwdActivity : MpcBaseActivity() {
    val TAG = "MpcVerifyPwdActivity"
    private var keyboardPopWindow: NewSafeKeyboardPopWindow? = null
    private var passwordEdit: EditText? = null
    var cityNo: String? = null
    var tripType: String? = MpcCardType.METRO.type.toString()

    // Holds the MD5 hex string of the last entered password, never the plain digits.
    private var encryptedPwd = ""
    private var verifyType = "2"


    // Receives the result: true after a verified password or code 2009, false on the listed fatal
    // codes or on back press.
    interface OpenListener {
        fun onResponse(isSuccess: Boolean, msg: String = "")
    }

    companion object {
        /**
         * Lives in the companion, so it outlives each activity instance and still holds a listener
         * set for an earlier screen until it is replaced.
         */
        private var openListener: OpenListener? = null
        fun setListener(l: OpenListener) {
            openListener = l
        }

        /**
         * Only the intent extras read in initView carry cityNo and tripType, and verifyPwd
         * force-unwraps both.
         */
        fun start(activity: Activity, cno: String, type: String) {
            val intent = Intent(activity, MpcVerifyPwdActivity::class.java)
            intent.putExtra("cityNo", cno)
            intent.putExtra("tripType", type)
            activity.startActivity(intent)
        }
    }

    fun hideKeyboard() {
        keyboardPopWindow?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_pwd_verify)
        initView()
    }

    fun reportExposure() {
        MpcStatisticUtil.exposureEvent(
            MpcExposureData.code_PcVM,
            MpcExposureData.code_TtXJ,
            MpcExposureData.code_945004
        )
    }

    fun startForgetPwd() {
        MpcToSdkUtil.forgetPwd(this) { _: Boolean, _: String ->

        }
        MpcStatisticUtil.commonClick("JR010505002100090043", "TtXJ", "945004")
    }

    // Listed codes end the screen with a failure result. Any other code leaves it open, and
    // resetPwdInput has already reopened the keyboard for another try.
    fun handleFailCode(code: String?) {
        when (code) {
            "2004",
            "3650",
            "3601",
            "5001",
            "5002",
            "2013",
            "2014",
            "7424" -> {
                openListener?.onResponse(false)
                finish()
            }
        }
    }

    // Shows a progress dialog that the end callback dismisses, then sends the hash with verifyType
    // and the intent values. It throws if either extra was absent.
    fun verifyPwd(pwd: String) {
        encryptedPwd = EpaEncrypt.getMD5Str(pwd)
        ProgressViewDialog.getInstance().showProgressDialog(this)
        MpcRequest.requestVerifyPayPwdRegNjMetroWith(
            this,
            encryptedPwd,
            verifyType,
            cityNo!!,
            tripType!!,
            object : ResponseListener {
                override fun success(code: String, response: Any) {
                    // Skips the listener and finish when the activity is already destroyed by the
                    // time the response arrives.
                    if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcVerifyPwdActivity)) {
                        openListener?.onResponse(true)
                        finish()
                    }
                }

                override fun failed(code: String, msg: String) {
                    ToastUtil.showMessage(msg)
                    // Code 2009 counts as success even though it comes through failed.
                    if ("2009" == code) {
                        openListener?.onResponse(true)
                        finish()
                        return
                    }
                    // Clears the input before handleFailCode, so a non-fatal code leaves an empty
                    // field with the keyboard shown.
                    resetPwdInput()
                    handleFailCode(code)
                }

                override fun error(error: Any, msg: String) {
                    super.error(error, msg)
                    ToastUtil.showMessage(msg)
                    resetPwdInput()
                }

                // Runs after every outcome, so the progress dialog from verifyPwd is always
                // removed.
                override fun end() {
                    super.end()
                    ProgressViewDialog.getInstance().dismissProgressDialog()
                }
            })
    }

    fun resetPwdInput() {
        securityPasswordEditText.clearSecurityEdit()
        securityPasswordEditText.requestFocus()
        keyboardPopWindow!!.showPop()
    }

    fun forgetPwd(v: View) {
        startForgetPwd()
    }

    fun initListener() {
        keyboardPopWindow!!.setShowHint(false)
        keyboardPopWindow!!.setOnDeleteClickedListener(object :
            NewSafeKeyboard.OnDeleteClickedListener {
            override fun OnDeleteClicked() {
                securityPasswordEditText.delTextValue()// 删除一个密码
            }
        })
        securityPasswordEditText
            .setSecurityEditCompleListener(object :
                SecurityPasswordEditText.SecurityEditCompleteListener {
                // The destroyed-activity check guards only hideKeyboard. verifyPwd runs whether or
                // not it holds.
                override fun onNumCompleted(num: String) {
                    if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcVerifyPwdActivity))
                        hideKeyboard()
                    verifyPwd(num)
                }
            })

    }

    fun initView() {
        titleView.setTitleText("身份验证")
        titleView.setLeftImage(0) { onBackPressed() }

        cityNo = intent.getStringExtra("cityNo")
        tripType = intent.getStringExtra("tripType")
        // The keyboard is attached to the inner EditText of the custom view, so it must be fetched
        // before the pop-up is built.
        passwordEdit = securityPasswordEditText
            .getSecurityEdit()
        keyboardPopWindow = NewSafeKeyboardPopWindow(this, passwordEdit, 3)
        // Must follow construction of keyboardPopWindow, because initListener unwraps it with !!.
        initListener()
        reportExposure()
        keyboardPopWindow!!.showPop()
    }

    override fun onBackPressed() {
        // Reports a cancellation as a failure with a message before normal back handling closes
        // the screen.
        openListener?.onResponse(false, "已取消")
        super.onBackPressed()
    }

}
