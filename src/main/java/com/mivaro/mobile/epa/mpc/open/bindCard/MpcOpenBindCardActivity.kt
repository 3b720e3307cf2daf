/*
 * Shows a page that asks the logged-in user to add a bank card, displaying their formatted logon
 * id and starting the add-card flow from a button. The result goes back through a listener held in
 * the companion object, so a caller who wants it sets the listener before this page starts. Each
 * exit path reads the listener and clears it, so after the first report later paths find null and
 * report nothing. Closing by the title button or by back reports failure, and a successful
 * add-card result reports success.
 */
package com.mivaro.mobile.epa.mpc.open.bindCard

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.FunctionUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.MpcToBankCardUtil
import com.mivaro.mobile.epa.mpc.view.MpcTitleView

class MpcOpenBindCardActivity : MpcBaseActivity() {
    companion object {

        /**
         * Shared by every instance of this page; each setListener call replaces the previous
         * listener, and it is cleared once the page reports its result.
         */
        private var listener: OpenListener? = null

        fun setListener(listener: OpenListener) {
            this.listener = listener
        }
    }

    interface OpenListener {
        fun onResponse(isSuccess: Boolean, msg: String = "")
    }

    //曝光埋点
    fun trackExposure() {
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_wUVl, MpcExposureData.code_dIxtO, MpcExposureData.code_945003)
    }

    fun initView() {
        findViewById<MpcTitleView>(R.id.titleView).setTitleText(getString(R.string.mpc_open_bind_title))
        findViewById<MpcTitleView>(R.id.titleView).setLeftImage(0, View.OnClickListener {
            finish()
            // The also call returns the listener as it was read before its block nulls the field,
            // so this call reaches the old listener and any later exit path finds null.
            listener.also { listener = null }?.onResponse(false, "")
        })

        val user = ExchangeRmdNumUtil.getUser()

        findViewById<TextView>(R.id.account).text = FunctionUtil.getFormatLogonId(user.logonId)
        findViewById<Button>(R.id.bindCardButton).setOnClickListener {
            MpcStatisticUtil.commonClick("JR010505002100090042", "dIxtO", "945003")

            // The button is disabled while the add-card flow runs so that repeated taps cannot
            // start it twice, and the callback enables it again whatever the result.
            findViewById<Button>(R.id.bindCardButton).isEnabled = false

            MpcToBankCardUtil.toAddBankCard(this) { isSuccess, msg ->
                findViewById<Button>(R.id.bindCardButton).isEnabled = true

                if (isSuccess) {
                    finish()
                    listener.also { listener = null }?.onResponse(true, msg)
                } else {
                    // On failure the page stays open with the button usable again, and the
                    // listener is kept for a later attempt.
                    ToastUtil.showMessage(msg)
                }
            }
        }

        trackExposure()
    }

    override fun onBackPressed() {
        // Failure is reported with the default empty message before the system back handling
        // closes the page.
        listener.also { listener = null }?.onResponse(false)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_open_bind_card)
        initView()
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(this, "引导绑卡页", "JR010505002100090042")
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(this, "引导绑卡页", "JR010505002100090042")
    }
}
