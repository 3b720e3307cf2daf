/*
 * Inflates a row of three service-point indicators (washroom, recharge and transfer) and styles
 * each one from its own flag. After construction, setStatus is the only entry point. It hides the
 * whole container when all three flags are false; otherwise it shows the container. Each indicator
 * then gets either its normal icon with color_333333 text or its "_false" icon with color_E8E8E8
 * text. Colours and drawables are resolved through the application-wide instance rather than the
 * view's own context.
 */
package com.mivaro.mobile.epa.mpc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.mpc.R
import kotlinx.android.synthetic.main.mpc_view_serve_point.view.*

/**
 * 机构服务点
 */
class MpcServePointView : LinearLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Both shorter constructors delegate here with a zero default style, so inflation runs once
    // whichever constructor creates the view.
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    fun initView(context: Context) {
        // Inflates directly into this LinearLayout, so the synthetic references used in setStatus
        // are only valid after this has run.
        inflate(context, R.layout.mpc_view_serve_point, this)
    }

    fun setStatus(hasWashroom: Boolean, hasRecharge: Boolean, beTransfer : Boolean) {
        // Example: (false, false, false) hides the container, while (false, true, false) shows it
        // with only recharge in its normal look. The three per-flag blocks below still run when
        // the container is hidden, so the icons are already current if it is shown again.
        when (!hasWashroom && !hasRecharge && !beTransfer) {
            true -> {
                llServePointContainer.visibility = View.GONE
            }
            else -> {
                llServePointContainer.visibility = View.VISIBLE
            }
        }

        when (hasWashroom) {
            true -> {
                tvWashroom.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_333333))
                ivWashroom.setImageDrawable(ContextCompat.getDrawable(EpaKitsApplication.getInstance(), R.drawable.mpc_bill_detail_serve_point_washroom))
            }
            else -> {
                tvWashroom.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_E8E8E8))
                ivWashroom.setImageDrawable(ContextCompat.getDrawable(EpaKitsApplication.getInstance(), R.drawable.mpc_bill_detail_serve_point_washroom_false))
            }
        }

        when (hasRecharge) {
            true -> {
                tvRecharge.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_333333))
                ivRecharge.setImageDrawable(ContextCompat.getDrawable(EpaKitsApplication.getInstance(), R.drawable.mpc_bill_detail_serve_point_recharge))
            }
            else -> {
                tvRecharge.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_E8E8E8))
                ivRecharge.setImageDrawable(ContextCompat.getDrawable(EpaKitsApplication.getInstance(), R.drawable.mpc_bill_detail_serve_point_recharge_false))
            }
        }

        when (beTransfer) {
            true -> {
                tvTransfer.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_333333))
                ivTransfer.setImageDrawable(ContextCompat.getDrawable(EpaKitsApplication.getInstance(), R.drawable.mpc_bill_detail_serve_point_transfer))
            }
            else -> {
                tvTransfer.setTextColor(ResUtil.getColor(EpaKitsApplication.getInstance(), R.color.color_E8E8E8))
                ivTransfer.setImageDrawable(ContextCompat.getDrawable(EpaKitsApplication.getInstance(), R.drawable.mpc_bill_detail_serve_point_transfer_false))
            }
        }
    }

}
