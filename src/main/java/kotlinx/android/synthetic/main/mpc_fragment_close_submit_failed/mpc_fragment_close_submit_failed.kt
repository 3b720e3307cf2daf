// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_close_submit_failed: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_close_submit_failed

import com.mivaro.snmessenger.R

inline val android.app.Fragment.btnCloseSubmitFailedGotoPay: android.widget.Button
    get() = view!!.findViewById(R.id.btnCloseSubmitFailedGotoPay)

inline val androidx.fragment.app.Fragment.btnCloseSubmitFailedGotoPay: android.widget.Button
    get() = requireView().findViewById(R.id.btnCloseSubmitFailedGotoPay)

inline val android.app.Fragment.btnCloseSubmitFailedCancel: android.widget.Button
    get() = view!!.findViewById(R.id.btnCloseSubmitFailedCancel)

inline val androidx.fragment.app.Fragment.btnCloseSubmitFailedCancel: android.widget.Button
    get() = requireView().findViewById(R.id.btnCloseSubmitFailedCancel)
