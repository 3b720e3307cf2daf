/*
 * Hosts one EfwFragment in a plain Activity and forwards activity results, permission results and
 * back presses to it. On a fresh start, onCreate gives the application context to both kit
 * singletons. It then adds the fragment with the "url" and "isToRelate" extras as arguments, and
 * finally turns on the statistics proxy and sends one custom data record.
 */
package com.mivaro.epa_plugin.webview

import android.app.Activity
import android.os.Bundle
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy

class EfwActivity : Activity() {

    /**
     * Stays null on a restored instance, so every forwarding method below does nothing there.
     */
    private var fragment: EfwFragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so the fragment alone decides between going back in page history and
     * finishing the Activity.
     */
    override fun onBackPressed() {
        fragment?.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance is not rebuilt; it is simply closed.
        if (savedInstanceState != null) {
            finish()
            return
        }

        // The application context is passed, not this Activity, so the kits hold a context that
        // outlives this screen.
        EpaKitsApplication.setContext(application)
        NetKitApplication.getInstance().setContext(application)

        setContentView(R.layout.efw_activity_layout)
        fragment = EfwFragment()
        var bundle = Bundle()
        // A missing "url" extra becomes a null argument, which the fragment reads as "" and then
        // loads nothing. A missing "isToRelate" extra reads as false.
        bundle.putString("url", intent.getStringExtra("url"))
        bundle.putBoolean("isToRelate", intent.getBooleanExtra("isToRelate", false))
        fragment!!.arguments = bundle
        // commitAllowingStateLoss lets the add proceed even after state has been saved, so the
        // frame is not left empty.
        fragmentManager.beginTransaction().add(R.id.frameLayout, fragment).commitAllowingStateLoss()

        CustomStatisticsProxy.setIsStart(true)
        LogUtils.d("初始化埋点组件")
        var hashMap = HashMap<String, String>()
        hashMap["emodule"] = "初始化埋点组件"
        CustomStatisticsProxy.setCustomData("IPCC", "SNmobile4", hashMap, true)
    }
}
