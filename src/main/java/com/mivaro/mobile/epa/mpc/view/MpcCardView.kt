/*
 * Renders one inflated transit-code card for a city and wires its taps according to the user's
 * open state. bindData is the main entry: it styles the card by trip type, loads remote
 * background, logo and activity images with Glide, updates the validity overlay, then hands off to
 * bindOpenStatus. setCarName is a lighter entry that styles the card from plain strings and also
 * ends in bindOpenStatus. bindOpenStatus decides where taps go: straight to MpcHomeV2Activity for
 * opened cards, through MpcOpenUtil's open flow, or to MpcOpenActivity. Every tap path first
 * stores the card via saveCardInfo.
 */
package com.mivaro.mobile.epa.mpc.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.citylist.MpcCityListActivity
import com.mivaro.mobile.epa.mpc.citylist.MpcCityListModel
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.home.MpcHomeV2Activity
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.open.MpcOpenActivity
import com.mivaro.mobile.epa.mpc.open.MpcOpenUtil
import com.mivaro.mobile.epa.mpc.utils.CustomUtils
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils

import org.json.JSONObject

class MpcCardView : RelativeLayout {

    /**
     * All three constructors inflate the layout first, because every other method looks up child
     * views by id and would get null lookups on an uninflated view.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    /**
     * Chooses one of three listener setups from userIsOpened: "1" means already opened, "3" runs
     * the in-place open flow, and any other value, including empty, goes to MpcOpenActivity.
     * Because the view can be bound more than once, each branch reassigns listeners rather than
     * relying on defaults. tripType must parse as an Int wherever toInt is called, or that throws
     * NumberFormatException inside the click handler.
     */
    fun bindOpenStatus(cityCode: String, title: String, logo: String, userIsOpened: String, cityName: String, tripType: String, noRegImgUrl: String, tripCategory: Int, isValid: String) {
        when {
            // Opened cards hide both open controls and make the whole card body the tap target.
            !TextUtils.isEmpty(userIsOpened) && "1" == userIsOpened -> {
                findViewById<TextView>(R.id.to_open).visibility = GONE
                findViewById<ImageView>(R.id.to_open_img).visibility = GONE
                findViewById<RelativeLayout>(R.id.card_body).setOnClickListener {
                    saveCardInfo(cityCode, tripType, title, logo)
                    val intent = Intent(context, MpcHomeV2Activity::class.java)
                    // The two booleans are derived from tripType: a metro tripType gives (true,
                    // false), a transit tripType gives (false, true), and any other value gives
                    // (false, false).
                    val cityStatus = CityStatus(cityCode, cityName, tripType.toInt() == MpcCardType.METRO.type, tripType.toInt() == MpcCardType.TRANSIT.type)
                    // The status is built from an empty JSONObject and then forced to userSts "1"
                    // with this city, so the home screen treats the user as opened without a
                    // server round trip.
                    val userStatus = UserOpenStsModel(JSONObject()).apply {
                        userSts = "1"
                        this.cityNo = cityCode
                    }
                    OfflineCodeUtils.saveCityName(cityCode, cityName)
                    intent.putExtra("userStatus", userStatus)
                    intent.putExtra("CityStatus", cityStatus)
                    intent.putExtra("showSuccess", false)
                    context.startActivity(intent)
                    // Closing the city list after starting the home activity keeps the list from
                    // sitting beneath it in the back stack.
                    MpcCityListActivity.closeCityList()
                }
            }
            // Either a remote image or the text button is shown as the open control, never both;
            // an empty noRegImgUrl falls back to the text button.
            !TextUtils.isEmpty(userIsOpened) && "3" == userIsOpened -> {
                if (!TextUtils.isEmpty(noRegImgUrl)) {
                    findViewById<ImageView>(R.id.to_open_img).visibility = VISIBLE
                    findViewById<TextView>(R.id.to_open).visibility = GONE
                    Glide.with(this).load(noRegImgUrl).into(findViewById<ImageView>(R.id.to_open_img))
                } else {
                    findViewById<ImageView>(R.id.to_open_img).visibility = GONE
                    findViewById<TextView>(R.id.to_open).visibility = VISIBLE
                }
                findViewById<TextView>(R.id.to_open).setOnClickListener {
                    // A click is ignored only when isValid is non-empty and not "1"; an empty
                    // isValid counts as valid. Example: isValid "0" returns here, while "" or "1"
                    // proceeds.
                    if (!TextUtils.isEmpty(isValid) && "1" != isValid) {
                        return@setOnClickListener
                    }
                    // Card info is saved before the tripCategory and network checks, so it is
                    // stored even when the tap leads nowhere.
                    saveCardInfo(cityCode, tripType, title, logo)
                    // From bindData tripCategory is the tripType parsed as Int, and from
                    // setCarName it is fixed at 1, so only cards with that value start the open
                    // flow here.
                    if (tripCategory == 1) {
                        if (!MpcCommonUtil.isNetConnected()) {
                            ToastUtil.showMessage("未连接网络")
                            return@setOnClickListener
                        }
                        // The open parameters always carry the METRO type string, whatever this
                        // card's own tripType is.
                        MpcOpenUtil.setOpenCityParams(cityCode, cityName, MpcCardType.METRO.type.toString())
                        // The view's context must resolve to an Activity here, since the result is
                        // force-unwrapped before the open flow starts.
                        val activity = getActivityFromContext(context)!!
                        // Only a successful open leads to the home screen; on failure this
                        // callback does nothing.
                        MpcOpenUtil.startOpen2(activity) { success, _ ->
                            if (success) {
                                val intent = Intent(context, MpcHomeV2Activity::class.java)
                                val cityStatus = CityStatus(cityCode, cityName, tripType.toInt() == MpcCardType.METRO.type, tripType.toInt() == MpcCardType.TRANSIT.type)
                                val userStatus = UserOpenStsModel(JSONObject()).apply {
                                    userSts = "1"
                                    this.cityNo = cityCode
                                }
                                OfflineCodeUtils.saveCityName(cityCode, cityName)
                                intent.putExtra("userStatus", userStatus)
                                intent.putExtra("CityStatus", cityStatus)
                                intent.putExtra("showSuccess", false)
                                context.startActivity(intent)
                                MpcCityListActivity.closeCityList()
                            }
                        }
                    }
                }
                // The image control repeats the text button's checks and open flow, so whichever
                // of the two is visible behaves the same.
                findViewById<ImageView>(R.id.to_open_img).setOnClickListener {
                    if (!TextUtils.isEmpty(isValid) && "1" != isValid) {
                        return@setOnClickListener
                    }
                    saveCardInfo(cityCode, tripType, title, logo)
                    if (tripCategory == 1) {
                        if (!MpcCommonUtil.isNetConnected()) {
                            ToastUtil.showMessage("未连接网络")
                            return@setOnClickListener
                        }
                        MpcOpenUtil.setOpenCityParams(cityCode, cityName, MpcCardType.METRO.type.toString())
                        val activity = getActivityFromContext(context)!!
                        MpcOpenUtil.startOpen2(activity) { success, _ ->
                            if (success) {
                                val intent = Intent(context, MpcHomeV2Activity::class.java)
                                val cityStatus = CityStatus(cityCode, cityName, tripType.toInt() == MpcCardType.METRO.type, tripType.toInt() == MpcCardType.TRANSIT.type)
                                val userStatus = UserOpenStsModel(JSONObject()).apply {
                                    userSts = "1"
                                    this.cityNo = cityCode
                                }
                                OfflineCodeUtils.saveCityName(cityCode, cityName)
                                intent.putExtra("userStatus", userStatus)
                                intent.putExtra("CityStatus", cityStatus)
                                intent.putExtra("showSuccess", false)
                                context.startActivity(intent)
                                MpcCityListActivity.closeCityList()
                            }
                        }
                    }
                }
                // The card body itself does nothing in this state; only the open button reacts.
                findViewById<RelativeLayout>(R.id.card_body).setOnClickListener { }
            }
            else -> {
                // Same visibility choice as the "3" branch, but taps go to MpcOpenActivity instead
                // of opening in place.
                if (!TextUtils.isEmpty(noRegImgUrl)) {
                    findViewById<ImageView>(R.id.to_open_img).visibility = VISIBLE
                    findViewById<TextView>(R.id.to_open).visibility = GONE
                    Glide.with(this).load(noRegImgUrl).into(findViewById<ImageView>(R.id.to_open_img))
                } else {
                    findViewById<ImageView>(R.id.to_open_img).visibility = GONE
                    findViewById<TextView>(R.id.to_open).visibility = VISIBLE
                }
                findViewById<TextView>(R.id.to_open).setOnClickListener {
                    if (!TextUtils.isEmpty(isValid) && "1" != isValid) {
                        return@setOnClickListener
                    }
                    saveCardInfo(cityCode, tripType, title, logo)
                    if (tripCategory == 1) {
                        // The open screen receives the city and the raw tripType string;
                        // tripCategory still has to be 1 for the tap to navigate.
                        val intent = Intent(context, MpcOpenActivity::class.java)
                        intent.putExtra("cityNo", cityCode)
                        intent.putExtra("cityName", cityName)
                        intent.putExtra("tripType", tripType)
                        context.startActivity(intent)
                    }
                }
                // Mirrors the text button so the remote image, when shown, opens the same screen.
                findViewById<ImageView>(R.id.to_open_img).setOnClickListener {
                    if (!TextUtils.isEmpty(isValid) && "1" != isValid) {
                        return@setOnClickListener
                    }
                    saveCardInfo(cityCode, tripType, title, logo)
                    if (tripCategory == 1) {
                        val intent = Intent(context, MpcOpenActivity::class.java)
                        intent.putExtra("cityNo", cityCode)
                        intent.putExtra("cityName", cityName)
                        intent.putExtra("tripType", tripType)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Shows the invalid overlay and hides the usable label under the same rule as the click
     * guards, so a card that looks invalid also ignores open taps.
     */
    fun updateValidityView(isValid: String) {
        if (!TextUtils.isEmpty(isValid) && "1" != isValid) {
            findViewById<RelativeLayout>(R.id.isvalid_view).visibility = VISIBLE
            findViewById<TextView>(R.id.card_canuse).visibility = GONE
        } else {
            findViewById<RelativeLayout>(R.id.isvalid_view).visibility = GONE
            findViewById<TextView>(R.id.card_canuse).visibility = VISIBLE
        }
    }

    /**
     * A tripType that is neither metro nor transit skips the styling block and keeps whatever
     * background, logo and type text the view already had.
     */
    fun bindData(openTripItem: MpcCityListModel.CityListItem.OpenTripItem, cityCode: String, cityName: String, index: Int) {
        when (openTripItem.tripType.toInt()) {
            MpcCardType.METRO.type -> {
                findViewById<RelativeLayout>(R.id.card_body).setBackgroundResource(R.drawable.mpc_cardview_metro_bg)
                findViewById<MaskRoundImageView>(R.id.card_logo).setImageResource(R.drawable.mpc_icon_train)
                findViewById<TextView>(R.id.card_type).text = MpcCardType.METRO.cardname
            }
            MpcCardType.TRANSIT.type -> {
                findViewById<RelativeLayout>(R.id.card_body).setBackgroundResource(R.drawable.mpc_cardview_bus_bg)
                findViewById<MaskRoundImageView>(R.id.card_logo).setImageResource(R.drawable.mpc_icon_bus)
                findViewById<TextView>(R.id.card_type).text = MpcCardType.TRANSIT.cardname
            }
        }
        // The local logo is made INVISIBLE rather than GONE so it keeps its layout space while the
        // remote background shows.
        if (!TextUtils.isEmpty(openTripItem.bgImgUrl)) {
            findViewById<ImageView>(R.id.card_body_online).visibility = VISIBLE
            findViewById<MaskRoundImageView>(R.id.card_logo).visibility = INVISIBLE
            Glide.with(this).load(openTripItem.bgImgUrl).into(findViewById<ImageView>(R.id.card_body_online))
        } else {
            findViewById<MaskRoundImageView>(R.id.card_logo).visibility = VISIBLE
            findViewById<ImageView>(R.id.card_body_online).visibility = GONE
        }
        findViewById<TextView>(R.id.card_name).text = openTripItem.tripName
        // This block runs after the background block and can undo it: with bgImgUrl set but
        // logoUrl empty, card_logo ends VISIBLE again.
        if (!TextUtils.isEmpty(openTripItem.logoUrl)) {
            findViewById<MaskRoundImageView>(R.id.card_logo_online).visibility = VISIBLE
            findViewById<MaskRoundImageView>(R.id.card_logo).visibility = INVISIBLE
            // The placeholder and error image follow the trip type, so a failed logo load still
            // shows the matching local icon; unknown types fall back to the train icon.
            if (openTripItem.tripType.toInt() == MpcCardType.METRO.type) {
                Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.mpc_icon_train).error(R.drawable.mpc_icon_train))
                    .load(openTripItem.logoUrl).into(findViewById<MaskRoundImageView>(R.id.card_logo_online))
            } else if (openTripItem.tripType.toInt() == MpcCardType.TRANSIT.type) {
                Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.mpc_icon_bus).error(R.drawable.mpc_icon_bus))
                    .load(openTripItem.logoUrl).into(findViewById<MaskRoundImageView>(R.id.card_logo_online))
            } else {
                Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.mpc_icon_train).error(R.drawable.mpc_icon_train))
                    .load(openTripItem.logoUrl).into(findViewById<MaskRoundImageView>(R.id.card_logo_online))
            }
        } else {
            findViewById<MaskRoundImageView>(R.id.card_logo).visibility = VISIBLE
            findViewById<MaskRoundImageView>(R.id.card_logo_online).visibility = GONE
        }
        if (!TextUtils.isEmpty(openTripItem.actImgUrl)) {
            findViewById<ImageView>(R.id.act_img).visibility = VISIBLE
            Glide.with(this).load(openTripItem.actImgUrl).into(findViewById<ImageView>(R.id.act_img))
            // The activity image always gets a click listener, but it opens nothing when
            // actDetailUrl is empty.
            findViewById<ImageView>(R.id.act_img).setOnClickListener {
                if (!TextUtils.isEmpty(openTripItem.actDetailUrl)) {
                    MpcCommonUtil.openUrl(context, openTripItem.actDetailUrl)
                }
            }
            // An exposure event is sent only for index 0, 1 or -1, each with its own fourth
            // argument; any other index sends none.
            when (index) {
                0 -> CustomUtils.doStatisticEvent(CustomUtils.EVENT_EXPOSURE, "ah30vMAAaa", "0lf38aw", "2", "", "")
                1 -> CustomUtils.doStatisticEvent(CustomUtils.EVENT_EXPOSURE, "ah30vMAAaa", "0lf38aw", "4", "", "")
                -1 -> CustomUtils.doStatisticEvent(CustomUtils.EVENT_EXPOSURE, "ah30vMAAaa", "0lf38aw", "5", "", "")
            }
        } else {
            findViewById<ImageView>(R.id.act_img).visibility = GONE
        }
        // Validity is applied before bindOpenStatus so the overlay matches the click guards
        // installed next.
        updateValidityView(openTripItem.isValid)
        bindOpenStatus(cityCode, openTripItem.tripName, openTripItem.logoUrl, openTripItem.userIsOpened, cityName, openTripItem.tripType, openTripItem.noRegImgUrl, openTripItem.tripType.toInt(), openTripItem.isValid)
    }

    fun initView(context: Context) {
        // Passing this as the root attaches the inflated children directly under this
        // RelativeLayout.
        View.inflate(context, R.layout.mpc_view_cardview, this)
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity. The Activity
     * case must come first because an Activity is itself a ContextWrapper. A null context or a
     * chain with no Activity returns null.
     */
    fun getActivityFromContext(context: Context?): Activity? {
        when (context) {
            is Activity -> return context
            is ContextWrapper -> {
                return getActivityFromContext(context.baseContext)
            }
        }
        return null
    }

    /**
     * Persists the last tapped card through MpcSPUtil; every tap path calls it before any
     * navigation.
     */
    fun saveCardInfo(cityNo: String, type: String, title: String, logo: String) {
        MpcSPUtil.setCardInfo(cityNo, type, title, logo)
    }

    /**
     * Styles the card from plain strings and builds its name from the city name, the type's card
     * name and "码". Example: a metro tripType gives cityName + METRO.cardname + "码". An unknown
     * tripType leaves cardName empty and the styling unchanged, so the open flow gets an empty
     * title.
     */
    fun setCarName(cityNo: String, tripType: String, cityName: String, isValid: String, userIsOpened: String) {
        var cardName = ""
        when (tripType.toInt()) {
            MpcCardType.METRO.type -> {
                findViewById<RelativeLayout>(R.id.card_body).setBackgroundResource(R.drawable.mpc_cardview_metro_bg)
                findViewById<MaskRoundImageView>(R.id.card_logo).setImageResource(R.drawable.mpc_icon_train)
                findViewById<TextView>(R.id.card_type).text = MpcCardType.METRO.cardname
                cardName = cityName + MpcCardType.METRO.cardname + "码"
                findViewById<TextView>(R.id.card_name).text = cardName
            }
            MpcCardType.TRANSIT.type -> {
                findViewById<RelativeLayout>(R.id.card_body).setBackgroundResource(R.drawable.mpc_cardview_bus_bg)
                findViewById<MaskRoundImageView>(R.id.card_logo).setImageResource(R.drawable.mpc_icon_bus)
                findViewById<TextView>(R.id.card_type).text = MpcCardType.TRANSIT.cardname
                cardName = cityName + MpcCardType.TRANSIT.cardname + "码"
                findViewById<TextView>(R.id.card_name).text = cardName
            }
        }
        // This block applies the same visibility rule as updateValidityView, which is then called
        // again with the same value, so both leave the overlay in the same state.
        if (!TextUtils.isEmpty(isValid) && "1" != isValid) {
            findViewById<RelativeLayout>(R.id.isvalid_view).visibility = VISIBLE
            findViewById<TextView>(R.id.card_canuse).visibility = GONE
        } else {
            findViewById<RelativeLayout>(R.id.isvalid_view).visibility = GONE
            findViewById<TextView>(R.id.card_canuse).visibility = VISIBLE
        }
        updateValidityView(isValid)
        // Binds with the card's own cityNo, an empty logo and an empty noRegImgUrl, so the text open
        // button is shown. tripCategory is 1, so the open flow always runs for valid cards.
        bindOpenStatus(cityNo, cardName, "", userIsOpened, cityName, tripType, "", 1, isValid)
    }

    /**
     * Sets the outer card_view container, not card_body, through setBackgroundResource, so resId
     * must be a drawable or color resource id rather than a raw color value.
     */
    fun setCardBackgroundColor(resId: Int) {
        findViewById<RelativeLayout>(R.id.card_view).setBackgroundResource(resId)
    }
}
