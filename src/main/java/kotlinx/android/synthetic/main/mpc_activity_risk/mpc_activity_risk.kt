// What the Kotlin Android Extensions plugin generated for layout mpc_activity_risk: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_activity_risk

import com.mivaro.snmessenger.R

inline val android.app.Activity.titleView: com.mivaro.mobile.epa.mpc.view.MpcTitleView
    get() = findViewById(R.id.titleView)

inline val android.app.Activity.securityPasswordEditText: com.mivaro.mobile.epa.paypwdinputview.view.SecurityPasswordEditText
    get() = findViewById(R.id.securityPasswordEditText)
