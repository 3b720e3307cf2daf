/*
 * Provides MpcSPUtil's lazy initializer, opening the application's private "mpc" SharedPreferences
 * on each invocation.
 */
package com.mivaro.mobile.epa.mpc.utils

import android.content.Context
import android.content.SharedPreferences

import com.mivaro.mobile.epa.kits.EpaKitsApplication

internal object SharedPrefsProvider: () -> SharedPreferences {

    override fun invoke(): SharedPreferences {
        return EpaKitsApplication.getInstance().getSharedPreferences("mpc", Context.MODE_PRIVATE)
    }
}
