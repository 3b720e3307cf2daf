// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_close_submit_succeeded: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_close_submit_succeeded

import com.mivaro.snmessenger.R

inline val android.app.Fragment.tvCloseSubmitSucceededBackToHome: android.widget.TextView
    get() = view!!.findViewById(R.id.tvCloseSubmitSucceededBackToHome)

inline val androidx.fragment.app.Fragment.tvCloseSubmitSucceededBackToHome: android.widget.TextView
    get() = requireView().findViewById(R.id.tvCloseSubmitSucceededBackToHome)
