/*
 * Activity that shows a simple-password guide with two buttons; each button reports to the shared
 * listener and then closes the screen. The listener lives in the companion, not in the activity,
 * so call setListener before start. It stays set until it is replaced, and if none is set the
 * buttons only close the screen.
 */
package com.mivaro.mobile.epa.mpc.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import kotlinx.android.synthetic.main.mpc_activity_guide_simplepwd.*

class SimplePwdGuide : MpcBaseActivity() {
    val TAG = "SimplePwdGuide"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_guide_simplepwd)
        initView()
        initData()
    }

    fun initView() {
        cancelTv.setOnClickListener {
            listener?.onCancel()
            finish()
        }
        toSetBtn.setOnClickListener {
            listener?.toSet()
            finish()
        }
    }

    fun initData() {
    }

    /**
     * 回调
     */
    interface GuideListener {
        fun onCancel()
        fun toSet()
    }


    companion object {
        /**
         * Static, so it outlives any one activity instance and is shared by every launch of this
         * screen.
         */
        private var listener: GuideListener? = null

        fun setListener(l: GuideListener) {
            listener = l
        }

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SimplePwdGuide::class.java))
        }

    }
}
