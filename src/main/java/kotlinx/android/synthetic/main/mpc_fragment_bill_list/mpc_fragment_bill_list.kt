// What the Kotlin Android Extensions plugin generated for layout mpc_fragment_bill_list: one typed property
// per view id that the code reads, each a findViewById of that id.
@file:Suppress("DEPRECATION")

package kotlinx.android.synthetic.main.mpc_fragment_bill_list

import com.mivaro.snmessenger.R

inline val android.app.Fragment.mBillFilterView: android.widget.LinearLayout
    get() = view!!.findViewById(R.id.mBillFilterView)

inline val androidx.fragment.app.Fragment.mBillFilterView: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.mBillFilterView)

inline val android.app.Fragment.mBillFilterDateView: android.widget.LinearLayout
    get() = view!!.findViewById(R.id.mBillFilterDateView)

inline val androidx.fragment.app.Fragment.mBillFilterDateView: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.mBillFilterDateView)

inline val android.app.Fragment.mBillFilterDateText: android.widget.TextView
    get() = view!!.findViewById(R.id.mBillFilterDateText)

inline val androidx.fragment.app.Fragment.mBillFilterDateText: android.widget.TextView
    get() = requireView().findViewById(R.id.mBillFilterDateText)

inline val android.app.Fragment.mBillFilterDateImg: android.widget.ImageView
    get() = view!!.findViewById(R.id.mBillFilterDateImg)

inline val androidx.fragment.app.Fragment.mBillFilterDateImg: android.widget.ImageView
    get() = requireView().findViewById(R.id.mBillFilterDateImg)

inline val android.app.Fragment.mBillFilterStatusView: android.widget.LinearLayout
    get() = view!!.findViewById(R.id.mBillFilterStatusView)

inline val androidx.fragment.app.Fragment.mBillFilterStatusView: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.mBillFilterStatusView)

inline val android.app.Fragment.mBillFilterStatusText: android.widget.TextView
    get() = view!!.findViewById(R.id.mBillFilterStatusText)

inline val androidx.fragment.app.Fragment.mBillFilterStatusText: android.widget.TextView
    get() = requireView().findViewById(R.id.mBillFilterStatusText)

inline val android.app.Fragment.mBillFilterStatusImg: android.widget.ImageView
    get() = view!!.findViewById(R.id.mBillFilterStatusImg)

inline val androidx.fragment.app.Fragment.mBillFilterStatusImg: android.widget.ImageView
    get() = requireView().findViewById(R.id.mBillFilterStatusImg)

inline val android.app.Fragment.mBillPinnedListView: com.eltatro.oa.nzl.util.ui.taskmodel.UpLoadPinnedHeaderListView
    get() = view!!.findViewById(R.id.mBillPinnedListView)

inline val androidx.fragment.app.Fragment.mBillPinnedListView: com.eltatro.oa.nzl.util.ui.taskmodel.UpLoadPinnedHeaderListView
    get() = requireView().findViewById(R.id.mBillPinnedListView)

inline val android.app.Fragment.mBillListEmptyView: android.widget.LinearLayout
    get() = view!!.findViewById(R.id.mBillListEmptyView)

inline val androidx.fragment.app.Fragment.mBillListEmptyView: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.mBillListEmptyView)

inline val android.app.Fragment.mBillListEmptyText: android.widget.TextView
    get() = view!!.findViewById(R.id.mBillListEmptyText)

inline val androidx.fragment.app.Fragment.mBillListEmptyText: android.widget.TextView
    get() = requireView().findViewById(R.id.mBillListEmptyText)

inline val android.app.Fragment.mBillListFailView: android.widget.LinearLayout
    get() = view!!.findViewById(R.id.mBillListFailView)

inline val androidx.fragment.app.Fragment.mBillListFailView: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.mBillListFailView)

inline val android.app.Fragment.mBillListFailRefreshText: android.widget.TextView
    get() = view!!.findViewById(R.id.mBillListFailRefreshText)

inline val androidx.fragment.app.Fragment.mBillListFailRefreshText: android.widget.TextView
    get() = requireView().findViewById(R.id.mBillListFailRefreshText)

inline val android.app.Fragment.mBillListFailNetErrorView: android.widget.LinearLayout
    get() = view!!.findViewById(R.id.mBillListFailNetErrorView)

inline val androidx.fragment.app.Fragment.mBillListFailNetErrorView: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.mBillListFailNetErrorView)

inline val android.app.Fragment.btnRequestFailedRefresh: android.widget.Button
    get() = view!!.findViewById(R.id.btnRequestFailedRefresh)

inline val androidx.fragment.app.Fragment.btnRequestFailedRefresh: android.widget.Button
    get() = requireView().findViewById(R.id.btnRequestFailedRefresh)

inline val android.app.Fragment.mBillListCoverView: android.view.View
    get() = view!!.findViewById(R.id.mBillListCoverView)

inline val androidx.fragment.app.Fragment.mBillListCoverView: android.view.View
    get() = requireView().findViewById(R.id.mBillListCoverView)
