/*
 * Hosts the flow for closing the service: onCreate sets the layout and title bar, then adds the
 * home fragment with the launching intent's extras as its arguments. The shared closeSucc flag is
 * set by the home fragment after a successful close request and read by the title bar's back
 * button, which sets RESULT_OK only when it is true before finishing.
 */
package com.mivaro.mobile.epa.mpc.close

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity

import kotlinx.android.synthetic.main.mpc_activity_close.*

class MpcCloseActivity : MpcBaseActivity() {

    val TAG = "MpcCloseActivity"

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, MpcCloseActivity::class.java)
            context.startActivity(intent)
        }
        var closeSucc:Boolean =false  //是否关闭成功，在关闭页面按下返回键有用
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_close)
        initView()

        val fragment = MpcCloseHomeFragment()
        // The extras let the home fragment read an optional "cityNo" that overrides
        // MpcInfo.cityNo.
        fragment.arguments = intent.extras
        addFragment(fragment, MpcCloseHomeFragment.TAG)
    }

    fun initView() {
        //初始化标题
        titleViewClose.setTitleText(R.string.mpc_close_title)
        titleViewClose.setLeftImage(0, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(closeSucc){
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        })
    }

}
