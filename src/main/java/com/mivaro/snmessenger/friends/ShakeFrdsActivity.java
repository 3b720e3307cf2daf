/*
 * Lets the user look for nearby people by shaking the phone or tapping the hand image in the list
 * footer. Either trigger stops shake detection, vibrates, shows a progress dialog and an
 * animation, takes a location with LocationFriends, and submits a SearchShakeFriendsRunnable to
 * the thread pool with mHandler. handleMessage treats the message object as the result list. It
 * filters the list, then either fills the list with a count header or shows a toast and restarts
 * shake detection. Last, it stops the vibration, the animation and the dialog. Shake detection is
 * stopped again in onDestroy.
 */
package com.mivaro.snmessenger.friends;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BounceListView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SearchShakeFriendsRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.CustomerToast;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.util.ArrayList;

public class ShakeFrdsActivity extends SNBaseActivity implements View.OnClickListener, ShakeListener.OnShakeListener
{
    public enum Action
    {
        SHAKE, LBS
    }

    private static final String TAG = "ShakeActivity";

    private Vibrator mVibrator;

    /**
     * Stopped while a search runs and in onDestroy; restarted only by the disconnected, empty and
     * only-me responses.
     */
    private ShakeListener mShakeListener = null;

    /**
     * Last list delivered to mHandler; removeMyselfandBlacklistFrd filters this same list in
     * place.
     */
    private ArrayList<FrdsResult> mShakeResultList = null;

    /**
     * Created on the first search and reused by later ones through show().
     */
    private ProgressDialog mDialog = null;

    private LocationFriends shakeFriends;

    private LocationListAdapter shakeListAdapter;

    /**
     * The header holds the result count and stays hidden until a non-empty result arrives; the
     * footer holds the hand image and is hidden once results are listed.
     */
    private View header, footer;

    private BounceListView listView;

    private TextView shakeCount;

    private ImageView shakeHand;

    private Animation cycleAnim;

    private SearchShakeFriendsRunnable mSearchShakeFriendsRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_activity2);
        cycleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shakeanim);
        init();
    }

    private void init()
    {
        View view = findViewById(R.id.shake_title_bar);
        IconText icon1 = (IconText)view.findViewById(R.id.title_icon1);

        icon1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        ((TextView)view.findViewById(R.id.title_text)).setText(R.string.shake);

        IconText icon2 = (IconText)view.findViewById(R.id.title_icon2);
        IconText icon3 = (IconText)view.findViewById(R.id.title_icon3);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);

        mVibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);

        header = LayoutInflater.from(this).inflate(R.layout.shake_list_header, null);

        footer = LayoutInflater.from(this).inflate(R.layout.shake_list_footer, null);

        listView = (BounceListView)findViewById(R.id.shakeListView);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        // Header and footer are added before any adapter is set; with a null adapter the list
        // shows only those two views.
        listView.setAdapter(null);

        shakeCount = (TextView)header.findViewById(R.id.shakeCount);
        shakeHand = (ImageView)footer.findViewById(R.id.shakeHand);
        header.setVisibility(View.GONE);
        shakeHand.setOnClickListener(this);

        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(this);

    }

    /**
     * Checks run in a fixed order, so a lost login wins over any results. Example: [self (status
     * 0), blocked (status 3)] filters down to an empty list and gets the empty response.
     */
    private void showSearchResult(ArrayList<FrdsResult> resultList)
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            disConnectedResponse();
        }
        else if (resultList == null || resultList.isEmpty())
        {
            searchResultEmptyResponse();
        }
        else
        {
            ArrayList<FrdsResult> list = removeMyselfandBlacklistFrd(resultList);
            if (list.isEmpty())
            {
                searchResultEmptyResponse();
            }
            else if (isOnlyMe(list))
            {
                onlyMeResponse();
            }
            else
            {
                otherwiseResponse();
                setListViewAndListAdapter(list);
            }
        }
    }

    /**
     * The list is captured by the click listener, so row positions map onto this exact list.
     */
    private void setListViewAndListAdapter(final ArrayList<FrdsResult> list){
    	shakeListAdapter = new LocationListAdapter(this, list);
        
    	footer.setVisibility(View.GONE);
        listView.setAdapter(shakeListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the header, so positions shift down by one; the bounds check drops
				// the header and the footer row. With 3 results, positions 1..3 map to indexes
				// 0..2, and the footer at position 4 gives index 3, which is ignored.
				int index = arg2 - 1;
				if(index >= 0 && index < list.size()){
					FrdsResult sr = list.get(index);
           		 // Status 2 opens the contact-state page with only the jid; every other status
           		 // goes to the stranger page.
           		 if(sr.getFriendstatus() == 2){
           			 String jid = sr.getJid();
                        Intent intent = new Intent();
                        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID",
                                jid);
                        intent.setClass(
                                getApplicationContext(),
                                ContactStateFrdInforActivity.class);
                        startActivity(intent);
           		 }
           		 else{
           			 toFrdInforActivity(sr);
           		 }
				}
				
			}
        	
        });
        shakeListAdapter.notifyDataSetChanged();
        // The count is the size after filtering, so it matches the rows shown.
        shakeCount.setText(getString(R.string.find_some_people,list.size()));
        header.setVisibility(View.VISIBLE);
        	
        	
    }
    
    /**
     * Returns without navigating when the jid is empty, is the literal text "null", or its name
     * part equals SpecialContacts.BEAN_JID_NODE.
     */
    private void toFrdInforActivity(FrdsResult sr){
    	String jid = sr.getJid();
    	 if (TextUtils.isEmpty(jid) || TextUtils.equals("null", jid)
                 || TextUtils.equals(ProtocolUtils.parseName(jid),
                         SpecialContacts.BEAN_JID_NODE))
         {
             return;
         }
    	    Intent intent = new Intent();
            intent.setClass(this, StrangerInfoActivity.class);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", sr.getJid());
            // The area extra is always put with a null value.
            String area = null;
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_AREA", area);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME", sr.getName());
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_ACCOUNT_NAME", sr.getName());
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SEX", sr.getGender());
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SIGNATURE", sr.getSign());
            intent.putExtra("com.mivaro.snmessenger.intent.extra.EXTRA_PHOTO_NAME",
                    Jumper.nullPath(sr.getPhotoName()));
            startActivity(intent);
    }
    private void otherwiseResponse()
    {
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Same toast as an empty result; shake detection is restarted so the user can try again.
     */
    private void onlyMeResponse()
    {
        listView.setAdapter(null);
        CustomerToast.showToast(this, R.string.shakenull, Toast.LENGTH_SHORT);
        mShakeListener.start();
    }

    /**
     * Runs after filtering, so it is true only when exactly one entry is left and its normalised
     * jid is the user's own.
     */
    private boolean isOnlyMe(ArrayList<FrdsResult> list)
    {
        boolean isOnyleMe = false;
        if (list.size() == 1)
        {
            FrdsResult first = list.get(0);
            isOnyleMe = ProtocolUtils.isMyJid(LoginUtils.rightJid(first.getJid()));
        }
        return isOnyleMe;
    }

    private void disConnectedResponse()
    {
        listView.setAdapter(null);
        CustomerToast.showToast(this, R.string.no_network, Toast.LENGTH_SHORT);
        mShakeListener.start();
    }

    private void searchResultEmptyResponse()
    {
    	listView.setAdapter(null);
    	header.setVisibility(View.GONE);
        CustomerToast.showToast(this, R.string.shakenull, Toast.LENGTH_SHORT);
        mShakeListener.start();
    }

    /**
     * Removes entries in place and returns the same list. The i-- after a removal makes the
     * element that shifted into slot i be checked next. Example: statuses [3, 0, 1] lose the 3,
     * then the 0, leaving [1].
     */
    private ArrayList<FrdsResult> removeMyselfandBlacklistFrd(ArrayList<FrdsResult> resultList)
    {
        if (resultList != null && !resultList.isEmpty())
        {
            for (int i = 0; i < resultList.size(); i++)
            {
                FrdsResult result = resultList.get(i);
                // 屏蔽黑名单中的好友
                if (result.getFriendstatus() == 3)
                {
                    resultList.remove(i);
                    i--;
                }
                // 移除自己
                if (result.getFriendstatus() == 0)
                {
                    resultList.remove(i);
                    i--;
                }

            }
        }
        return resultList;
    }

    private void startVibrato()
    {
        // The pattern starts with an off period: wait 400 ms, vibrate 100 ms, wait 400 ms, vibrate
        // 100 ms; -1 plays it once with no repeat.
        mVibrator.vibrate(new long[] {
                400, 100, 400, 100
        }, -1);
    }

    @Override
    protected void onDestroy()
    {
        if (mShakeListener != null)
        {
            mShakeListener.stop();
        }
        super.onDestroy();
    }

    /**
     * Always runs on the UI thread, from a click or a shake callback; the search itself runs on
     * the pool.
     */
    private void searchShakeFriends()
    {
        mShakeListener.stop();
        startVibrato();
        if (mDialog == null)
        {
            mDialog = IMProgressDialog.show(this, null, R.string.finding_new_friends,
                    Gravity.BOTTOM);
        }
        else
        {
            mDialog.show();
        }
        shakeHand.startAnimation(cycleAnim);
        // A new LocationFriends is built for each search, and locationAddress is called on it
        // before the runnable receives it.
        shakeFriends = new LocationFriends(getApplicationContext());
        shakeFriends.locationAddress();
        mShakeListener.stop();

        // A previous search that still reports isExisting is cancelled through the pool before the
        // new one is submitted.
        if (mSearchShakeFriendsRunnable != null && mSearchShakeFriendsRunnable.isExisting())
        {
            ThreadPoolManager.cancel(mSearchShakeFriendsRunnable);
        }
        mSearchShakeFriendsRunnable = new SearchShakeFriendsRunnable(mHandler, shakeFriends);
        ThreadPoolManager.execute(mSearchShakeFriendsRunnable);
    }

    /**
     * Created during field initialisation on the UI thread, so messages are handled there and may
     * touch views.
     */
    private Handler mHandler = new Handler()
    {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            // Results that arrive after the activity starts finishing are dropped, along with the
            // cleanup below.
            if (isFinishing())
            {
                return;
            }
            // The message object must be an ArrayList of FrdsResult or null; null takes the empty
            // path.
            mShakeResultList = (ArrayList<FrdsResult>)msg.obj;
            showSearchResult(mShakeResultList);
            // 取消震动
            mVibrator.cancel();
            cycleAnim.cancel();
            if (null != mDialog && mDialog.isShowing())
            {
                mDialog.dismiss();
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Only the hand image is registered with this listener; the title icons use their own
        // listeners.
        switch (v.getId())
        {
            case R.id.shakeHand:
                searchShakeFriends();
                break;
            default:
                break;
        }

    }

    @Override
    public void onShake()
    {
        searchShakeFriends();
    }
}
