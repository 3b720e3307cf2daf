/*
 * Opens the card detail screen. start() packs six strings into an Intent under the KEY_ constants.
 * onCreate then sets up the title bar and places MpcMetroCardDetailFragment, passing the intent
 * extras to it unchanged as its arguments, and the fragment reads them back by the same keys.
 * onResume and onPause report entering and leaving the page to MpcStatisticUtil, using the same
 * page label and code.
 */
package com.mivaro.mobile.epa.mpc.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

import kotlinx.android.synthetic.main.mpc_activity_card_detail.*

/**
 * 卡详情容器
 */
class MpcCardDetailActivity : MpcBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because titleView comes from this layout.
        setContentView(R.layout.mpc_activity_card_detail)
        initView()
    }

    fun initView() {
        titleView.setTitleText("卡详情")
        titleView.setLeftImage(0, View.OnClickListener {
            onBackPressed()
        })
        val fragment = MpcMetroCardDetailFragment()
        // The fragment reads every KEY_ value with !!, so this screen has to be opened through
        // start() or with equivalent extras.
        fragment.arguments = intent.extras
        replaceFragment(fragment, MpcMetroCardDetailFragment.TAG)
    }

    companion object {
        /**
         * These keys are shared with MpcMetroCardDetailFragment and must match on both sides.
         */
        const val KEY_CARD_NO = "cardNo"
        const val KEY_PHONE = "phone"
        const val KEY_TYPE = "type"
        const val KEY_TITLE = "title"
        const val KEY_CITY_NO = "cityNo"
        const val KEY_TRIP_TYPE = "tripType"


        /**
         * 跳转到卡详情界面
         *
         * @param activity 当前activity
         * @param cardNo 卡号
         * @param phone 电话
         * @param title 卡片title
         * @param cityNo 城市编码
         * @param type 卡类型
         */
        fun start(activity: Activity, cardNo: String, phone: String, type: String, title: String, cityNo: String, tripType: String) {
            val bundle = Bundle()
            bundle.putString(KEY_CARD_NO, cardNo)
            bundle.putString(KEY_PHONE, phone)
            bundle.putString(KEY_TYPE, type)
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_CITY_NO, cityNo)
            bundle.putString(KEY_TRIP_TYPE, tripType)
            val intent = Intent(activity, MpcCardDetailActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // This uses the same label and code as onResume, so each pause pairs with its resume.
        MpcStatisticUtil.onPause(this,"卡详情页面","JR010505002100090051")
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(this,"卡详情页面","JR010505002100090051")
    }
}
