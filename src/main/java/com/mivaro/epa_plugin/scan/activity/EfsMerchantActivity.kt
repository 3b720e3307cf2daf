/*
 * Payment screen for one merchant, built from an EfsMerchantModel passed in the intent. The amount
 * field's focus listener, text watcher and clear button work together to keep the input in range
 * and formatted to two decimals. When codeType is "2", the model's fixed amount is shown and
 * cannot be edited. Confirm follows a fixed chain: merchant request, then the pay SDK, then the
 * pay-success request answered by PayUrlHandler. A progress dialog covers each network step.
 */
package com.mivaro.epa_plugin.scan.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mivaro.epa_plugin.scan.R
import com.mivaro.epa_plugin.scan.model.EfsMerchantModel
import com.mivaro.epa_plugin.scan.net.sendMerchantRequest
import com.mivaro.epa_plugin.scan.net.sendPaySuccessSetting
import com.mivaro.epa_plugin.scan.utils.toPaySdk
import com.mivaro.mobile.epa.kits.utils.AmountUtils
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.kits.view.TitleBarView
import java.text.DecimalFormat

class EfsMerchantActivity : EfsBaseActivity() {

    private lateinit var model: EfsMerchantModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance finishes at once instead of rebuilding, so the flow only runs from
        // a fresh launch.
        if (savedInstanceState != null) {
            finish()
            return
        }
        setContentView(R.layout.activity_efs_merchant)
        // Callers must put an EfsMerchantModel under "model"; a missing extra fails this non-null
        // cast.
        model = intent.getSerializableExtra("model") as EfsMerchantModel

        initViews()
    }


    fun initViews() {
        findViewById<TitleBarView>(R.id.titleBar).setImgBack(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<TitleBarView>(R.id.titleBar).setTitle("自助买单")

        //商户名
        findViewById<TextView>(R.id.nameText).text = model.merchantShopName
        findViewById<EditText>(R.id.amountEdit).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, focus: Boolean) {
                // Gaining focus with text only shows the clear button; formatting happens just on
                // focus loss.
                if (focus) {
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.amountEdit).text.toString())) {
                        findViewById<Button>(R.id.amountClear).visibility = Button.VISIBLE
                        return
                    }
                }
                findViewById<Button>(R.id.amountClear).visibility = Button.GONE
                // Format the entered amount to two decimals
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.amountEdit).text.toString())) {
                    val str = findViewById<EditText>(R.id.amountEdit).text.toString().trim()
                    // A lone "." is left as typed rather than formatted.
                    if (".".equals(str)) {
                        return
                    }
                    var floatData = 0.00
                    try {
                        // Unparsable text falls back to 0.00; for example, "12.5" becomes "12.50".
                        floatData = java.lang.Double.parseDouble(str)
                    } catch (e: NumberFormatException) {
                    }
                    val df = DecimalFormat("#0.00")
                    val data = df.format(floatData)
                    if (data != null) {
                        // The limit is set to the formatted length, but setText below fires the
                        // watcher, which sets the limit again from the new text.
                        findViewById<EditText>(R.id.amountEdit).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(data!!.length)))
                    }
                    findViewById<EditText>(R.id.amountEdit).setText(data)
                }
            }

        }
        findViewById<EditText>(R.id.amountEdit).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val amountStr: String = findViewById<EditText>(R.id.amountEdit).text.toString().trim()

                // With a decimal point the total length is capped at 8, for example "12345.67".
                if (amountStr.contains(".")) {
                    findViewById<EditText>(R.id.amountEdit).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(8)))
                } else {
                    // Without a point, the filter allows 6 characters, and reaching 6 cuts the
                    // text back to 5. So "123456" becomes "12345", and the integer part stays at
                    // most 5 digits.
                    if (amountStr.length == 6) {
                        if (amountStr.endsWith(".")) {
                            findViewById<EditText>(R.id.amountEdit).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(8)))
                        } else {
                            // setTextKeepState fires this watcher again on the shortened text,
                            // which then takes the 6-limit branch.
                            findViewById<EditText>(R.id.amountEdit).setTextKeepState(amountStr.substring(0, 5))
                        }
                    } else {
                        findViewById<EditText>(R.id.amountEdit).setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(6)))
                    }

                }
                //金额

                findViewById<Button>(R.id.conformButton).isEnabled = !TextUtils.isEmpty(amountStr)
            }
        })
        findViewById<Button>(R.id.amountClear).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<EditText>(R.id.amountEdit).setText("")
            }
        })

        // For codeType "2", the amount comes from the model and is locked: not clickable or
        // focusable, shown in red, with confirm enabled without input.
        if ("2" == model.codeType) {
            findViewById<EditText>(R.id.amountEdit).setText(model.goodsAmount)
            findViewById<EditText>(R.id.amountEdit).setClickable(false)
            findViewById<EditText>(R.id.amountEdit).setFocusable(false)
            findViewById<EditText>(R.id.amountEdit).setTextColor(0xFFFF0000.toInt())
            findViewById<Button>(R.id.conformButton).setEnabled(true)
        }
        findViewById<Button>(R.id.conformButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Only codeType "1" reads the typed amount; every other type sends
                // model.goodsAmount.
                val amount: String = if ("1" == model.codeType) {
                    findViewById<EditText>(R.id.amountEdit).getText().toString()
                } else {
                    model.goodsAmount
                }
                // The converted amount is stored on the model before it is sent.
                model.amoutMoney = AmountUtils.convertY2F(amount)
                ProgressViewDialog.getInstance().showProgressDialog(this@EfsMerchantActivity)
                // The dialog shown above is dismissed in this callback whatever the result. On
                // success, msg is handed to the pay SDK; on failure it is shown as a toast.
                sendMerchantRequest(model){ success, msg ->
                    ProgressViewDialog.getInstance().dismissProgressDialog()
                    if(success){
                        toPaySdk(
                            this@EfsMerchantActivity,
                            "merchantOrderIds",
                            msg
                        ) { paySuccess, s ->
                            if(paySuccess){
                                // A second dialog covers the pay-success request; PayUrlHandler
                                // dismisses it when the request answers.
                                ProgressViewDialog.getInstance().showProgressDialog(this@EfsMerchantActivity)
                                sendPaySuccessSetting(msg, PayUrlHandler)
                            }else{
                                ToastUtil.showMessage(s)
                            }
                        }

                    }else{
                        ToastUtil.showMessage(msg)
                    }
                }
            }
        })
    }

}
