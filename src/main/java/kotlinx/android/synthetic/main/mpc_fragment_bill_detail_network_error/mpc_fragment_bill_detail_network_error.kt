// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_bill_detail_network_error: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_bill_detail_network_error

import com.mivaro.snmessenger.R

inline val android.app.Fragment.btnNetworkErrorSetting: android.widget.Button
    get() = view!!.findViewById(R.id.btnNetworkErrorSetting)

inline val androidx.fragment.app.Fragment.btnNetworkErrorSetting: android.widget.Button
    get() = requireView().findViewById(R.id.btnNetworkErrorSetting)
