// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_bill_detail_outbound: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_bill_detail_outbound

import com.mivaro.snmessenger.R

inline val android.app.Fragment.detailStatusIv: android.widget.ImageView
    get() = view!!.findViewById(R.id.detailStatusIv)

inline val androidx.fragment.app.Fragment.detailStatusIv: android.widget.ImageView
    get() = requireView().findViewById(R.id.detailStatusIv)

inline val android.app.Fragment.tvTravellingDeparture: android.widget.TextView
    get() = view!!.findViewById(R.id.tvTravellingDeparture)

inline val androidx.fragment.app.Fragment.tvTravellingDeparture: android.widget.TextView
    get() = requireView().findViewById(R.id.tvTravellingDeparture)

inline val android.app.Fragment.tvOutboundHint: android.widget.TextView
    get() = view!!.findViewById(R.id.tvOutboundHint)

inline val androidx.fragment.app.Fragment.tvOutboundHint: android.widget.TextView
    get() = requireView().findViewById(R.id.tvOutboundHint)

inline val android.app.Fragment.tvOutboundTip: android.widget.TextView
    get() = view!!.findViewById(R.id.tvOutboundTip)

inline val androidx.fragment.app.Fragment.tvOutboundTip: android.widget.TextView
    get() = requireView().findViewById(R.id.tvOutboundTip)

inline val android.app.Fragment.llOutboundSurroundingContainer: android.widget.LinearLayout
    get() = view!!.findViewById(R.id.llOutboundSurroundingContainer)

inline val androidx.fragment.app.Fragment.llOutboundSurroundingContainer: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.llOutboundSurroundingContainer)

inline val android.app.Fragment.rvOutboundSurrounding: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById(R.id.rvOutboundSurrounding)

inline val androidx.fragment.app.Fragment.rvOutboundSurrounding: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById(R.id.rvOutboundSurrounding)

inline val android.app.Fragment.servePointViewOutbound: com.mivaro.mobile.epa.mpc.view.MpcServePointView
    get() = view!!.findViewById(R.id.servePointViewOutbound)

inline val androidx.fragment.app.Fragment.servePointViewOutbound: com.mivaro.mobile.epa.mpc.view.MpcServePointView
    get() = requireView().findViewById(R.id.servePointViewOutbound)
