/*
 * Shows nearby users, with a gender filter, pull-to-refresh and a retry button.
 * searchFriendsNearby cancels any pending lookup, shows a progress dialog, starts locating through
 * LocationFriends and submits a GetFriendsNearbyRunnable to the thread pool. The runnable reports
 * back through mHandler, which stores the list, stops the refresh spinner, dismisses the dialog
 * and calls notifyUi. notifyUi rebuilds the LocationListAdapter and shows either the list or the
 * failure layout. Tapping a row opens one of two profile screens depending on friend status.
 */
package com.mivaro.snmessenger.friends;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetFriendsNearbyRunnable;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.memberinfor.SearchFrdInforActivity;
import com.mivaro.snmessenger.tools.CommonMethods;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NearFrdsActivity extends SNBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ClassifySelectInterFace
{
	private static final String TAG = "NearFrdsActivity";
	
	/**
	 * Set in init to the most recently created activity. The reference is weak, so a finished
	 * activity can still be collected.
	 */
	private static WeakReference<NearFrdsActivity> instance;
	
	private ArrayList<FrdsResult> mNearResultList = null;
	
	private LocationListAdapter nearListAdapter;
	
	private TextView titleText;
	
	private TextView classifyText;
	
	private RelativeLayout classifyLayout;
	
	private ListView nearFrdsList;
	
	private RelativeLayout faillayout;
	
	private SwipeRefreshLayout swipeLayout;
	
	private Button tryagain;
	
	private static final int SEX_NONE = 0;
    
    private static final int SEX_FEMALE = 1;
    
    private static final int SEX_MALE = 2;
    
    /**
     * Filter code passed to LocationFriends. selectClassify maps it as 2 for all (the default), 0
     * for female and 1 for male.
     */
    private int type = 2;
    
    /**
     * Created on the first search and shown again for later searches.
     */
    private ProgressDialog mDialog;
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views. Message 10026 carries the result list in msg.obj. Message 10027 clears the list,
	 * which makes the failure layout appear. Message 190 cancels the search and closes the screen,
	 * returning before any UI update.
	 */
	private Handler mHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            // Once the activity is finishing, late results are dropped instead of updating views.
            if(!isFinishing())
            {
                switch (msg.what)
                {
                    case 10026:
                        mNearResultList = (ArrayList<FrdsResult>)msg.obj;
                        break;
                    case 10027:
                        mNearResultList = null;
                        break;
                    case 190:
                    {
                        cancelSearchFriendsNearby();
                        finish();
                        return;
                    }
                    default:
                        break;
                }
                swipeLayout.setRefreshing(false);
                // Clears the in-progress flag that onRefresh checks, so the next pull can start a
                // search.
                swipeLayout.setTag(false);
                notifyUi();
                if(null != mDialog && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
            }
        }
    };

	/**
	 * The lookup in flight, or null; cancelSearchFriendsNearby resets it.
	 */
	private GetFriendsNearbyRunnable mGetFriendsNearbyRunnable;
	
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.nearfrds_activity);
        init();
		searchFriendsNearby();
    }
	
	private void init()
	{
		// getInstance reads this reference, so it only works after init has run at least once.
		instance = new WeakReference<NearFrdsActivity>(this);
		
		View view = findViewById(R.id.nearfrrdsLayout);
		IconText back = (IconText) view.findViewById(R.id.back_icon);
		back.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
		titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setVisibility(View.GONE);
		
		classifyText = (TextView) view.findViewById(R.id.classify_text);
		classifyText.setText(R.string.filterall);
		
		classifyLayout = (RelativeLayout) view.findViewById(R.id.classify_layout);
		
		IconText icon2 = (IconText) view.findViewById(R.id.create_icon);
		icon2.setVisibility(View.GONE);
		
		IconText delLoaction = (IconText) view.findViewById(R.id.search_icon);
		delLoaction.setText(R.string.ttf_clear_location);
		delLoaction.setOnClickListener(this);

		classifyLayout.setOnClickListener(new ClassifyListener(this));
		
		tryagain = (Button) findViewById(R.id.tryagain);
		
		nearFrdsList = (ListView) findViewById(R.id.nearfrds_list);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The tag doubles as a Boolean in-progress flag. It must be set before any pull, because
		// onRefresh unboxes it.
		swipeLayout.setTag(false);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swiplayout1, R.color.swiplayout3, R.color.swiplayout2, R.color.swiplayout4);
        
        faillayout = (RelativeLayout) this.findViewById(R.id.location_fail);
        
		tryagain.setOnClickListener(this);
		
        // Stays hidden until a search ends with an empty or failed result.
        faillayout.setVisibility(View.INVISIBLE);

    }
	
	private void notifyUi()
	{    
	    // Null and empty results both count as failure. The adapter accepts a null list and simply
	    // shows no rows.
	    if(mNearResultList == null || mNearResultList.isEmpty())
	    {        
	        faillayout.setVisibility(View.VISIBLE);
	        
	    }
	    else
	    {
	        faillayout.setVisibility(View.INVISIBLE);
	    }
	    // A new adapter is built for each result instead of notifying the old one, so the list
	    // always matches mNearResultList.
	    nearListAdapter = new LocationListAdapter(this, mNearResultList);
	    nearFrdsList.setAdapter(nearListAdapter);
	    nearFrdsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

           
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The bounds check uses the same list the adapter was built from. With a null list
                // the adapter has no rows, so no click arrives.
                if(position >= 0 && position < mNearResultList.size())
                {
                    FrdsResult sr = mNearResultList.get(position);
                    // Status 2 opens the contact profile with only the jid. Other statuses open
                    // the search profile, filled with every detail the result carries.
                    if(sr.getFriendstatus()==2){
                        String jid = sr.getJid();
                        Intent intent = new Intent();
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", jid);
                        intent.setClass(getApplicationContext(),ContactStateFrdInforActivity.class);    
                        startActivity(intent);
                    }else{
                        toFrdInforActivity(sr);
                    }
                    
                }
            }
        });
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tryagain:
			{
				searchFriendsNearby();
				break;
			}
			case R.id.search_icon:
	        {
	            CommonMethods.showClearLocationDialog(this);
	            break;
	        }
		    // Any other view that uses this listener closes the screen.
		    default:
		        finish();
		        break;
		}
	}
	
	private void toFrdInforActivity(FrdsResult sr)
	{
		Intent intent = new Intent();
		intent.setClass(this, SearchFrdInforActivity.class);
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", sr.getJid());
		String area = null;
        // The area extra is always sent as null.
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_AREA", area);
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME", sr.getName());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_ACCOUNT_NAME", sr.getName());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SEX",sr.getGender());
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SIGNATURE", sr.getSign());
        intent.putExtra("com.mivaro.snmessenger.intent.extra.EXTRA_PHOTO_NAME", Jumper.nullPath(sr.getPhotoName()));
		startActivity(intent);
	}
	
	private void searchFriendsNearby()
	{
	    // Cancels any lookup still running before a new one starts, and drops the reference to it.
	    cancelSearchFriendsNearby();
	    faillayout.setVisibility(View.INVISIBLE);
		
		if(mDialog == null)
        {
            mDialog = IMProgressDialog.show(this, mHandler, R.string.locating_your_position,17);
        }
        else
        {
            mDialog.show();
        }
		 // The filter type is fixed when LocationFriends is built, so a filter change needs a new
		 // search. locationAddress is called before the runnable is submitted.
		 LocationFriends nearFriends = new LocationFriends(SnApp.getAppContext(), type);
		 nearFriends.locationAddress();
		 mGetFriendsNearbyRunnable = new GetFriendsNearbyRunnable(mHandler,nearFriends);
         ThreadPoolManager.execute(mGetFriendsNearbyRunnable);
	}
	
	private void cancelSearchFriendsNearby()
	{
		if(mGetFriendsNearbyRunnable != null && mGetFriendsNearbyRunnable.isExisting())
		{
			ThreadPoolManager.cancel(mGetFriendsNearbyRunnable);
		}
		mGetFriendsNearbyRunnable = null;
	}
	
	
	
	/**
	 * Returns the most recently created activity, or null once it has been garbage-collected.
	 */
	public static NearFrdsActivity getInstance()
    {
        return instance.get();
    }

    @Override
    public void onRefresh()
    {
        // Pulls are ignored while a pull-started search is running. Searches started by retry or
        // by a filter change do not set this flag.
        Boolean bStarting = (Boolean)swipeLayout.getTag();
        if(!bStarting)
        {
            swipeLayout.setTag(true);
            searchFriendsNearby();
        }
    }

    @Override
    public void selectClassify(int which)
    {
        // Menu index 0 means all, 1 means female and 2 means male; each changes the filter label
        // and starts a new search. Any other index throws IllegalArgumentException.
        switch (which)
        {
            case 0:
            {
                type = 2;
                classifyText.setText(R.string.filterall);
                searchFriendsNearby();
                break;
            }
            case 1:
            {
                type = 0;
                classifyText.setText(R.string.filtergirl);
                searchFriendsNearby();
                break;
            }
            case 2:
            {
                type = 1;
                classifyText.setText(R.string.filterboy);
                searchFriendsNearby();
                break;
            }
            default:
            throw new IllegalArgumentException("we hasn't this button !");
        }
        
    }

}
