// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_card_detial: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_card_detial

import com.mivaro.snmessenger.R

inline val android.app.Fragment.logoIv: android.widget.ImageView
    get() = view!!.findViewById(R.id.logoIv)

inline val androidx.fragment.app.Fragment.logoIv: android.widget.ImageView
    get() = requireView().findViewById(R.id.logoIv)

inline val android.app.Fragment.titleTv: android.widget.TextView
    get() = view!!.findViewById(R.id.titleTv)

inline val androidx.fragment.app.Fragment.titleTv: android.widget.TextView
    get() = requireView().findViewById(R.id.titleTv)

inline val android.app.Fragment.cardNoTv: android.widget.TextView
    get() = view!!.findViewById(R.id.cardNoTv)

inline val androidx.fragment.app.Fragment.cardNoTv: android.widget.TextView
    get() = requireView().findViewById(R.id.cardNoTv)

inline val android.app.Fragment.bindPhoneTv: android.widget.TextView
    get() = view!!.findViewById(R.id.bindPhoneTv)

inline val androidx.fragment.app.Fragment.bindPhoneTv: android.widget.TextView
    get() = requireView().findViewById(R.id.bindPhoneTv)
