// What the Kotlin Android Extensions plugin generated for layout mpc_activity_close: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_activity_close

import com.mivaro.snmessenger.R

inline val android.app.Activity.titleViewClose: com.mivaro.mobile.epa.mpc.view.MpcTitleView
    get() = findViewById(R.id.titleViewClose)
