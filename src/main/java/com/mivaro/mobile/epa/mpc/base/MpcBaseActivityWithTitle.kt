package com.mivaro.mobile.epa.mpc.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.view.MpcTitleView

/**
 * A ride-code screen made of a title bar and one fragment: subclasses build the fragment in
 * initView and hand it to initFragment.
 */
abstract class MpcBaseActivityWithTitle : MpcBaseActivity() {

    lateinit var titleView: MpcTitleView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_with_title)
        initView()
    }

    /** Sets up the title bar, whose left image goes back. */
    open fun initView() {
        titleView = findViewById(R.id.mpcTitleView)
        titleView.setLeftImage(0, View.OnClickListener { onBackPressed() })
    }

    fun initFragment(fragment: Fragment) {
        replaceFragment(fragment, fragment.javaClass.simpleName)
    }

    fun setTitleText(title: String) {
        titleView.setTitleText(title)
    }
}
