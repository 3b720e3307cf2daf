// What the Kotlin Android Extensions plugin generated for layout mpc_view_title: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_view_title.view

import com.mivaro.snmessenger.R

inline val android.view.View.leftImageView: android.widget.ImageView
    get() = findViewById(R.id.leftImageView)

inline val android.view.View.leftButton: android.widget.Button
    get() = findViewById(R.id.leftButton)

inline val android.view.View.titleText: android.widget.TextView
    get() = findViewById(R.id.titleText)

inline val android.view.View.rightButton: android.widget.Button
    get() = findViewById(R.id.rightButton)
