/*
 * Builds the rows of the favorites list and picks a row renderer for each entry from its
 * favorite-type string. Each call to getView creates a fresh provider, which inflates or refills
 * the row. Each row's FavoriteViewHolder tag records which type built it, so a recycled row of
 * another type is thrown away rather than refilled. The adapter then fills the shared
 * creation-time field by passing the timestamp through getFormatTime and then formatDateString.
 */
package com.mivaro.snmessenger.setting.favorite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.setting.favorite.provider.ChatMessageFavoriteProvider;
import com.mivaro.snmessenger.setting.favorite.provider.DynamicFavoriteProvider;
import com.mivaro.snmessenger.setting.favorite.provider.IFavoriteViewProvider;
import com.mivaro.snmessenger.setting.favorite.provider.NotSupportFavoriteProvider;
import com.mivaro.snmessenger.setting.favorite.provider.ServiceImageTextMsgFavoriteProvider;
import com.mivaro.snmessenger.setting.favorite.provider.ServiceNewMixedMsgFavoriteProvider;
import com.mivaro.snmessenger.setting.favorite.provider.WebMessageFavoriteProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的收藏列表
 */
public class FavoriteListAdapter extends BaseAdapter {
    private static final String TAG = FavoriteListAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Holds the caller's list as passed in; a null list shows as an empty list through getCount.
     */
    private List<FavoriteEntity> mDataList;

    public FavoriteListAdapter(Context context, List<FavoriteEntity> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position comes from the ListView and is within getCount, so the get does not go out
        // of range while the list is non-null.
        FavoriteEntity favorite = mDataList.get(position);
        String favoriteType = favorite.getFavoriteType();
        IFavoriteViewProvider provider = null;

        if (TextUtils.equals(favoriteType, "chatMessage")) {
            provider = new ChatMessageFavoriteProvider();
        } else if (TextUtils.equals(favoriteType, "serviceMessage")) {
            provider = new ServiceImageTextMsgFavoriteProvider();
        } else if (TextUtils.equals(favoriteType, "dynamicMessage")) {
            provider = new DynamicFavoriteProvider();
        } else if (TextUtils.equals(favoriteType, "webMessage")) {
            provider = new WebMessageFavoriteProvider();
        } else if (TextUtils.equals(favoriteType, "serviceMixMessage")) {
            provider = new ServiceNewMixedMsgFavoriteProvider();
        } else {
            favoriteType = "notSupport";
            provider = new NotSupportFavoriteProvider();
        }
        // A recycled row is reused only when its holder was built by the same type. Otherwise it
        // is dropped so the provider inflates a new layout instead of binding into views that
        // belong to another layout.
        if (null != convertView) {
            FavoriteViewHolder holder = (FavoriteViewHolder) convertView.getTag();
            if (!TextUtils.equals(holder.mProviderType, favoriteType)) {
                convertView = null;//change convertView type
            }
        }
        View result = null;
        // The provider must return a view whose tag is a FavoriteViewHolder, or the cast below
        // fails.
        result = provider.getItemView(mContext, convertView, favorite);
        FavoriteViewHolder favViewHolder = (FavoriteViewHolder) result.getTag();
        // The key is stored after binding so that the next recycle of this view can be compared
        // against the type that built it.
        favViewHolder.mProviderType = favoriteType;
        //时间
        if (null != favViewHolder.mCreateTime) {
            long createTime = favorite.getCreateTime();
            String formateTime = getFormatTime(createTime);
            formateTime = formatDateString(formateTime);
            favViewHolder.mCreateTime.setText(formateTime);
        }
        return result;
    }

    /**
     * Turns a "yyyy-MM-dd..." string into a "today" or "yesterday" label, a month-day label for
     * the current year, or the unchanged input for other years. The string must be at least 10
     * characters, or substring throws StringIndexOutOfBoundsException.
     */
    public static String formatDateString(String dateStr) throws NumberFormatException {

        final int TYPE_TODAY = 0;
        final int TYPE_YESTERDAY = 1;
        final int TYPE_MM_DD = 2;
        final int TYPE_YYYY_MM_DD = 3;
        int dateType = TYPE_YYYY_MM_DD;
        String dayStr = dateStr.substring(0, 10);

        Calendar calNow = Calendar.getInstance();
        // Both reference strings use the same yyyy-MM-dd pattern as the first 10 characters of the
        // input, so plain string equality decides today and yesterday.
        String nowStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calNow.getTime());
        // Subtracting one day through Calendar handles month and year boundaries, which text
        // arithmetic on the string would not.
        calNow.add(Calendar.DATE, -1);
        String yesterdayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calNow.getTime());

        if (TextUtils.equals(dayStr, nowStr)) {
            dateType = TYPE_TODAY;
        } else if (TextUtils.equals(dayStr, yesterdayStr)) {
            dateType = TYPE_YESTERDAY;
        } else if (TextUtils.equals(dayStr.substring(0, 4), nowStr.substring(0, 4))) {
            dateType = TYPE_MM_DD;
        }
        if (TYPE_YESTERDAY == dateType) {
            dateStr = FriendCircleUtils.YESTERDAY;
        } else if (TYPE_TODAY == dateType) {
            dateStr = FriendCircleUtils.TODAY;
        } else if (TYPE_MM_DD == dateType) {
            // Keeps characters 5 to 9, the "MM-dd" part, followed by a space for the day marker.
            dateStr = dateStr.substring(5, 10) + " ";
            // For "MM-dd " the dash becomes the month marker and the trailing space becomes the
            // day marker, giving MM, MONTH, dd, DAY.
            dateStr = dateStr.replace("-", FriendCircleUtils.MONTH);
            dateStr = dateStr.replace(" ", FriendCircleUtils.DAY);
        }
        return dateStr;
    }

    /**
     * 返回时间String
     */
    public static String getFormatTime(long time) {
        // The trailing spaces are kept in the result. formatDateString reads only the first 10
        // characters, and the spaces remain only when a date from another year is returned
        // unchanged. The formatter uses the device default locale and time zone.
        SimpleDateFormat msgFormat = new SimpleDateFormat("yyyy-MM-dd     ");
        return msgFormat.format(new Date(Long.valueOf(time)));
    }

}
