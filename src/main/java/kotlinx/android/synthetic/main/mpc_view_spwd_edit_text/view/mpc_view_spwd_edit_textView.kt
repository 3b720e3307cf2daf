// What the Kotlin Android Extensions plugin generated for layout mpc_view_spwd_edit_text: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_view_spwd_edit_text.view

import com.mivaro.snmessenger.R

inline val android.view.View.editText: android.widget.EditText
    get() = findViewById(R.id.editText)

inline val android.view.View.firstView: android.widget.ImageView
    get() = findViewById(R.id.firstView)

inline val android.view.View.secondView: android.widget.ImageView
    get() = findViewById(R.id.secondView)

inline val android.view.View.thirdView: android.widget.ImageView
    get() = findViewById(R.id.thirdView)

inline val android.view.View.forthView: android.widget.ImageView
    get() = findViewById(R.id.forthView)

inline val android.view.View.fifthView: android.widget.ImageView
    get() = findViewById(R.id.fifthView)

inline val android.view.View.sixthView: android.widget.ImageView
    get() = findViewById(R.id.sixthView)
