package com.mivaro.mobile.epa.paymentcode.notice

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import android.view.View

import com.mivaro.mobile.epa.paymentcode.R

/**
 * Shows a notice detail screen. onCreate sets the layout first, because initTitleBar and
 * showNotice both look up views in it. The title bar gets a fixed title and a back button that
 * finishes the activity. The notice title and content are then filled from the PaymentNoticeBean
 * passed in the "noticeBean" extra. A null bean, or an empty title or text, leaves the layout's
 * existing text in place.
 */
class PaymentNoticeActivity : Activity() {
    //标题设置
    fun initTitleBar() {
        findViewById<TextView>(R.id.title).text = "公告详情"
        findViewById<View>(R.id.btn_back).setOnClickListener{
            finish()
        }
    }

    /**
     * 展示活动
     */
    fun showNotice(bean: PaymentNoticeBean?) {
        bean?.run {
            if (!TextUtils.isEmpty(noticeTitle)) {
                findViewById<TextView>(R.id.notice_title).text=noticeTitle
            }
            if (!TextUtils.isEmpty(noticeInfo)) {
                findViewById<TextView>(R.id.notice_content).text=noticeInfo
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_notice)
        initTitleBar()
        showNotice(intent.getSerializableExtra("noticeBean") as PaymentNoticeBean)
    }

}
