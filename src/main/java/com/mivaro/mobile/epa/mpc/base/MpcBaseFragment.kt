package com.mivaro.mobile.epa.mpc.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the ride-code fragments. A fragment either inflates its own view in onCreateView, or
 * names its layout (getLayoutId / getLayoutResourceId) and fills it in initView, which runs once
 * the view exists.
 */
abstract class MpcBaseFragment : Fragment() {

    open fun getLayoutResourceId(): Int = 0

    open fun getLayoutId(): Int = getLayoutResourceId()

    open fun initView() {
    }

    /** Reads the fragment's arguments; runs in onCreate. */
    open fun initArguments() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArguments()
    }

    /** Puts a fragment over this one in the hosting ride-code screen. */
    fun addFragment(fragment: Fragment, tag: String) {
        (activity as? MpcBaseActivity)?.addFragment(fragment, tag)
    }

    /** Sets what the left button of the hosting screen's title bar does. */
    fun setLeftButton(listener: View.OnClickListener) {
        (activity as? MpcBaseActivityWithTitle)?.titleView?.setLeftImage(0, listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        return if (layoutId != 0) inflater.inflate(layoutId, container, false)
        else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getLayoutId() != 0) {
            initView()
        }
    }

    /** Shows the title on the hosting screen's title bar, when it has one. */
    fun setTitleText(title: String) {
        (activity as? MpcBaseActivityWithTitle)?.setTitleText(title)
    }

    /** True while the fragment is attached to a live activity. */
    fun isActive(): Boolean {
        val host = activity
        return isAdded && host != null && !host.isFinishing
    }
}
