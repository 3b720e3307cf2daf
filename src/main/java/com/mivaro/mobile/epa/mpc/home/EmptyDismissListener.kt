/*
 * A shared dismiss listener whose onDismiss does nothing on dismissal.
 */
package com.mivaro.mobile.epa.mpc.home

import android.content.DialogInterface

object EmptyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        //do nothing
    }
}
