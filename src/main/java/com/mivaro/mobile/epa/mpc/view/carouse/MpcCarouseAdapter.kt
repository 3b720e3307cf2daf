/*
 * Supplies a ViewPager with one full-size ImageView per advert, loads each image with Glide and
 * opens the advert's link on tap. setModel pads the list so the pager can wrap around. ImageViews
 * are cached by position, and that cache is dropped whenever the model changes.
 */
package com.mivaro.mobile.epa.mpc.view.carouse

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.mivaro.mobile.epa.mpc.advert.MpcAdvertModel.AdvertModel
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil

import java.util.ArrayList
import java.util.HashMap

class MpcCarouseAdapter(val context: Context) : PagerAdapter() {

    /**
     * Views cached by adapter position; destroyItem only detaches a view, so the same ImageView is
     * reused when its position returns.
     */
    private val imageViews = HashMap<Int, ImageView>()
    private val adverts = ArrayList<AdvertModel>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun getCount(): Int {
        return adverts.size
    }

    override fun isViewFromObject(view: View, v: Any): Boolean {
        return view === v
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = if (null != imageViews[position]) {
            imageViews[position]
        } else {
            val view = ImageView(context)
            imageViews.put(position, view)
            view
        }
        view!!
        val imagUrl = adverts[position].imagUrl
        val linkUrl = adverts[position].linkUrl
        if (!TextUtils.isEmpty(imagUrl)) {
            Glide.with(context).load(imagUrl).into(view)
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            view.setOnClickListener(View.OnClickListener {
                MpcCommonUtil.openUrl(context, linkUrl!!)
            })
        }

        // The view is added before its params are read, so the container has supplied layout
        // params, which are then forced to fill the page.
        container.addView(view)
        val mLayoutParams = view.layoutParams
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.setScaleType(ImageView.ScaleType.FIT_XY)
        view.setLayoutParams(mLayoutParams)
        return view
    }

    /**
     * With more than one advert, a copy of the last goes in front and a copy of the first at the
     * end, e.g. [A, B, C] becomes [C, A, B, C, A], five pages for three adverts; one advert stays
     * unpadded.
     */
    fun setModel(list: ArrayList<AdvertModel>) {
        adverts.clear()
        adverts.addAll(list)
        /*然后就是解决最后一页不能轮播问题*/
        if (adverts.size > 1) {

            val first = adverts.get(0)
            val last = adverts.get(adverts.size - 1)
            adverts.add(0, last)
            adverts.add(first)

        }
        // Positions now map to different adverts, so old cached views must not be reused.
        imageViews.clear()
    }
}
