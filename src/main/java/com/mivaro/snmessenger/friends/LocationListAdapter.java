/*
 * Binds a list of nearby-user results to the rows of a ListView, inflating one
 * location_friends_item row per entry. getView reuses recycled rows through a ViewHolder kept in
 * the view tag. It then fills the name, friend badge, portrait, gender, distance and signature
 * from the FrdsResult at that position. Distances arrive as strings in meters, and formatDistance
 * turns them into a coarse label. The last row reports its own view type, so the ListView keeps
 * two recycling pools.
 */
package com.mivaro.snmessenger.friends;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;

import java.util.ArrayList;

public class LocationListAdapter extends BaseAdapter

{

    /**
     * May be null, and every accessor treats null as an empty list. The constructor stores the
     * caller's list itself rather than a copy.
     */
    private ArrayList<FrdsResult> mResultList = null;

    private LayoutInflater mInflater = null;

    private Context mContext;

    private static final String TAG = "LocationListAdapter";


    private final int NOT_BOTTOM = 0;

    private final int IS_BOTTOM = 1;

    private final int TYPE_MAX_COUNT = 2;

    public  final static String FLAG_OLD_FRIEND = "old";

    public  final static String FLAG_NEW_FRIEND = "new";

    /**
     * Holds the holder of the row bound most recently. Each getView call reassigns it, so it is
     * only meaningful inside that call.
     */
    private ViewHolder viewHolder = null;

    public LocationListAdapter(Context context, ArrayList<FrdsResult> list)
    {
        this.mResultList = list;
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mResultList == null ? null : mResultList.get(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        // Only the last position gets IS_BOTTOM: with 5 rows, position 4 is the bottom and 0 to 3
        // are not. TYPE_MAX_COUNT must stay 2 so both values are valid type indices.
        boolean notBottom = getCount() != (position + 1) ;
        return notBottom? NOT_BOTTOM : IS_BOTTOM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent)
    {
        View convertView = recycledView;
        // With no data there is nothing to bind; getCount returns 0 in that case, so the ListView
        // has no rows to request.
        if(mResultList == null || mResultList.isEmpty())
        {
            return null;
        }
        final FrdsResult sr = mResultList.get(position);
        if(convertView != null)
        {
            viewHolder = (ViewHolder)convertView.getTag();
            // A recycled row still shows the previous user's portrait, so it is cleared before the
            // new image is set or loaded.
            viewHolder.headIcon.setImageDrawable(null);
        }
        else
        {
            convertView = mInflater.inflate(R.layout.location_friends_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.ItemName);
            viewHolder.tvFrd = (TextView)convertView.findViewById(R.id.ItemFrd);
            viewHolder.headIcon = (CircleView)convertView.findViewById(R.id.user_header);
            viewHolder.tvSex = (TextView)convertView.findViewById(R.id.ItemSex);
            viewHolder.tvLocation = (TextView)convertView.findViewById(R.id.ItemLocation);
            viewHolder.sign = (TextView)convertView.findViewById(R.id.signature);
            convertView.setTag(viewHolder);
        }
        String userName = sr.getName();
        if(TextUtils.isEmpty(userName))
        {
            // Rows without a display name fall back to the account id.
            userName = sr.getSuningId();
        }

        // Friend status 2 shows the badge; NearFrdsActivity also treats status 2 as an existing
        // contact when a row is tapped.
        if(2 == sr.getFriendstatus()){
            viewHolder.tvFrd.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.tvFrd.setVisibility(View.GONE);
        }
        
        viewHolder.tvName.setText(userName);
        String remotePath = sr.getPhotoName();
        if(TextUtils.isEmpty(remotePath))
        {
        	viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
        }
        else
        {
	        // The default portrait serves both as the placeholder while loading and as the image
	        // shown on failure.
	        Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
	        Drawable failedDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
	        DownloadManager.displayPortrait(viewHolder.headIcon, remotePath, "permanent", DownloadManager.PictureSize.THUM120X120, loadingDrawable, failedDrawable, null);
        }
        
        String gender = sr.getGender();
        if(!TextUtils.isEmpty(gender)){
            // The value stays -1 when parsing fails, which lands in the blank case below. Code 1
            // shows male, 2 female and anything else blank, while an empty gender shows the space2
            // string instead.
            int temp_gender =-1;
            try {
                temp_gender = Integer.parseInt(gender);
            } catch (NumberFormatException e) {
                LogX.e(TAG, e);
            }
            if(1 == temp_gender) {
                viewHolder.tvSex.setText(R.string.male);
            }else if(temp_gender == 2) {
                viewHolder.tvSex.setText(R.string.female);
            }else {
                viewHolder.tvSex.setText("");
            }
        }else {
            viewHolder.tvSex.setText(R.string.space2);
        }
        if(!TextUtils.isEmpty(sr.getLocation())) {
            viewHolder.tvLocation.setText(formatDistance(sr.getLocation()));
        }else {
            viewHolder.tvLocation.setText("");
        }

        // An empty signature hides the view entirely, so the row collapses rather than leaving a
        // blank line.
        if(TextUtils.isEmpty(sr.getSign())) {
            viewHolder.sign.setVisibility(View.GONE);
        } else {
            viewHolder.sign.setVisibility(View.VISIBLE);
            viewHolder.sign.setText(sr.getSign());
        }
        return convertView;
    }

    private static class ViewHolder
    {

        private TextView tvFrd;

        private TextView tvName;

        private CircleView headIcon;


        private TextView tvSex;

        private TextView tvLocation;

        private TextView sign;

    }

    /**
     * Rounds meters up to the next 100 and labels the result in hundreds of meters, switching to
     * whole kilometers from 2000 m. For "1234.5": k=1234, l=1200 then 1300, k=13, giving "13" plus
     * within_00_meter. For "2750": l=2800, k=28, then l=2, giving "2" plus within_km. Values under
     * 100 still show 1. The input must parse as a float, or Float.parseFloat throws
     * NumberFormatException.
     */
    private String formatDistance(String distance) {
        String format;
        float value = Float.parseFloat(distance);
    	int k = 0;
    	k = (int)value;

        // round up to the next hundred meters
        int l = (k / 100) * 100;
        if (k > l)
            l += 100;
        k = l / 100;
        if (k < 1)
            k = 1;

        format = String.valueOf(k) + SnApp.getAppContext().getString(R.string.within_00_meter);
        
        // Integer division truncates, so 2800 m reads as 2 km, and 1900 m (l=1) keeps the hundreds
        // label "19".
        l = l / 1000;
        if (l > 1)
            format = String.valueOf(l) + SnApp.getAppContext().getString(R.string.within_km);
        
        // Here k counts hundreds of meters, so only distances above 10,000,000 m give an empty
        // label.
        if (k>100000)
            format="";
        
        return format;
    }
}
