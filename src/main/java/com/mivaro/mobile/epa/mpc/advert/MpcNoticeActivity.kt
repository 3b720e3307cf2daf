/*
 * Shows one notice whose title and body arrive as intent extras under NOTICE_NAME and NOTICE_DESC;
 * the title bar's left button closes the screen.
 */
package com.mivaro.mobile.epa.mpc.advert

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.view.MpcTitleView
import kotlinx.android.synthetic.main.mpc_activity_notice.*

/**
 * 通知公告显示
 */
class MpcNoticeActivity : MpcBaseActivity() {

    companion object {
        const val NOTICE_NAME = "noticeName"
        const val NOTICE_DESC = "noticeDesc"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_notice)

        (titleView as MpcTitleView).setLeftImage(0, View.OnClickListener { finish() })
        (titleView as MpcTitleView).setTitleText(R.string.mpc_notice_title)

        // A missing or empty extra leaves the layout's own text in that view, so each extra is
        // optional.
        var noticeName = intent.getStringExtra(NOTICE_NAME)
        if (!TextUtils.isEmpty(noticeName)) {
            noticeTitle.text = noticeName
        }
        var noticeDesc = intent.getStringExtra(NOTICE_DESC)
        if (!TextUtils.isEmpty(noticeDesc)) {
            noticeContent.text = noticeDesc
        }
    }
}
