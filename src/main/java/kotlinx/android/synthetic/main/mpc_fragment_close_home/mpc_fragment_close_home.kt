// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_close_home: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_close_home

import com.mivaro.snmessenger.R

inline val android.app.Fragment.btnCloseHomeConfirm: android.widget.Button
    get() = view!!.findViewById(R.id.btnCloseHomeConfirm)

inline val androidx.fragment.app.Fragment.btnCloseHomeConfirm: android.widget.Button
    get() = requireView().findViewById(R.id.btnCloseHomeConfirm)

inline val android.app.Fragment.btnCloseHomeCancel: android.widget.Button
    get() = view!!.findViewById(R.id.btnCloseHomeCancel)

inline val androidx.fragment.app.Fragment.btnCloseHomeCancel: android.widget.Button
    get() = requireView().findViewById(R.id.btnCloseHomeCancel)
