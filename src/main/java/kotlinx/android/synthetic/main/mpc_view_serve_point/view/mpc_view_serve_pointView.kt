// What the Kotlin Android Extensions plugin generated for layout mpc_view_serve_point: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_view_serve_point.view

import com.mivaro.snmessenger.R

inline val android.view.View.llServePointContainer: android.widget.LinearLayout
    get() = findViewById(R.id.llServePointContainer)

inline val android.view.View.ivWashroom: android.widget.ImageView
    get() = findViewById(R.id.ivWashroom)

inline val android.view.View.tvWashroom: android.widget.TextView
    get() = findViewById(R.id.tvWashroom)

inline val android.view.View.ivRecharge: android.widget.ImageView
    get() = findViewById(R.id.ivRecharge)

inline val android.view.View.tvRecharge: android.widget.TextView
    get() = findViewById(R.id.tvRecharge)

inline val android.view.View.ivTransfer: android.widget.ImageView
    get() = findViewById(R.id.ivTransfer)

inline val android.view.View.tvTransfer: android.widget.TextView
    get() = findViewById(R.id.tvTransfer)
