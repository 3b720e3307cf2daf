// What the Kotlin Android Extensions plugin generated for layout mpc_activity_bill_detail: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_activity_bill_detail

import com.mivaro.snmessenger.R

inline val android.app.Activity.titleViewBillDetail: com.mivaro.mobile.epa.mpc.view.MpcTitleView
    get() = findViewById(R.id.titleViewBillDetail)

inline val android.app.Activity.advertViewBillDetail: com.mivaro.mobile.epa.mpc.view.carouse.MpcCarouseView
    get() = findViewById(R.id.advertViewBillDetail)
