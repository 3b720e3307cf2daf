/*
 * Shows a full-screen, bottom-anchored popup listing the payment methods of a shared model, plus a
 * back button and an entry for adding a bank card. showByMsg stores the model and the item
 * listener in companion state, then calls showPopup. If the cached window was built for a
 * different context, it is dropped first. showPopup inflates the content once per window, rebinds
 * the views on every call, sets the size, focus and dimmed background, and shows the window only
 * if it is not already showing. Dismissing the window clears the shared reference, so the next
 * call builds a new window.
 */
package com.mivaro.mobile.epa.paymentcode.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.mivaro.mobile.epa.bankcard.GoBankcardProxy
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.paymentcode.PaymentCodeGlobalInfo
import com.mivaro.mobile.epa.paymentcode.R
import com.mivaro.mobile.epa.paymentcode.main.PaymentCodeMainActivity
import com.mivaro.mobile.epa.paymentcode.main.PaymentMethodModel
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil
import com.mivaro.mobile.epa.paymentcode.utils.PaymentGlideUtil

/**
 * One shared window per context whose content view is inflated once and reused. Each show rebinds it
 * to the latest model and listener.
 */
class PaymentCodeMethodPopupWindow private constructor() : PopupWindow() {

    /**
     * Inflated on the first show of this window. showByMsg compares its context with the caller's
     * context to decide whether this window can be reused.
     */
    private var popupView: View? = null

    companion object {
        /**
         * Companion state read by the list click handler and the adapter. Each showByMsg
         * overwrites it, so an open window follows the most recent call.
         */
        private var itemClickListener: AdapterView.OnItemClickListener? = null
        private var current: PaymentCodeMethodPopupWindow? = null
        // Shared popup, created on first use and again after dismiss or a change of context
        val instance: PaymentCodeMethodPopupWindow
            get() = current ?: PaymentCodeMethodPopupWindow().also { current = it }
        private var methodModel: PaymentMethodModel? = null
        fun showByMsg(context: Context, parentView: View, model: PaymentMethodModel
                      , listener: AdapterView.OnItemClickListener) {
            methodModel = model
            itemClickListener = listener
            // Compared by identity. A window whose view was never inflated has a null context
            // here, so it is also discarded. This is harmless because nothing was built for it
            // yet.
            if (current?.popupView?.context !== context) current = null
            instance.showPopup(context, parentView)
        }
    }

    private fun showPopup(context: Context, parentView: View) {
        // Resolves to this same object, because showByMsg has just reached it through the instance
        // getter.
        val instance = PaymentCodeMethodPopupWindow.instance
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (popupView == null) {
            popupView = inflater.inflate(R.layout.popup_window_payment_code_method, null, false)
        }

        // Runs on every show so that a new adapter reads the latest methodModel, even when the
        // window is already visible.
        bindViews(context, popupView!!)
        configureWindow()
        // When the window is already showing, only the rebinding above takes effect.
        if (!instance.isShowing) {
            if (instance.contentView == null) {
                instance.contentView = popupView
            }
            // The identity check stops a dismissed older window from clearing a newer window
            // stored in current.
            instance.setOnDismissListener { if (current === instance) current = null }
            instance.showAtLocation(parentView, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun configureWindow() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // The ARGB value -0x50000000 equals 0xB0000000, which is black at alpha 176 of 255.
        setBackgroundDrawable(ColorDrawable(-0x50000000))
    }

    private fun bindViews(context: Context, contentView: View) {
        contentView.findViewById<View>(R.id.btn_back).setOnClickListener { dismiss() }
        val add_bank_card = contentView.findViewById<View>(R.id.addBankCard)
        // The entry is only hidden, not removed. Its click listener is still attached below.
        if (!PaymentCodeCommonUtil.isInSnjr()) add_bank_card.visibility = View.GONE
        // The popup closes right after the flow starts. The callback can fire later and still uses
        // the captured context.
        add_bank_card.setOnClickListener { goToAddBankCard(context);dismiss() }
        val list = contentView.findViewById<ListView>(R.id.pay_list)
        list.adapter = PaymentMethodListAdapter(context)
        list.setOnItemClickListener { parent, view, position, id ->
            itemClickListener?.onItemClick(parent, view, position, id)
            dismiss()
        }
    }

    private fun goToAddBankCard(context: Context) {
        val cache = PaymentCodeGlobalInfo
        // On a result of "success", the callback opens PaymentCodeMainActivity. Any other result
        // shows the returned message as a toast.
        GoBankcardProxy.gotoBankCard("", cache.source, cache.version, context, null, true, "quickpay", object : GoBankcardProxy.BankCardListener {

            override fun callBack(bankCardResult: GoBankcardProxy.BankCardResult, message: String) {
                if (bankCardResult.result.equals("success")) {
                    context.startActivity(Intent(context, PaymentCodeMainActivity::class.java))
                } else {
                    ToastUtil.showMessage(message)
                }
            }

            // Only TOH5 is handled, by passing the url to the global listener when one is set. All
            // other jump results are ignored.
            override fun jumpFunction(jumpResult: GoBankcardProxy.JumpResult, url: String) {
                when (jumpResult) {
                    GoBankcardProxy.JumpResult.TOH5 -> {
                        PaymentCodeGlobalInfo.listener?.gotoH5WebVIew(context, url)
                        return
                    }
                    else -> {
                    }
                }
            }
        }, null)
    }

    class PaymentMethodListAdapter(val context: Context) : BaseAdapter() {

        override fun getCount(): Int {
            // Gives zero rows while no model is set, so getView is not asked for any row in that
            // case.
            return methodModel?.let { return it.methodList.size } ?: return 0
        }

        /**
         * Without a model, it returns the position itself, boxed as an Int, instead of a bean.
         */
        override fun getItem(position: Int): Any {
            return methodModel?.let {
                val paymentMethodBean = it.methodList.get(position)
                return paymentMethodBean
            } ?: return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
         * row is first inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var itemView: View
            var viewHolder: ViewHolder
            if (convertView == null) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                itemView = inflater.inflate(R.layout.item_payment_code_method, null)
                viewHolder = ViewHolder()
                itemView.tag = viewHolder
                viewHolder.iconView = itemView.findViewById<ImageView>(R.id.pay_img)
                viewHolder.nameView = itemView.findViewById<TextView>(R.id.pay_name)
                viewHolder.infoView = itemView.findViewById<TextView>(R.id.pay_info)
                viewHolder.checkedView = itemView.findViewById<ImageView>(R.id.pay_checked)
            } else {
                itemView = convertView
                viewHolder = convertView.tag as ViewHolder
            }

            // The non-null assertion relies on getCount returning a positive count only when
            // methodModel is set.
            methodModel!!.let {
                val item = it.methodList.get(position)
                // The image load is skipped once the activity is destroyed, while the name and
                // info text are still bound.
                if (!ActivityLifeCycleUtil.isActivityDestory(context)) {
                    val iconUrl = item.iconUrl
                    PaymentGlideUtil.loadImage(context, iconUrl, viewHolder.iconView, R.drawable.payment_bank_default)
                }
                viewHolder.nameView?.text = item.name
                viewHolder.infoView?.text = item.info
                // Only the first entry is marked as selected
                if (position == 0) viewHolder.checkedView!!.visibility = View.VISIBLE else viewHolder.checkedView!!.visibility = View.GONE
            }

            return itemView
        }
    }

    /**
     * Holds a row's four child views. It is stored as the row's tag so recycled rows can be
     * rebound without new lookups.
     */
    class ViewHolder {
        var nameView: TextView? = null
        var infoView: TextView? = null
        var checkedView: ImageView? = null
        var iconView: ImageView? = null
    }
}
