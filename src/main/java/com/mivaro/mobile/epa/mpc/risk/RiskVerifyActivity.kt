/*
 * Asks for the payment password on a secure pop-up keyboard, sends its MD5 hash with device,
 * channel, city and card-type fields, and reports the outcome as the activity result. A successful
 * check returns RESULT_OK. Backing out from the title bar or getting code 7422 returns
 * MpcHomeV2Activity.RESULT_CODE_CLOSE. Any other failure lets the user retry.
 */
package com.mivaro.mobile.epa.mpc.risk

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.home.MpcHomeV2Activity
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.RequestParams
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.MpcToSdkUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.mpc.view.MpcTitleView
import com.mivaro.mobile.epa.paypwdinputview.view.SecurityPasswordEditText
import kotlinx.android.synthetic.main.mpc_activity_risk.*

/**
 * MPC安全验证页面
 */
class RiskVerifyActivity : MpcBaseActivity() {

    val TAG = "RiskVerifyActivity"

    // Starts empty and is replaced in initView by the cityNo intent extra, which is then sent
    // unchanged as the cityNo field.
    var cityNo: String = "" // 城市代码
    // Starts as the METRO type in string form and is overwritten by the tripType extra in
    // initView.
    var tripType: String = MpcCardType.METRO.type.toString() // 交通卡类型

    private var keyboardPopWindow: NewSafeKeyboardPopWindow? = null

    private var securityEditText: EditText? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_risk)
        initView()
    }

    /**
     * 初始化view
     */
    fun initView() {
        titleView.setTitleText("安全验证")
        titleView.setLeftImage(0, object : View.OnClickListener {
            override fun onClick(arg0: View) {
                setResult(MpcHomeV2Activity.RESULT_CODE_CLOSE)
                finish()

            }
        })
        cityNo = intent.getStringExtra("cityNo")
        tripType = intent.getStringExtra("tripType")

        // The keyboard types into the inner securityEdit, while deletions and completion are
        // handled through the outer SecurityPasswordEditText.
        securityEditText = securityPasswordEditText.securityEdit
        keyboardPopWindow = NewSafeKeyboardPopWindow(this, securityEditText, 3)
        initListener()
        // initListener runs first, so the delete and completion hooks are attached before the
        // keyboard appears.
        keyboardPopWindow!!.showPop()
    }

    /**
     * 验证监听事件
     */
    fun initListener() {
        keyboardPopWindow!!.setShowHint(false)
        keyboardPopWindow!!.setOnDeleteClickedListener(object : NewSafeKeyboard.OnDeleteClickedListener {
            override fun OnDeleteClicked() {
                securityPasswordEditText.delTextValue()
            }
        })

        securityPasswordEditText.setSecurityEditCompleListener(object : SecurityPasswordEditText.SecurityEditCompleteListener {
            /**
             * 密码输入完成
             */
            override fun onNumCompleted(num: String) {
                // The keyboard is dismissed only while the activity is alive, but verification is
                // sent either way.
                if (!ActivityLifeCycleUtil.isActivityDestory(this@RiskVerifyActivity)) {
                    dismissKeyboard()
                }
                verifyPassword(num)
            }
        })
    }

    /**
     * 验证密码
     */
    fun verifyPassword(code: String) {
        // Only the MD5 string from EpaEncrypt is sent, under paymentSimplepwd, and never the
        // entered digits themselves.
        val payPwd = EpaEncrypt.getMD5Str(code)
        val params = RequestParams()
        val info = MpcInfo
        params.put("channelId", info.sourceChannelId)
        params.put("versionNo", info.appVersionName)
        // ip
        params.put("ip", "")
        // 终端号
        params.put("terminal", "13")
        // token
        params.put("appToken", RiskTokenUtil.getInstance().token)
        // device id
        params.put("equipmentNum", DeviceInfoUtil.getDeviceId(this))
        //支付密码
        params.put("paymentSimplepwd", payPwd)
        // 城市代码、交通卡类型
        params.put("cityNo", cityNo)
        params.put("tripType", tripType)

        // 非EPA渠道时上传最近一次的榕合用户号
        if (!info.isEpa()) {
            val lastRongheCustNo = OfflineCodeUtils.getLastRongheCustNo()
            params.put("custNo", lastRongheCustNo!!)
        }
        MpcRequest.requestVerifyPayPwdGenerateNjMetroQrCode(this@RiskVerifyActivity, params, object : ResponseListener {
            override fun end() {
                super.end()
            }

            override fun error(error: Any, msg: String) {
                super.error(error, msg)
                ToastUtil.showMessage(msg)
            }

            override fun failed(code: String, msg: String) {
                ToastUtil.showMessage(msg)
                // Code 7422 ends the page with RESULT_CODE_CLOSE. Every other failure code keeps
                // the user on this page to try again.
                if ("7422" == code) {
                    setResult(MpcHomeV2Activity.RESULT_CODE_CLOSE)
                    finish()
                } else {
                    resetAndShowKeyboard()
                }
            }

            override fun success(code: String, response: Any) {
                // 验证成功后关闭activity继续后续处理
                if (!ActivityLifeCycleUtil.isActivityDestory(this@RiskVerifyActivity)) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

        })
    }

    /**
     * 重置密码和键盘
     */
    private fun resetAndShowKeyboard() {
        // Clearing the digits before reopening the keyboard lets the user start a fresh entry.
        securityPasswordEditText.clearSecurityEdit()
        securityPasswordEditText.requestFocus()
        keyboardPopWindow!!.showPop()
    }

    /**
     * 关闭键盘
     */
    private fun dismissKeyboard() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow!!.dismiss()
        }
    }

    /**
     * 忘记密码
     */
    fun forgetPwd(v: View) {
        // The View argument is unused; the signature fits a click handler.
        navigateForgetPwd()
    }

    /**
     * 跳转修改密码
     */
    private fun navigateForgetPwd() {
        MpcToSdkUtil.forgetPwd(this@RiskVerifyActivity, ForgetPwdCallback)
    }

    override fun onResume() {
        super.onResume()
        // Reports the same page label and id as onPause. Here the report comes after
        // super.onResume, and in onPause it comes before super.onPause.
        MpcStatisticUtil.onResume(this, "身份验证页", "JR010505002100090043")
    }

    override fun onPause() {
        MpcStatisticUtil.onPause(this, "身份验证页", "JR010505002100090043")
        super.onPause()
    }

    // Stateless singleton passed as the (Boolean, String) -> Unit callback of
    // MpcToSdkUtil.forgetPwd. Each call forwards both arguments to onResult, whose body is empty.
    private object ForgetPwdCallback:(Boolean,String) ->Unit {
        override fun invoke(result: Boolean, resultStr: String) {
            onResult(result,resultStr)
        }

        fun onResult(result: Boolean, resultStr: String) {
        }
    }
}
