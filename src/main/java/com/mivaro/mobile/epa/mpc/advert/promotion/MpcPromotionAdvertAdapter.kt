/*
 * Feeds a ViewPager with one full-size ImageView per promotion advert, loading each picture with
 * Glide and opening the advert's activity URL on tap. setModel copies the list, pads it with
 * wrap-around copies and empties the view cache. instantiateItem fills imageViews by position, and
 * destroyItem only detaches views, so a detached view is reused when its position comes back.
 */
package com.mivaro.mobile.epa.mpc.advert.promotion

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil

class MpcPromotionAdvertAdapter(val context: Context) : PagerAdapter() {

    /**
     * Cache of views keyed by pager position; entries survive destroyItem and are dropped only by
     * setModel.
     */
    var imageViews: HashMap<Int, ImageView> = hashMapOf()
    var adverts: ArrayList<MpcPromotionAdvertModel.HoleContentListItem> = arrayListOf()

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (this.imageViews[position] != null) {
            container.removeView(this.imageViews[position])
        }
    }

    override fun getCount(): Int {
        return this.adverts.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val imageView: ImageView = this.imageViews[position] ?: {
            val imageView = ImageView(this.context)
            this.imageViews[position] = imageView
            imageView
        }()

        val mpcPromotionAdvertUrl = this.adverts[position].pictureUrl
        val activityUrl = this.adverts[position].activityUrl

        if (!TextUtils.isEmpty(mpcPromotionAdvertUrl)) {
            Glide.with(this.context).load(mpcPromotionAdvertUrl).apply(RequestOptions().placeholder(R.drawable.mpc_bill_detail_advert_default).error(R.drawable.mpc_bill_detail_advert_default)).into(imageView)
        }
        if (!TextUtils.isEmpty(activityUrl)) {
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MpcCommonUtil.openUrl(this@MpcPromotionAdvertAdapter.context, activityUrl)
                }
            })
        }
        // The view must be added first: before addView its layoutParams is null, so reading it
        // earlier would throw on the non-null type.
        container.addView(imageView)
        val params: ViewGroup.LayoutParams = imageView.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = params
        return imageView
    }

    fun setModel(list: ArrayList<MpcPromotionAdvertModel.HoleContentListItem>) {
        this.adverts.clear()
        this.adverts.addAll(list)

        // With more than one item the tail is copied to the front and the head to the end, e.g.
        // A,B,C becomes C,A,B,C,A and getCount returns 5; a single item is left unpadded.
        if (this.adverts.size > 1) {
            val headerAdvert = this.adverts[0]
            val tailAdvert = this.adverts[this.adverts.size - 1]
            this.adverts.add(0,tailAdvert)
            this.adverts.add(headerAdvert)
        }

        this.imageViews.clear()
    }

}
