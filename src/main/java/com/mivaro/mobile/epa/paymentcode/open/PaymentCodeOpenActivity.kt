/*
 * Runs the screen where a user turns on the payment code, choosing between fingerprint and
 * password verification before sending the open request. A tap on the open button first makes sure
 * a pay password exists, then tries fingerprint verification, and falls back to asking the server
 * whether the user has a simple or normal password and showing the matching input dialog. Every
 * path ends in sendPayment, which sends the chosen credential along with the face-pay checkbox
 * state and, on success, moves on to PaymentSMSVerifyActivity. The async callbacks check whether
 * the activity has been destroyed before touching views, and a non-dismissable progress dialog
 * covers each network call.
 */
package com.mivaro.mobile.epa.paymentcode.open

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.main.sendQueryFacePayStatus
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeFingerprintUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSwitchUtil
import com.mivaro.mobile.epa.paypwdinputview.NormalPwdDialogFragment
import com.mivaro.mobile.epa.paypwdinputview.SimplePwdDialogFragment
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy

class PaymentCodeOpenActivity : Activity() {

    /**
     * Computed once when the activity is created and passed as the source page to both the resume
     * and pause statistics calls, so the two events match.
     */
    private val sourcePageName: String = CustomStatisticsProxy.getSANewPageName("JR010505002100090005", "开启付款码", null)

    /**
     * Password-reset callback used when the user chooses to find their password; on success it
     * marks the current user's simple password status as "1" and does nothing else.
     */
    private object SetSimplePwdCallback : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) {
                val user: ExchangeRmdNumInterface = ExchangeRmdNumUtil.getUser()
                user.simplepwdStatus = "1"
            }
        }
    }

    private lateinit var faceLayout: LinearLayout
    private lateinit var faceCheckbox: CheckBox
    private lateinit var openButton: Button

    /**
     * Sent with every open request; it starts false and becomes true only when a failed request
     * reports that the fingerprint needs updating, then stays true for this activity instance.
     */
    private var needUpdateFp = false

    /**
     * Records the face-pay checkbox toggle, so ticking it logs "payopen1" and clearing it logs
     * "payopen0".
     */
    private object FaceCheckChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            PaymentCodeStatisticUtil.commonClick(pageId, "payopen", "payopen" + if (isChecked) "1" else "0")
        }
    }

    /**
     * Result codes for the caller; this screen itself only ever sets OPEN_CANCEL, from the back
     * button in the title bar and from the system back key.
     */
    companion object {
        const val OPEN_RETURN = 0
        const val OPEN_SUCCEED = 500
        const val OPEN_CANCEL = 600

        const val pageId = "gl1"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_code_open)

        initTitleBar()
        initViews()

        // The face option is hidden only when the query reports true and
        // PaymentCodeCommonUtil.isInSnjr() also holds; any other outcome shows it. The destroyed
        // check comes first because the answer can arrive after the screen has closed.
        sendQueryFacePayStatus {
            if (ActivityLifeCycleUtil.isActivityDestory(this@PaymentCodeOpenActivity)) return@sendQueryFacePayStatus
            if (it && PaymentCodeCommonUtil.isInSnjr()) {
                faceLayout.visibility = View.GONE
            } else {
                faceLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        CustomStatisticsProxy.onResumeForSA(this, getString(R.string.payment_statistics_open), sourcePageName, null)
    }

    override fun onPause() {
        super.onPause()
        CustomStatisticsProxy.onPauseForSA(this, getString(R.string.payment_statistics_open), "", sourcePageName, "")
    }

    fun initTitleBar() {
        val title = findViewById<TextView>(R.id.title)
        title.text = "开启付款码"
        val btnBack = findViewById<View>(R.id.btn_back)
        btnBack.setOnClickListener {
            setResult(PaymentCodeOpenActivity.OPEN_CANCEL)
            finish()
        }
    }

    fun initViews() {
        faceLayout = findViewById(R.id.face_check_layout)
        faceCheckbox = findViewById(R.id.open_face_checkbox)
        faceCheckbox.setOnCheckedChangeListener(FaceCheckChangeListener)

        openButton = findViewById(R.id.payment_open_button)
        openButton.setOnClickListener {
            PaymentCodeStatisticUtil.commonClick(pageId, "payopen", "payopen")
            checkSimplePwdBeforeOpen()
        }
    }

    fun checkSimplePwdBeforeOpen() {
        val user = ExchangeRmdNumUtil.getUser()
        // Forces the set-password flow only for an authenticated user who has no pay password, and
        // only while the "setPayPwdSwitch" switch is on (it defaults to off); otherwise it goes
        // straight to fingerprint.
        if (user != null && user.isAuthStatus && !user.payPwdStatus && PaymentCodeSwitchUtil.getSwitchStatus("setPayPwdSwitch", false)) {
            // 尚未设置支付密码，先去设置支付密码
            PaymentCodeGlobalInfo?.listener?.gotoResetPayPwd(this@PaymentCodeOpenActivity) { success ->
                if (success) {
                    // After a successful set, the simple password status is recorded locally
                    // before continuing, so the user doesn't have to be asked again.
                    user.simplepwdStatus = "1"
                    openByFingerprint()
                }
            }
        } else {
            openByFingerprint()
        }
    }

    fun openByFingerprint() {
        val ifaaId = FpProxyUtils.getInstance().ifaaDeviceId
        val ifaaVersion = FpProxyUtils.getInstance().ifaaVersion
        // Without an IFAA device id, or when the device doesn't support it, fingerprint is skipped
        // and password entry is used instead.
        if (TextUtils.isEmpty(ifaaId) || !FpProxyUtils.getInstance().isSupported) {
            querySimplePwdStatus()
            return
        }

        PaymentCodeFingerprintUtil.queryFingerprintPayStatus(object : PaymentCodeFingerprintUtil.QueryListener {
            override fun callBackSuccess(result: PaymentCodeFingerprintUtil.QuerySatusResult) {
                val token = result.token
                val fpOpenStatus = result.isOpen
                // Fingerprint is used only when the feature switch is "1", fingerprint pay is open
                // ("1") and a token came back; failing any one of these falls back to password.
                if (("1" != result.ftrSwitchStatus || "1" != fpOpenStatus || TextUtils.isEmpty(token))) {
                    querySimplePwdStatus()
                    return
                }

                val status = FpProxyUtils.getInstance().checkUserStatus(token)
                // Checks the token against local state: registered with a fingerprint enrolled on
                // the device means verify now; registered but with no fingerprint enrolled, or any
                // other status, falls back to password.
                if (status == FpProxyUtils.UserStatus.FP_REGISTERED) {
                    // 使用指纹支付，本机已录入指纹时验证指纹
                    if (FpProxyUtils.getInstance().hasEnrolled()) {
                        verifyFingerprintPay(ifaaId, ifaaVersion, token!!)
                    } else {
                        querySimplePwdStatus()
                    }
                } else if (status == FpProxyUtils.UserStatus.FP_REGISTERED_NO_NATIVE) {
                    // The server has fingerprint pay registered but this device has no native
                    // record, so fingerprint pay is closed before falling back to password.
                    FpProxyUtils.getInstance().closeFpPay(FpProxyUtils.SourceType.valueOf(PaymentCodeGlobalInfo.source.result), PaymentCodeGlobalInfo.version,
                            VolleyRequestController.getInstance().cookieStore, DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()), false, token, null)
                    querySimplePwdStatus()
                } else {
                    querySimplePwdStatus()
                }
            }
        })
    }

    fun verifyFingerprintPay(ifaaId: String, ifaaVersion: String, token: String) {
        FpProxyUtils.getInstance().veriyFpPay(FpProxyUtils.SourceType.valueOf(PaymentCodeGlobalInfo.source.toString()), PaymentCodeGlobalInfo.version,
                this@PaymentCodeOpenActivity, VolleyRequestController.getInstance().cookieStore, DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()),
                token, object : FpProxyUtils.VerifyFpPayListener {
            override fun callBack(result: FpProxyUtils.VerifyFpPayResult?, ifaaMessage: String?, secKey: String?) {
                // On success the IFAA message and the out-business number go into a type "2"
                // request; any other result, including null, falls back to password entry.
                if (result == FpProxyUtils.VerifyFpPayResult.SUCCESS) {
                    val bizNo = FpProxyUtils.getInstance().outBizNo
                    ProgressViewDialog.getInstance().showProgressDialog(this@PaymentCodeOpenActivity)
                    ProgressViewDialog.getInstance().setCannotDissmis()
                    sendPayment("2", "", ifaaId, ifaaVersion, ifaaMessage!!, bizNo)
                } else {
                    querySimplePwdStatus()
                }
            }
        })
    }

    /**
     * Asks the server which password type the user has, saves the status and lock state on the
     * current user, and shows the simple dialog when the status is "1" or the normal dialog
     * otherwise. On failure, result holds the message that is shown as a toast.
     */
    fun querySimplePwdStatus() {
        ProgressViewDialog.getInstance().showProgressDialog(this@PaymentCodeOpenActivity)
        ProgressViewDialog.getInstance().setCannotDissmis()
        val user = ExchangeRmdNumUtil.getUser()
        val accountNo = user?.accountNo
        sendQuerySimplePwdStatus(accountNo!!) { success, result, simplePwdLock ->
            if (ActivityLifeCycleUtil.isActivityDestory(this@PaymentCodeOpenActivity)) return@sendQuerySimplePwdStatus
            ProgressViewDialog.getInstance().dismissProgressDialog()
            if (success) {
                val currentUser: ExchangeRmdNumInterface = ExchangeRmdNumUtil.getUser()
                currentUser.simplepwdStatus = result
                val user2: ExchangeRmdNumInterface = ExchangeRmdNumUtil.getUser()
                user2.simplepwdLock = simplePwdLock
                showPwdDialog("1" == result)
            } else {
                ToastUtil.showMessage(result)
            }
        }
    }

    fun gotoResetPwd() {
        PaymentCodeGlobalInfo?.listener?.gotoResetPayPwd(this, SetSimplePwdCallback)
    }

    private val simpleCloseListener = object : SimplePwdDialogFragment.CloseListener {
        override fun close() {
            SimplePwdDialogFragment.getInstance().dismissDialog()
        }
    }

    private val normalCloseListener = object : NormalPwdDialogFragment.CloseListener {
        override fun close() {
            NormalPwdDialogFragment.getInstance().dismissDialog()
        }
    }

    /**
     * Both dialogs close before the progress dialog appears. The simple dialog sends type "1" and
     * the normal one type "0"; "find password" on either opens the reset flow with
     * SetSimplePwdCallback.
     */
    fun showPwdDialog(isSimple: Boolean) {
        if (isSimple) {
            SimplePwdDialogFragment.getInstance().showDialog(fragmentManager, simpleCloseListener, object : SimplePwdDialogFragment.CompleteListener {
                override fun submit(password: String?) {
                    SimplePwdDialogFragment.getInstance().dismissDialog()
                    ProgressViewDialog.getInstance().showProgressDialog(this@PaymentCodeOpenActivity)
                    ProgressViewDialog.getInstance().setCannotDissmis()

                    sendPayment("1", password!!)
                }
            }, object : SimplePwdDialogFragment.FindPwdListener {
                override fun findPwd() {
                    SimplePwdDialogFragment.getInstance().dismissDialog()
                    gotoResetPwd()
                }
            })
        } else {
            NormalPwdDialogFragment.getInstance().showDialog(fragmentManager, normalCloseListener, object : NormalPwdDialogFragment.CompleteListener {
                override fun submit(password: String?) {
                    NormalPwdDialogFragment.getInstance().dismissDialog()
                    ProgressViewDialog.getInstance().showProgressDialog(this@PaymentCodeOpenActivity)
                    ProgressViewDialog.getInstance().setCannotDissmis()

                    sendPayment("0", password!!)
                }
            }, object : NormalPwdDialogFragment.FindPwdListener {
                override fun findPwd() {
                    NormalPwdDialogFragment.getInstance().dismissDialog()
                    gotoResetPwd()
                }
            })
        }
    }

    /**
     * paymentType selects the credential: "0" normal password, "1" simple password, "2"
     * fingerprint with the IFAA fields. The parameters a type doesn't use default to empty
     * strings.
     */
    fun sendPayment(paymentType: String, pwd: String = "", ifaaSensorId: String = "", ifaaVersion: String = "", ifaaMsg: String = "", outBizNo: String = "") {
        ProgressViewDialog.getInstance().showProgressDialog(this@PaymentCodeOpenActivity)
        ProgressViewDialog.getInstance().setCannotDissmis()

        // needUpdateFp1 in the callback is the server's answer; it is kept apart from the field so
        // that the field changes only on failure.
        sendPaymentPwd(true, paymentType, pwd, ifaaSensorId, ifaaVersion, ifaaMsg, outBizNo, needUpdateFp, faceCheckbox.isChecked) { success, needUpdateFp1, msg, result ->
            if (ActivityLifeCycleUtil.isActivityDestory(this@PaymentCodeOpenActivity)) return@sendPaymentPwd
            ProgressViewDialog.getInstance().dismissProgressDialog()
            if (success) {
                // A ticked face checkbox adds faceToFacePay "10" to the result before it is passed
                // on. If result is null, Kotlin's toString makes the extra the string "null".
                if (faceCheckbox.isChecked && result != null) {
                    result.put("faceToFacePay", "10")
                }
                val intent = Intent(this@PaymentCodeOpenActivity, PaymentSMSVerifyActivity::class.java)
                intent.putExtra("result", result.toString())
                startActivity(intent)
            } else {
                // When the server asks for a fingerprint update, the flag is set and the
                // fingerprint path is run again. Any other failure shows the message and restarts
                // the whole check from the password-existence step.
                if (needUpdateFp1) {
                    needUpdateFp = true
                    openByFingerprint()
                } else {
                    ToastUtil.showMessage(msg)
                    checkSimplePwdBeforeOpen()
                }
            }
        }
    }

    /**
     * Same as the title bar's back button: reports OPEN_CANCEL to the caller and closes the
     * screen.
     */
    override fun onBackPressed() {
        setResult(PaymentCodeOpenActivity.OPEN_CANCEL)
        finish()
    }
}
