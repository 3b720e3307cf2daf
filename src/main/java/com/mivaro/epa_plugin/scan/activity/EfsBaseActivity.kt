/*
 * Base activity that, on every creation, hands the application context to two shared kit
 * singletons, so subclasses can use them once super.onCreate returns.
 */
package com.mivaro.epa_plugin.scan.activity

import android.app.Activity
import android.os.Bundle
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication
import com.mivaro.mobile.epa.kits.EpaKitsApplication

open class EfsBaseActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EpaKitsApplication.setContext(application)
        NetKitApplication.getInstance().setContext(application)
    }

}
