/*
 * Starts screens from a given Activity: the card detail screen, with optional extras copied from a
 * bundle, and the system details page for this app's own package.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.mivaro.mobile.epa.mpc.card.MpcCardDetailActivity

object JumpHelper {
    fun openCardDetail(activity: Activity, bundle: Bundle? = null) {
        val intent = Intent(activity, MpcCardDetailActivity::class.java)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
    }

    fun openAccountFroz() {
    }

    fun openNetworkSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package-scheme URI selects which app's details page the settings screen opens.
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivity(intent)
    }
}
