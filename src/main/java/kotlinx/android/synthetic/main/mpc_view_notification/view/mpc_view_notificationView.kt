// What the Kotlin Android Extensions plugin generated for layout mpc_view_notification: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_view_notification.view

import com.mivaro.snmessenger.R

inline val android.view.View.loudSpeaker: android.widget.ImageView
    get() = findViewById(R.id.loudSpeaker)

inline val android.view.View.textView: android.widget.TextView
    get() = findViewById(R.id.textView)

inline val android.view.View.close: android.widget.ImageView
    get() = findViewById(R.id.close)
