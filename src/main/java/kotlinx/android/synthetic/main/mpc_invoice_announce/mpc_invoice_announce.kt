// What the Kotlin Android Extensions plugin generated for layout mpc_invoice_announce: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_invoice_announce

import com.mivaro.snmessenger.R

inline val android.app.Dialog.tv_announce_protocol: android.widget.TextView
    get() = findViewById(R.id.tv_announce_protocol)

inline val android.app.Dialog.cb_announce_is_agree: android.widget.CheckBox
    get() = findViewById(R.id.cb_announce_is_agree)

inline val android.app.Dialog.tv_announce_reject: android.widget.TextView
    get() = findViewById(R.id.tv_announce_reject)

inline val android.app.Dialog.tv_announce_agree: android.widget.TextView
    get() = findViewById(R.id.tv_announce_agree)
