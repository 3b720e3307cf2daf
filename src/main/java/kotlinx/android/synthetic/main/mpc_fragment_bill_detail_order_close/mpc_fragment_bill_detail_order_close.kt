// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_bill_detail_order_close: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_bill_detail_order_close

import com.mivaro.snmessenger.R

inline val android.app.Fragment.detailStatusIv: android.widget.ImageView
    get() = view!!.findViewById(R.id.detailStatusIv)

inline val androidx.fragment.app.Fragment.detailStatusIv: android.widget.ImageView
    get() = requireView().findViewById(R.id.detailStatusIv)

inline val android.app.Fragment.tvOrderCancelHint: android.widget.TextView
    get() = view!!.findViewById(R.id.tvOrderCancelHint)

inline val androidx.fragment.app.Fragment.tvOrderCancelHint: android.widget.TextView
    get() = requireView().findViewById(R.id.tvOrderCancelHint)

inline val android.app.Fragment.tvOrderCancelDeparture: android.widget.TextView
    get() = view!!.findViewById(R.id.tvOrderCancelDeparture)

inline val androidx.fragment.app.Fragment.tvOrderCancelDeparture: android.widget.TextView
    get() = requireView().findViewById(R.id.tvOrderCancelDeparture)

inline val android.app.Fragment.tvOrderCancelDestination: android.widget.TextView
    get() = view!!.findViewById(R.id.tvOrderCancelDestination)

inline val androidx.fragment.app.Fragment.tvOrderCancelDestination: android.widget.TextView
    get() = requireView().findViewById(R.id.tvOrderCancelDestination)

inline val android.app.Fragment.rvOrderCancelTravelInfo: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById(R.id.rvOrderCancelTravelInfo)

inline val androidx.fragment.app.Fragment.rvOrderCancelTravelInfo: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById(R.id.rvOrderCancelTravelInfo)
