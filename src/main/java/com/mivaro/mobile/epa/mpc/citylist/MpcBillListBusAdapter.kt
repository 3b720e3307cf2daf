/*
 * Feeds an expandable list of cities, where each group is a city and its children are that city's
 * openTrip entries, each drawn as an MpcCardView. Group 0 is a header built from a blank item that
 * refreshLetterList inserts at the front of citylist. The header shows the current city name, a
 * not-supported panel when isCurrentSupport is false, and cards for defaultCityItem's trips. Every
 * other group shows its city name and an expand or collapse icon, and reuses its view through a
 * GroupHolder tag. refreshLetterList also builds an initial-letter index, which getLetterList and
 * getLetterPosition expose.
 */
package com.mivaro.mobile.epa.mpc.citylist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.utils.CustomUtils
import com.mivaro.mobile.epa.mpc.view.MpcCardView
import com.mivaro.mobile.epa.mpc.view.MpcNotSupportView

import org.json.JSONObject

class MpcBillListBusAdapter(val context: Context?,
                            var isCurrentSupport: Boolean, var cityName: String,
                            var defaultCityItem: MpcCityListModel.CityListItem?,
                            var citylist: ArrayList<MpcCityListModel.CityListItem>) : BaseExpandableListAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Maps each initial to the group index where a run of that initial starts; only
     * refreshLetterList fills it.
     */
    private var letterPositions = HashMap<String, Int>()
    /**
     * Initials in list order, with one entry for each run of equal adjacent initials.
     */
    private var letters = ArrayList<String>()

    init {
       // Runs at construction so the header item sits at index 0 before any view is asked for; it
       // adds to the caller's own citylist object.
       refreshLetterList()
    }

    /**
     * Inflates mpc_item only when nothing is recycled, then binds the child trip with its group's
     * city number and name; it passes -1 as the index, where header cards pass their position.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mpc_item, null)
        }
        val mpcCardView = convertView!!.findViewById<View>(R.id.item) as MpcCardView
        mpcCardView.setCardBackgroundColor(R.color.color_card_bg)
        mpcCardView.bindData(getChild(groupPosition, childPosition), getGroup(groupPosition).cityNo, getGroup(groupPosition).cityName, -1)
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return citylist[groupPosition].openTrip.size
    }

    override fun getGroup(groupPosition: Int): MpcCityListModel.CityListItem {
        return citylist[groupPosition]
    }

    override fun getGroupCount(): Int {
        return citylist.size
    }


    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Group 0 never reuses convertView and is inflated fresh on each call, so its not-supported
     * panel and trip cards are rebuilt every time.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val itemHeader: View
        if (groupPosition == 0) {
            itemHeader = inflater.inflate(R.layout.mpc_view_recommond, parent, false)
            val textView = itemHeader.findViewById<View>(R.id.location_city) as TextView
            val onlineContent = itemHeader.findViewById<View>(R.id.onlineContent) as LinearLayout
            val city_label = itemHeader.findViewById<View>(R.id.city_label) as TextView
            // A size of 1 means only the inserted header item exists, so the label is hidden when
            // there are no real city groups.
            if( citylist.size > 1) {
                city_label.visibility = View.VISIBLE
            } else {
                city_label.visibility = View.GONE
            }
            textView.text = cityName
            if (!isCurrentSupport) {
                val noSupportView = MpcNotSupportView(context!!)
                if (defaultCityItem != null) {
                    noSupportView.setRecommandVisible(true)
                    noSupportView.setRecommandCity(defaultCityItem!!.cityName)
                } else {
                    noSupportView.setRecommandVisible(false)
                }
                // With an empty city name, both the location text and the not-supported message
                // are hidden, but the recommendation still follows defaultCityItem.
                if (TextUtils.isEmpty(cityName)) {
                    textView.visibility = View.GONE
                    noSupportView.setNotSupportVisible(false)
                } else {
                    textView.visibility = View.VISIBLE
                    noSupportView.setNotSupportVisible(true)
                }
                onlineContent.addView(noSupportView)
            }
            // Adds one card per trip of the default city and passes the trip's position i to
            // bindData.
            if (null != defaultCityItem) {
                val openTrip = defaultCityItem!!.openTrip
                for (i in openTrip.indices) {
                    val item = openTrip[i]
                    val mpcCardView = MpcCardView(context!!)
                    mpcCardView.bindData(item, defaultCityItem!!.cityNo, defaultCityItem!!.cityName, i)
                    onlineContent.addView(mpcCardView)
                    // Exposure events fire only for the first two cards, and again each time the
                    // header view is rebuilt.
                    if (i == 0) {
                        CustomUtils.doStatisticEvent(CustomUtils.EVENT_EXPOSURE, "ah30vMAAaa", "0lf38aw", "1", "", "")
                    } else if (i == 1) {
                        CustomUtils.doStatisticEvent(CustomUtils.EVENT_EXPOSURE, "ah30vMAAaa", "0lf38aw", "3", "", "")
                    }
                }
            }
        } else {
            val groupHolder: GroupHolder
            val holder = convertView?.tag
            // The header view never gets a tag, so a recycled header arrives with a null holder
            // and a fresh group layout is inflated instead of being cast.
            if (convertView == null || holder == null) {
                groupHolder = GroupHolder()
                itemHeader = inflater.inflate(R.layout.mpc_group, null)
                groupHolder.textView = itemHeader.findViewById<View>(R.id.group) as TextView
                groupHolder.imageView = itemHeader.findViewById<View>(R.id.image) as ImageView
                groupHolder.group_divider = itemHeader.findViewById(R.id.group_divider)
                // The text size is set once when the view is created; reused views keep it.
                groupHolder.textView!!.textSize = 15f
                itemHeader.tag = groupHolder
            } else {
                groupHolder = holder as GroupHolder
                itemHeader = convertView
            }
            groupHolder.textView!!.text = getGroup(groupPosition).cityName
            if (isExpanded) {
                groupHolder.imageView!!.setImageResource(R.drawable.mpc_expanded)
            } else {
                groupHolder.imageView!!.setImageResource(R.drawable.mpc_collapse)
            }
        }
        return itemHeader

    }

    /**
     * Ids are plain positions, so a child id is unique only within its group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChild(groupPosition: Int, childPosition: Int): MpcCityListModel.CityListItem.OpenTripItem {
        return citylist[groupPosition].openTrip[childPosition]
    }

    inner class GroupHolder {
        var textView: TextView? = null
        var imageView: ImageView? = null
        var group_divider: View? = null
    }

    /**
     * Returns the backing list itself, so a later refreshLetterList changes what the caller holds.
     */
    fun getLetterList(): List<String> {
        return letters
    }

    /**
     * Returns -1 for an initial that is not in the index.
     */
    fun getLetterPosition(letter: String): Int {
        return letterPositions.get(letter) ?: -1
    }

    /**
     * Clears both indexes and walks the list, comparing each initial with the one before it. For
     * initials X, A, A, B this gives letters [X, A, B] and positions X=0, A=1, B=3. A letter that
     * comes back after a different one is added again, and its map entry moves to the later index.
     */
    fun refreshLetterList() {
        letterPositions.clear()
        letters.clear()
        // An empty item is inserted at the top for the header group
        val currentCityItem = MpcCityListModel.CityListItem(JSONObject())
        citylist.add(0, currentCityItem)
        val size = citylist.size
        for (index in 0 until size) {
            val nowLetter = citylist[index].cityInitial
            var lastLetter = ""
            // Index 0 is compared against an empty string, so the header is recorded only if its
            // initial is not empty.
            if (index >= 1) {
                lastLetter = citylist[index - 1].cityInitial
            }
            if (!TextUtils.equals(nowLetter, lastLetter)) {
                letterPositions.put(nowLetter, index)
                letters.add(nowLetter)
            }

        }

    }
}
