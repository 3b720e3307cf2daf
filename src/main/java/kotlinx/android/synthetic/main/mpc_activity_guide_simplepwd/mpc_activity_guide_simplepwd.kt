// What the Kotlin Android Extensions plugin generated for layout mpc_activity_guide_simplepwd: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_activity_guide_simplepwd

import com.mivaro.snmessenger.R

inline val android.app.Activity.cancelTv: android.widget.TextView
    get() = findViewById(R.id.cancelTv)

inline val android.app.Activity.toSetBtn: android.widget.Button
    get() = findViewById(R.id.toSetBtn)
