// What the Kotlin Android Extensions plugin generated for layout mpc_view_not_support: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_view_not_support.view

import com.mivaro.snmessenger.R

inline val android.view.View.not_support_view: android.widget.LinearLayout
    get() = findViewById(R.id.not_support_view)

inline val android.view.View.recommand_layout: android.widget.LinearLayout
    get() = findViewById(R.id.recommand_layout)

inline val android.view.View.recommand_city: android.widget.TextView
    get() = findViewById(R.id.recommand_city)
