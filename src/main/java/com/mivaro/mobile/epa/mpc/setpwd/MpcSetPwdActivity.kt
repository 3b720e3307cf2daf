/*
 * Shows a page where the user types a six-digit payment password twice on two secure keyboards,
 * rejects weak patterns, and enables the confirm button only when both entries match. Each
 * keyboard's completion callback stores its digits in firstlastPwd or secondlastPwd, then either
 * opens the other keyboard or compares the two entries. Confirming sends the MD5 of the password
 * through MpcRequest. The outcome goes to the static OpenListener, so callers should call
 * setListener before start.
 */
package com.mivaro.mobile.epa.mpc.setpwd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcTitleView
import com.mivaro.mobile.epa.mpc.view.ui.picker.setpwd.MpcSimplePasswordEditText
import java.util.regex.Pattern

/**
 * 设置南京地铁支付码支付密码页面
 */
class MpcSetPwdActivity : MpcBaseActivity(), View.OnClickListener {

    /**
     * Gets the outcome: true after a successful save or code 2009; false with "已取消" on back; false
     * alone for the listed error codes.
     */
    interface OpenListener {
        fun onResponse(isSuccess: Boolean, msg: String = "")
    }

    companion object {
        private var tag: String = "MpcSetPwdActivity"

        fun getTAG(): (String) {
            return tag
        }

        /**
         * Kept in the companion, so it stays set across page instances until replaced.
         */
        private var openListener: OpenListener? = null
        fun setListener(l: OpenListener): Unit {
            openListener = l
        }

        /**
         * Both extras are read back in initView; cityNo and tripType are later asserted non-null
         * on submit.
         */
        fun start(activity: Activity, cno: String, type: String) {
            val intent = Intent(activity, MpcSetPwdActivity::class.java)
            intent.putExtra("cityNo", cno)
            intent.putExtra("tripType", type)
            activity.startActivity(intent)
        }
    }

    var cityNo: String? = null
    var cityName: String? = null
    var tripType: String? = MpcCardType.METRO.type.toString()
    private lateinit var simplePwdEdit: MpcSimplePasswordEditText
    private lateinit var simplePwdEditAgain: MpcSimplePasswordEditText
    private lateinit var simpleSafeKeyboard: NewSafeKeyboardPopWindow
    private lateinit var simpleSafeKeyboardAgain: NewSafeKeyboardPopWindow
    private lateinit var securityEdit: EditText
    private lateinit var securityEditAgain: EditText
    /**
     * Holds the first field's completed digits, or empty while that entry is incomplete, weak,
     * deleted or reset.
     */
    private var firstlastPwd = ""
    private var secondlastPwd = ""
    /**
     * Holds the MD5 string that was last sent; payPwdOptType goes to the request unchanged.
     */
    var paymentSimplepwd = ""
    var payPwdOptType = "1"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_set_pwd)
        initView()
    }

    fun initView() {
        findViewById<MpcTitleView>(R.id.set_pwd_titleView).setTitleText("设置支付密码")
        findViewById<MpcTitleView>(R.id.set_pwd_titleView).setLeftImage(0, object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<Button>(R.id.confirmButton).setOnClickListener(this)
        // Stays disabled until checkPwdsMatch finds two equal entries.
        findViewById<Button>(R.id.confirmButton).setEnabled(false)
        cityNo = intent.getStringExtra("cityNo")
        // Replaces the METRO default with the caller's extra.
        tripType = intent.getStringExtra("tripType")
        simplePwdEdit = findViewById(R.id.simple_pwd_edit)
        simplePwdEditAgain = findViewById(R.id.simple_pwd_edit_again)
        securityEdit = simplePwdEdit.getSecurityEdit()
        securityEditAgain = simplePwdEditAgain.getSecurityEdit()
        simpleSafeKeyboard = NewSafeKeyboardPopWindow(this, securityEdit, 3)
        // Deleting a digit makes the entry incomplete, so the stored value is cleared and
        // confirming is blocked again.
        simpleSafeKeyboard.setOnDeleteClickedListener(object : NewSafeKeyboard.OnDeleteClickedListener {
            override fun OnDeleteClicked() {
                simplePwdEdit.delTextValue()
                firstlastPwd = ""
                findViewById<Button>(R.id.confirmButton).setEnabled(false)
            }

        })
        simpleSafeKeyboardAgain = NewSafeKeyboardPopWindow(this, securityEditAgain, 3)
        simpleSafeKeyboardAgain.setOnDeleteClickedListener(object : NewSafeKeyboard.OnDeleteClickedListener {
            override fun OnDeleteClicked() {
                simplePwdEditAgain.delTextValue()
                secondlastPwd = ""
                findViewById<Button>(R.id.confirmButton).setEnabled(false)
            }

        })
        simpleSafeKeyboard.setShowHint(false)
        simpleSafeKeyboardAgain.setShowHint(false)
        // If the first entry of 135790 is done and the second is empty, the second keyboard opens.
        // If the second is already complete, the two are compared. A weak entry clears only this
        // field.
        simplePwdEdit.setSecurityEditCompleListener(object : MpcSimplePasswordEditText.SecurityEditCompleListener {
            override fun onNumCompleted(s: String?) {
                firstlastPwd = s!!
                if (!checkWeakPwd(s)) {
                    if (isSecondPwdComplete()) {
                        checkPwdsMatch()
                    } else {
                        simpleSafeKeyboardAgain.showPop()
                    }
                } else {
                    firstlastPwd = ""
                    simplePwdEdit.clearSecurityEdit()
                }
            }
        })
        // Mirrors the first listener, opening the first keyboard when that entry is still missing.
        simplePwdEditAgain.setSecurityEditCompleListener(object : MpcSimplePasswordEditText.SecurityEditCompleListener {
            override fun onNumCompleted(s: String?) {
                secondlastPwd = s!!
                if (!checkWeakPwd(s)) {
                    if (isFirstPwdComplete()) {
                        checkPwdsMatch()
                    } else {
                        simpleSafeKeyboard.showPop()
                    }
                } else {
                    secondlastPwd = ""
                    simplePwdEditAgain.clearSecurityEdit()
                }
            }
        })

        // Input starts on the first field.
        simpleSafeKeyboard.showPop()
    }

    /**
     * Complete means exactly six characters.
     */
    private fun isFirstPwdComplete(): Boolean {
        return !TextUtils.isEmpty(firstlastPwd) && firstlastPwd.length == 6
    }

    /**
     * Returns true for a weak password and, as side effects, disables confirm and shows a toast.
     */
    private fun checkWeakPwd(simplepwd: String?): Boolean {
        if (isSimplePwdInvalid(simplepwd)) {
            findViewById<Button>(R.id.confirmButton).setEnabled(false)
            ToastUtil.showMessage("密码不能为连续、重复数字")
            return true
        }
        return false
    }


    private fun isSecondPwdComplete(): Boolean {
        return !TextUtils.isEmpty(secondlastPwd) && secondlastPwd.length == 6
    }

    /**
     * Used after a mismatch. It rebinds the first keyboard to the first field so that new digits
     * go there, not to whichever field was last active.
     */
    private fun resetPwdInput() {
        findViewById<Button>(R.id.confirmButton).setEnabled(false)
        simplePwdEdit.clearSecurityEdit()
        simplePwdEditAgain.clearSecurityEdit()
        firstlastPwd = ""
        secondlastPwd = ""
        simpleSafeKeyboard.setBindedEditText(securityEdit)
        simpleSafeKeyboard.showPop()
    }

    private fun checkPwdsMatch() {
        // Does nothing unless both entries are present.
        if (!TextUtils.isEmpty(firstlastPwd) && firstlastPwd.length >= 6 && !TextUtils.isEmpty(secondlastPwd) && secondlastPwd.length >= 6) {
            // The click statistic is logged each time both entries are compared, whether they
            // match or not.
            MpcStatisticUtil.commonClick("JR010505002100090050", "TtXJ2", "945006")
            if (firstlastPwd == secondlastPwd) {
                simpleSafeKeyboard.dismiss()
                simpleSafeKeyboardAgain.dismiss()
                findViewById<Button>(R.id.confirmButton).setEnabled(true)
            } else {
                findViewById<Button>(R.id.confirmButton).setEnabled(false)
                ToastUtil.showMessage("两次密码不一致，请重新输入")
                resetPwdInput()
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.confirmButton) {
            // Equals the first entry, because the button is enabled only after a match and any
            // deletion disables it again.
            submitSetPwd(secondlastPwd)
        }
    }

    private fun handleErrorCode(errorCode: String?) {
        // Only these codes end the page with a failure result. Other failure codes leave the page
        // open with cleared input.
        if ("2004" == errorCode ||
                "3650" == errorCode ||
                "3601" == errorCode ||
                "5001" == errorCode ||
                "5002" == errorCode ||
                "2013" == errorCode ||
                "2014" == errorCode ||
                "7424" == errorCode) {
            openListener?.onResponse(false)
            finish()
        }
    }

    /**
     * Null counts as not weak. Any string that is not exactly six digits fails the first pattern
     * and counts as weak.
     */
    private fun isSimplePwdInvalid(simplepwd: String?): Boolean {

        if (null == simplepwd) {
            return false
        }

        // 等差数列
        if (!Pattern.matches("^(?:(\\d)(?!((?<=9)8|(?<=8)7|(?<=7)6|(?<=6)5|(?<=5)4|(?<=4)3|(?<=3)2|(?<=2)1|(?<=1)0){5})(?!\\1{5})(?!((?<=0)1|(?<=1)2|(?<=2)3|(?<=3)4|(?<=4)5|(?<=5)6|(?<=6)7|(?<=7)8|(?<=8)9){5})){6}\$", simplepwd)) {
            return true
        }

        // 重复数字
        if (!Pattern.matches("^(?=.*\\d+)(?!.*?([\\d])\\1{5})[\\d]{6}\$", simplepwd)) {
            return true
        }

        return false

    }

    override fun onBackPressed() {
        // Cancellation is reported before the page closes.
        openListener?.onResponse(false, "已取消")
        super.onBackPressed()
    }

    private fun submitSetPwd(secondPwd: String) {
        // Only the MD5 digest of the plain digits is sent. The !! on cityNo and tripType throws if
        // start did not supply them.
        paymentSimplepwd = EpaEncrypt.getMD5Str(secondPwd)
        ProgressViewDialog.getInstance().showProgressDialog(this)
        MpcRequest.requestVerifyPayPwdRegNjMetroWith(this, paymentSimplepwd, payPwdOptType, cityNo!!, tripType!!, object : ResponseListener {
            // Hides the progress dialog shown before the request.
            override fun end() {
                super.end()
                ProgressViewDialog.getInstance().dismissProgressDialog()
            }

            // The page stays open with both fields cleared for another try.
            override fun error(error: Any, msg: String) {
                super.error(error, msg)
                ToastUtil.showMessage(msg)
                resetAndShowKeyboard()
            }

            override fun failed(code: String, msg: String) {
                ToastUtil.showMessage(msg)
                // Code 2009 closes the page as a success, but unlike success it does not update
                // simplepwdStatus.
                if ("2009" == code) {
                    openListener?.onResponse(true)
                    finish()
                } else {
                    resetAndShowKeyboard()
                    handleErrorCode(code)
                }
            }

            override fun success(code: String, response: Any) {
                // Skips all work when the activity is already destroyed. Otherwise it marks the
                // cached user's simple-password status as "1" before reporting.
                if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcSetPwdActivity)) {
                    ExchangeRmdNumUtil.getUser().simplepwdStatus = "1"
                    openListener?.onResponse(true)
                    finish()
                }
            }
        });
    }

    /**
     * Differs from resetPwdInput by requesting focus on the first field instead of rebinding the
     * keyboard.
     */
    private fun resetAndShowKeyboard() {
        findViewById<Button>(R.id.confirmButton).setEnabled(false)
        simplePwdEdit.clearSecurityEdit()
        simplePwdEditAgain.clearSecurityEdit()
        firstlastPwd = ""
        secondlastPwd = ""
        simplePwdEdit.requestFocus()
        simpleSafeKeyboard.showPop()
    }

    override fun onResume() {
        super.onResume()
        // Starts page timing under this page name, paired with the same name and id in onPause.
        MpcStatisticUtil.onResume(this, "设置支付密码页", "JR010505002100090050")
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(this, "设置支付密码页", "JR010505002100090050")
    }

}
