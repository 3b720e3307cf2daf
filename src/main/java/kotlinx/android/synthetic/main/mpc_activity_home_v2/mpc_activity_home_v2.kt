// What the Kotlin Android Extensions plugin generated for layout mpc_activity_home_v2: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_activity_home_v2

import com.mivaro.snmessenger.R

inline val android.app.Activity.busStatusIv: android.widget.ImageView
    get() = findViewById(R.id.busStatusIv)

inline val android.app.Activity.busStatusTipTv: android.widget.TextView
    get() = findViewById(R.id.busStatusTipTv)

inline val android.app.Activity.busStatusPrimaryBtn: android.widget.Button
    get() = findViewById(R.id.busStatusPrimaryBtn)

inline val android.app.Activity.busStatusSecondTv: android.widget.TextView
    get() = findViewById(R.id.busStatusSecondTv)

inline val android.app.Activity.busRefreshOpIv: android.widget.ImageView
    get() = findViewById(R.id.busRefreshOpIv)

inline val android.app.Activity.busRefreshOpTv: android.widget.TextView
    get() = findViewById(R.id.busRefreshOpTv)

inline val android.app.Activity.busQRStatusIv: android.widget.ImageView
    get() = findViewById(R.id.busQRStatusIv)

inline val android.app.Activity.busQRCodeMaskIv: android.widget.ImageView
    get() = findViewById(R.id.busQRCodeMaskIv)

inline val android.app.Activity.busQRStatusLayout: android.widget.LinearLayout
    get() = findViewById(R.id.busQRStatusLayout)

inline val android.app.Activity.busStatusLayout: android.widget.FrameLayout
    get() = findViewById(R.id.busStatusLayout)

inline val android.app.Activity.busQRStatusTv: android.widget.TextView
    get() = findViewById(R.id.busQRStatusTv)
