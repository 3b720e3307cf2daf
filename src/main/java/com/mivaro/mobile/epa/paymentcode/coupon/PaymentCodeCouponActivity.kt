/*
 * Shows the coupon that came with an order, then hands the order id back to the caller. onCreate
 * sets the layout before it loads the intent extras and binds the views, because initViews reads
 * both the views and the extra fields. Tapping the finish button, tapping anywhere on the page
 * root or pressing any key all go through returnResultWithOrderId. That method returns result code
 * 1 and closes the page.
 */
package com.mivaro.mobile.epa.paymentcode.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.mivaro.mobile.epa.kits.utils.AmountUtils
import com.mivaro.mobile.epa.paymentcode.R

class PaymentCodeCouponActivity : Activity() {

    var amount = ""
    var couponName = ""
    var orderId = ""

    var amountView: TextView? = null
    var couponNameView: TextView? = null
    var confirmButton: Button? = null
    var wholePageLayout: LinearLayout? = null
    // 文字提示
    var tipView: TextView? = null

    /**
     * All three extras must be present: each one is assigned to a non-null String, so a missing
     * extra throws here.
     */
    fun loadIntentExtras() {
        amount = intent.getStringExtra("amount")
        couponName = intent.getStringExtra("couponName")
        orderId = intent.getStringExtra("orderId")
    }

    fun initViews() {
        amountView = findViewById<View>(R.id.tv_virtual_ticket_restitution_coupon_amount) as TextView
        couponNameView = findViewById<View>(R.id.tv_virtual_ticket_restitution_coupon_name) as TextView
        confirmButton = findViewById<View>(R.id.bt_virtual_ticket_restitution_finish) as Button
        wholePageLayout = findViewById<View>(R.id.wholepage) as LinearLayout
        tipView = findViewById<View>(R.id.tip) as TextView
        // The raw amount extra is shown only after AmountUtils.convertF2Y has converted it.
        amountView!!.text = AmountUtils.convertF2Y(amount)
        couponNameView!!.text = couponName
        // Html.fromHtml renders the font tags, so the middle phrase gets its own colour between
        // two grey phrases.
        tipView!!.text = Html.fromHtml("<font color=\"#999999\">您可以到</font><font color=\"#ffe400\">示例钱包-电子券</font><font color=\"#999999\">中查看</font>")
        confirmButton!!.setOnClickListener {
            returnResultWithOrderId()
        }
        wholePageLayout!!.setOnClickListener {
            returnResultWithOrderId()
        }
    }

    fun returnResultWithOrderId() {
        val intent = Intent()
        intent.putExtra("orderId", orderId)
        // Result code 1 carries the orderId extra back to the caller, and the page closes.
        setResult(1, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_code_coupon)
        loadIntentExtras()
        initViews()
    }

    /**
     * Every key, including back, sets the result and closes the page; the key is consumed here, so
     * the default key handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        returnResultWithOrderId()
        return true
    }

}
