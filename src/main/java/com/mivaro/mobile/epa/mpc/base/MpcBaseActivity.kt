package com.mivaro.mobile.epa.mpc.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivaro.mobile.epa.mpc.R

/**
 * Base of the ride-code screens. Fragments go into the screen's R.id.mpcFragmentContainer.
 */
abstract class MpcBaseActivity : FragmentActivity() {

    /** Replaces whatever the container shows by the fragment. */
    fun replaceFragment(fragment: Fragment, tag: String) {
        if (isFinishing) {
            return
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.mpcFragmentContainer, fragment, tag)
                .commitAllowingStateLoss()
    }

    /** Adds the fragment over the container, on the back stack, so Back returns to the one below. */
    fun addFragment(fragment: Fragment, tag: String) {
        if (isFinishing) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
                .add(R.id.mpcFragmentContainer, fragment, tag)
        if (supportFragmentManager.fragments.isNotEmpty()) {
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }
}
