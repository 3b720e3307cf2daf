/*
 * Shows the cashier's payment-code screen. onCreate hosts PaymentCodeMainFragment in fl_payment
 * and builds the title bar, then fetches switch data; setupTabs, run from that fetch's completion
 * callback, decides which extra tabs appear. Leaving for other codes goes through
 * PaymentCodeGlobalInfo.listener, and the shared flag isPaymentCodeShowing is cleared on those
 * paths and set again in onResume. The collect entry, wired only when isInSnjr() holds, runs a
 * chain: level and auth query, identity dialog, ID-card status, AML, balance opening, then
 * CollectMoneyQrCodeActivity. The screen and its fragment talk through EventBus
 * PaymentCodeMainEvent objects keyed by two-digit strings.
 */
package com.mivaro.mobile.epa.paymentcode.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.collectmoney.CollectMoneyQrCodeActivity
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil.isBlank
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil.isInSnjr
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil.isNetConnected
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSPUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil.commonClick
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSwitchUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeSwitchUtil.getSwitchStatus
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @ClassName: PaymentCodeMainActivity
 * @Description: 收银台付款码首页面
 */
class PaymentCodeMainActivity:Activity() {
    /**
     * A result arriving with this code makes onActivityResult post event "06".
     */
    @JvmField
    val requestCode = 200

    companion object {
        /**
         * Lives in the companion so the click-listener objects below, which have no activity
         * reference, can clear it; starts true and is reset to true on every onResume.
         */
        var isPaymentCodeShowing = true
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the system recreates the activity with saved state, it closes at once, so no second
        // fragment is added and no listeners are wired.
        if (null != savedInstanceState) {
            finish()
            return
        }

        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps view.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Asks for 80% of full brightness for this window only; 0.8f is on the 0..1 scale the
        // window attribute uses.
        window.attributes.screenBrightness = 0.8f
        setContentView(R.layout.activity_payment_code_main)
        initTitleBar()

        // Tab visibility depends on the fetched switch values, so setupTabs waits for onFinished,
        // while the fragment is added right away without waiting.
        PaymentCodeSwitchUtil.getSwitchData(this, PaymentCodeGlobalInfo.cookieStore, object: PaymentCodeSwitchUtil.SwitchListener{
            override fun onFinished() {
                setupTabs()
            }
        })
        addPaymentFragment()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        isPaymentCodeShowing = true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Each tab is shown and wired only when its condition holds; the switch key depends on
     * isInSnjr(), e.g. the metro tab reads "metroSwtich" inside and "ygmetroSwtich" outside.
     */
    fun setupTabs(){
        val metroKey = if(isInSnjr()) "metroSwtich" else "ygmetroSwtich"
        if(getSwitchStatus(metroKey, true)){
            findViewById<View>(R.id.ll_tab_metro).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_tab_metro).setOnClickListener {
                commonClick("QyZr", "payicon", "payicon01")
                isPaymentCodeShowing = false
                PaymentCodeGlobalInfo.listener?.gotoMetroPayCode(this@PaymentCodeMainActivity)
            }
        }

        val ygKey = "ygSwitch"
        // The staff tab needs all three: switch on, isInSnjr() true and a non-blank stored
        // employee id.
        if(getSwitchStatus(ygKey, true) && isInSnjr() && !isBlank(PaymentCodeSPUtil.getEmployeeId())){
            findViewById<View>(R.id.ll_tab_staff).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_tab_staff).setOnClickListener(StaffCodeClickListener)
        }

        val user = ExchangeRmdNumUtil.getUser()
        // A null user yields a null custNo here, which goes to isBlank, so the card tab needs a
        // logged-in user with a customer number.
        if((!isBlank(user?.custNo))) {
            val snCardKey = if(isInSnjr()) "sncardSwitch" else "ygsncardSwitch"
            if(getSwitchStatus(snCardKey, true)) {
                findViewById<View>(R.id.ll_tab_sncard).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_tab_sncard).setOnClickListener(SnCardClickListener)
            }
        }
        // Unlike the other tabs, UnionPay passes false as the second argument to getSwitchStatus,
        // and it also needs isInSnjr().
        if(getSwitchStatus("UnionPay", false) && isInSnjr()){
            findViewById<View>(R.id.ll_tab_unionPay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_tab_unionPay).setOnClickListener(UnionPayClickListener)
        }
    }

    /**
     * 初始化标题栏
     */
    fun initTitleBar(){
        //返回按钮
        findViewById<ImageView>(R.id.payment_code_head_back).setOnClickListener {
            // Skips the statistic and the second finish when a tap arrives while the activity is
            // already closing.
            if (!isFinishing) {
                commonClick("QyZr", "paytop", "paytopback")
                finish()
            }
        }

        //付款、收款标题
        val payTitle = findViewById<TextView>(R.id.payment_code_title_pay)
        val collect = findViewById<View>(R.id.payment_code_title_collect)

        if(isInSnjr()){
            collect.setOnClickListener {
                commonClick("QyZr", "paytop", "paytopgathering")
                // The callback yields two strings. Either equal to "error" gives a network toast;
                // level "0" with authFlag "4" opens the small-amount collect page and posts "07";
                // level "0" with any other flag asks for identity; any other level, e.g. "1", goes
                // straight to the collect QR screen.
                queryUserAuthAndLevelByUserNo { level, authFlag ->
                    if (level == "error" || authFlag == "error") {
                        //网络不给力,请稍后再试
                        ToastUtil.showMessage("网络不给力,请稍后再试")
                    } else {
                        if (level == "0") {
                            if (authFlag == "4") {
                                gotoCollectPrimaryPage()
                                EventBus.getDefault().post(PaymentCodeMainEvent("07", ""))
                            } else {
                                showIdentityDialog()
                            }
                        } else {
                            startCollectMoneyActivity()
                        }
                    }
                }
            }
        } else {
            //不进行收款操作，隐藏收款入口
            collect.visibility = View.GONE
            // Without the collect entry, the title row becomes a plain transparent bar with the
            // white 18sp pay title.
            findViewById<View>(R.id.payment_title).setBackgroundResource(R.color.transparent)
            payTitle.setBackgroundResource(R.color.transparent)
            payTitle.text = "付款码"
            payTitle.setTextColor(ResUtil.getColor(this, R.color.white))
            payTitle.textSize = 18.0f
        }
    }

    /**
     * 跳转至收款码页面
     */
    fun startCollectMoneyActivity(){
        startActivity(Intent(this, CollectMoneyQrCodeActivity::class.java))
        // Cleared after launching, so the flag reads false while the collect screen is on top
        // until onResume sets it back.
        isPaymentCodeShowing = false
    }

    /**
     * 收银台打开小额收款
     */
    fun gotoCollectPrimaryPage() {
        // If the listener reports through this callback, its single argument is ignored and the
        // identity dialog is shown; with a null listener nothing happens.
        PaymentCodeGlobalInfo.listener?.gotoCollectPrimary(this, { _ ->
            //弹出身份验证框
            showIdentityDialog()
        })
    }

    /**
     * 添加paymentCodeFragment
     */
    fun addPaymentFragment(){
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        transaction.add(R.id.fl_payment, PaymentCodeMainFragment())
        // commitAllowingStateLoss does not throw if state has already been saved; the transaction
        // may then be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 点击事件监听相关处理
     */
    object MoreClickListener : View.OnClickListener {
        /**
         * Posts "02" for subscribers elsewhere; this listener is attached only when event "01"
         * carries "true".
         */
        override fun onClick(v: View?) {
            commonClick("QyZr", "paytop", "paytopmore")
            EventBus.getDefault().post(PaymentCodeMainEvent("02", ""))
        }
    }

    object StaffCodeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            commonClick("QyZr", "payicon", "payicon02")
            val user = ExchangeRmdNumUtil.getUser()
            //是否完成初级实名
            if (!TextUtils.isEmpty(user?.accountNo) && user != null && !user.isAuthStatus) {
                ToastUtil.showMessage("完成初级实名即可使用员工码功能哦")
            } else {
                isPaymentCodeShowing = false
                PaymentCodeGlobalInfo.listener?.gotoStaffCode()
            }
        }
    }

    object SnCardClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            commonClick("QyZr", "payicon", "payicon03")
            isPaymentCodeShowing = false
            PaymentCodeGlobalInfo.listener?.gotoSnCardCode()
        }
    }

    object UnionPayClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            commonClick("QyZr", "payicon", "payicon04")
            isPaymentCodeShowing = false
            PaymentCodeGlobalInfo.listener?.gotoUnionCode()
        }
    }
    //=============================================================================事件总线处理
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        //权限申请通过后发送通知
        if(requestCode == 1003 && grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            //使用定时器延迟发送通知
            Timer().schedule(object : TimerTask(){
                // Runs on the Timer's own thread; EventBus still delivers to MAIN-mode subscribers
                // on the main thread.
                override fun run() {
                    EventBus.getDefault().post(PaymentCodeMainEvent("06", ""))
                }
            }, 50)
        }
        // For code 10006 an event is posted either way after 60 ms: "08" when the first permission
        // was granted, "09" otherwise, including an empty result array.
        if(requestCode == 10006){
            //使用定时器延迟通知
            if (grantResults == null) { throw NullPointerException() }
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timer().schedule(object : TimerTask(){
                    override fun run() {
                        EventBus.getDefault().post(PaymentCodeMainEvent("08", ""))
                    }
                }, 60)

            } else {
                Timer().schedule(object : TimerTask(){
                    override fun run() {
                        EventBus.getDefault().post(PaymentCodeMainEvent("09", ""))
                    }
                }, 60)
            }
        }
    }
    /**
     * MAIN thread mode lets the handler touch views even when the event was posted from a Timer
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PaymentCodeMainEvent){
        // Keys other than "01" and "05" are ignored here and left to other subscribers.
        when (event.mKey) {
            "01" -> {
                //显示或隐藏更多按钮
                if (isInSnjr()) {
                    val moreView = findViewById<View>(R.id.payment_code_head_more)
                    if (event.mValue == "true") {
                        moreView.visibility = View.VISIBLE
                        moreView.setOnClickListener(MoreClickListener)
                    } else {
                        // INVISIBLE keeps the button's space in the header, so the title layout
                        // does not shift.
                        moreView.visibility = View.INVISIBLE
                    }
                }
            }
            "05" -> {
                // mValue is passed on unchanged as the listener's argument.
                PaymentCodeGlobalInfo.listener?.gotoRxdCashier(event.mValue)
            }
        }
    }

    object IdentityCancelListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * 显示身份验证框
     */
    fun showIdentityDialog() {
        // Only the confirm button continues the chain, into verifyIdCard; cancel uses the empty
        // IdentityCancelListener.
        CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "根据监管要求，需要您完成身份验证后才能使用余额收付款服务，请点击下方按钮进行身份验证。", "取消", IdentityCancelListener, "上传证件", View.OnClickListener {
            verifyIdCard()
        }, false)
    }

    object OpenBalanceCancelListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }
    /**
     * 身份证验证
     */
    fun verifyIdCard(){
        // "error" gives a toast; "1" skips AML and shows the balance dialog; any other status runs
        // AML, and only a true AML result reaches the balance dialog, while false stops silently.
        queryOcrIdCardStatusByUserNo{ status ->
            if(status == "error"){
                //网络不给力,请稍后再试
                ToastUtil.showMessage("网络不给力,请稍后再试")
            }
            else if(status == "1") {
                //警告框，开通界面
                showOpenBalanceDialog()
            } else {
                //调用AML
                PaymentCodeGlobalInfo.listener?.gotoAML(this@PaymentCodeMainActivity, { result, _ ->
                    if (result) {
                        //警告框，开通界面
                        showOpenBalanceDialog()
                    }
                })
            }
        }
    }

    /**
     * 显示警告框，开通界面
     */
    fun showOpenBalanceDialog(){
        Log.d("PaymentCodeMainActivity", "进入开通界面")
        CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "根据监管要求，需要您开通余额功能后才能正常使用余额收付款服务，请点击下方按钮开通余额功能。", "取消", OpenBalanceCancelListener, "开通余额", View.OnClickListener {
            // A true result opens the collect QR screen after a success toast; false only shows
            // the network toast, leaving the user on this page.
            openUserLevelByUserNo{ result ->
                if (result) {
                    //开通成功
                    ToastUtil.showMessage("开通成功")
                    startCollectMoneyActivity()
                } else {
                    ToastUtil.showMessage("网络不给力,请稍后再试")
                }
            }
        }, false)
    }

    /**
     * 显示是否开启收款码
     */
    fun showCollectOpenDialog(){
        CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "开启收款，即可面对面收钱", "取消", null, "开启", View.OnClickListener {
            // Saving false means a later retry from the network dialog, with
            // getCollectMoneyFirst() now false, goes straight to the collect screen instead of
            // asking again.
            PaymentCodeSPUtil.saveCollectMoneyFirst(false)
            startCollectMoneyActivity()
        }, true)
    }

    /**
     * 显示网络错误提示
     */
    fun showNetworkErrorDialog(){
        // Cancel closes the whole activity. Retry reopens this same dialog while offline, so the
        // user loops here until connected or cancelling.
        CustomAlertDialog.showNoTitleTwoBtn(fragmentManager, "网络不给力,请稍后再试",
                "取消", View.OnClickListener {
            finish()
        }, "重试", View.OnClickListener {
            if(isNetConnected()){
                //是否完成初级实名
                val user = ExchangeRmdNumUtil.getUser()
                // Needs a non-null, authenticated user; first-time users, with
                // getCollectMoneyFirst() true, see the open-collect prompt before the collect
                // screen.
                if (user != null && user.isAuthStatus) {
                    if (PaymentCodeSPUtil.getCollectMoneyFirst()) {
                        showCollectOpenDialog()
                    } else {
                        startCollectMoneyActivity()
                    }
                } else {
                    ToastUtil.showMessage("完成初级实名即可使用收款码功能哦")
                }
            } else {
                showNetworkErrorDialog()
            }
        }, true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (fragmentManager.findFragmentById(R.id.fl_payment) != null) {
            val fragment = fragmentManager.findFragmentById(R.id.fl_payment) as PaymentCodeMainFragment
            PaymentCodeSPUtil.QR_OPEN
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Compared with the field above, not the parameter; a match posts "06", the same event the
        // granted 1003 permission path sends.
        if (requestCode == this.requestCode) {
            EventBus.getDefault().post(PaymentCodeMainEvent("06", ""))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
