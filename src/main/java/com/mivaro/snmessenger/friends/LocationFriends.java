/*
 * Gathers the user's own profile and position and asks the server for people nearby, either by a
 * shake check-in or by an LBS query, then labels and orders the FrdsResult list it gets back.
 * selfInfo fills the profile fields and the lontitude, latitude and location strings that the
 * request objects read, so it runs before each request. After a successful check-in, each result
 * is tagged as self, friend, blacklisted or new, and friends are moved to the front with their
 * cached names. isRemove runs the request that withdraws the user's location and reports the
 * result as a Handler message.
 */
package com.mivaro.snmessenger.friends;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.http.GetNearByFriends;
import com.mivaro.snmessenger.http.GetNearByFriendsResult;
import com.mivaro.snmessenger.http.RemoveLocationInfo;
import com.mivaro.snmessenger.http.ShakeFriends;
import com.mivaro.snmessenger.http.ShakeFriendsStart;

import java.util.ArrayList;

public class LocationFriends {
	
	public static final int IS_MYSELF = 0;          // 我自己
	public static final int IS_NEW_FRIEND = 1;		// 非好友(显示添加按钮)
	public static final int IS_OLD_FRIEND = 2;		// 好友　（显示二维码图标，点击显示二维码，无添加按钮）
	public static final int IS_BLACKLIST_FRIEND = 3; // 黑名单里的好友(显示二维码图标，无添加按钮）
	
	/**
	 * The what values that isRemove sends to its Handler.
	 */
	public static final int IS_REMOVE_SUC = 1;
	public static final int IS_REMOVE_FAIL = 2;
	
	/**
	 * Kept between calls: when a check-in fails, locationFrds returns the list from an earlier
	 * call, or null if there was none.
	 */
	private ArrayList<FrdsResult> mLoactionResultList = null;  // 查找到的附近好友列表
	
	private String jid;
	private String nickname;
	private String accountname;
	private String suningid;
	private String name;
	private String sex;
	private String signature;
	private String photo;
	private String location;
	private String lontitude;
	private String latitude;

	private LocationClient locationClient = null; //百度定位客户端
	private Location locationAdd = null;
	private static final String TAG = "LocationFriends";
    /**
     * Used only in the LBS path, where it is passed to GetNearByFriendsResult; it stays 0 when the
     * one-argument constructor is used.
     */
    private int mtype;

	public LocationFriends(Context context) {
		super();
		this.locationClient = new LocationClient(context);
		locationAdd = new Location(locationClient);
	}
	
	public LocationFriends(Context context, int type) {
		this(context);
		mtype = type;
	}

	public String getJid() {
		return jid;
	}

	public String getSex() {
		return sex;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAccountname() {
		return accountname;
	}

	public String getSuningid() {
		return suningid;
	}

	public String getName() {
		return name;
	}

	public String getSignature() {
		return signature;
	}
	
	/**
	 * 带坐标的位置信息 经度_纬度
	 * @return
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * 带坐标的位置信息 经度_纬度
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public String getLontitude() {
		return lontitude;
	}

	public void setLontitude(String lontitude) {
		this.lontitude = lontitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Blocks the calling thread until removeLocInfo returns and answers only through the handler.
	 */
	public void isRemove(Handler handler) {
		RemoveLocationInfo removeLocInfo = new RemoveLocationInfo();
		try {
			// Exceptions here are logged and reported to the handler as a failure.
			selfInfo(false,false);
			if ( removeLocInfo.removeLocInfo()) {
				handler.sendEmptyMessage(IS_REMOVE_SUC);
			} else {
				handler.sendEmptyMessage(IS_REMOVE_FAIL);
			}
		} catch (Exception e) {
			LogX.d(TAG, e.toString());
			handler.sendEmptyMessage(IS_REMOVE_FAIL);
		}
	}
	
	/**
	 * Returns null when not logged in. The first selfInfo call locates without toasts. After a
	 * successful check-in it runs again with toasts, so a failed fix is reported only at that
	 * point. The two Action checks are separate ifs, and each one runs only for its own action.
	 */
	public ArrayList<FrdsResult> locationFrds(ShakeFrdsActivity.Action action) throws RemoteException, NullPointerException {
		if (!SnApp.getApplication().isLoginOK()) {
			return null;
		}
        if (ShakeFrdsActivity.Action.SHAKE == action) {
			// 摇一摇签到
			selfInfo(true, false);
			// The shake request sends the joined "lontitude_latitude" string, while the LBS
			// request below sends the two parts separately.
			ShakeFriendsStart shakeFriendsStart = new ShakeFriendsStart(location);
			Boolean isSuccess = shakeFriendsStart.shakeFriendsStart();
			if (isSuccess) {
				selfInfo(true, true);
				ShakeFriends shakeFriends = new ShakeFriends();
				mLoactionResultList = shakeFriends.shakeFriends();

				//遍历，设置状态
				setFriendStatus(mLoactionResultList);

			}
		}
		if (ShakeFrdsActivity.Action.LBS == action) {
			//LBS签到
			selfInfo(true, false);
			GetNearByFriends shakeFriends = new GetNearByFriends(lontitude, latitude);
			Boolean isSuccess = shakeFriends.getNearByFriends();
			if (isSuccess) {
				selfInfo(true, true);
				GetNearByFriendsResult getNearByFriends = new GetNearByFriendsResult(mtype);
				mLoactionResultList = getNearByFriends.getNearByFriendsResult();

				//遍历，设置状态
				setFriendStatus(mLoactionResultList);

			}
		}

		//重新排序
        if (mLoactionResultList != null) {
            // Stable partition: friends come first, then all other results, each group in the
            // server's order. For example, statuses [1,2,0,2] become [2,2,1,0].
            ArrayList<FrdsResult> resultList = new ArrayList<>();
			//好友
            for (FrdsResult sr: mLoactionResultList) {
                if (LocationFriends.IS_OLD_FRIEND==sr.getFriendstatus()){
					// A friend's non-empty cached name replaces the name the server returned.
					SmallStaffBean smallStaff = SmallStaffCache.get(sr.getJid());
					if (smallStaff != null){
						String remarkname = smallStaff.getName();
						if(!TextUtils.isEmpty(remarkname)){
							sr.setName(remarkname);
						}
					}
                    resultList.add(sr);
                }
            }
			//非好友
            for (FrdsResult sr: mLoactionResultList) {
                if (LocationFriends.IS_OLD_FRIEND!=sr.getFriendstatus()){
                    resultList.add(sr);
                }
            }

            mLoactionResultList = resultList;
        }

		return mLoactionResultList;
	}
	
	public void locationAddress() {
		locationAdd.locationAddress();
	}
	
	/* 读取自己的信息
	 * */
	private void selfInfo(boolean locateAddr, boolean isShowToast ) throws RemoteException, NullPointerException {
		String jid = XmppAccountManager.getAccount().getUid();
		StaffBean self = ContactUtils.getStaff(jid);
		nickname = self.getNick();
		accountname = self.getEmployeeCode();
		// The display name falls back to the employee code when the nickname is empty.
		if (TextUtils.isEmpty(nickname)) {
			name = accountname;
		} else {
			name = nickname;
		}
		sex = self.getSex() + "";
		signature = self.getSignature();
		photo = self.getPortraitId();
		LogX.d(TAG,"photo ============= " + photo);
		// Real positions are read only when locateAddr is set and the server type is PRD. Every
		// other case, including isRemove's call, uses simulated values with latitude near 32 and
		// longitude near 119.
		if (locateAddr && (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD)) {
			// 百度定位
			double lat = locationAdd.getLatitude();
			double lon = locationAdd.getLontitude();
			latitude = String.valueOf(lat);
			lontitude = String.valueOf(lon);
			// A latitude below 1 or a longitude below 10 counts as no fix: both strings are set to
			// empty, so location becomes "_".
			if (latitude == null || (latitude != null && (lat < 1)) || lontitude == null || (lontitude != null && (lon < 10))) {
				if (isShowToast) {
					Toast.makeText(SnApp.getAppContext(), R.string.load_location_fail, Toast.LENGTH_LONG).show();
				}
				lontitude = "";
				latitude = "";
			}
		} else {
			// 模拟数据
			latitude = String.valueOf(debugValue(32L));
			lontitude = String.valueOf(debugValue(119L));
		}
		location = lontitude + "_" + latitude;
		LogX.d(TAG,"BAIDU location ============= " + location);
	}

	/**
	 * 调试时产生经纬度随机数
	 * @param baseValue
	 * @return
	 */
	private double debugValue(double baseValue) {
		// millis % 99 is 0 to 98, so the offset is 0 to 0.0098; a remainder of 50 turns 32 into
		// 32.005.
		double d1 = 0.0001D * (System.currentTimeMillis() % 99L);
		return baseValue+=d1;
	}

	/**
	 * 设置附近的人/签到的人列表中的好友状态
	 * @param shakeResultList
     */
	private void setFriendStatus(ArrayList<FrdsResult> shakeResultList){
		// Self is tested first, then friend, then blacklist, so each result gets the first status
		// that matches.
		for (FrdsResult sr:shakeResultList){
			if (ProtocolUtils.isMyJid(sr.getJid())){  //自己
				sr.setFriendstatus(IS_MYSELF);
			}else{
				if(isOldFriend(sr)){   //好友
					sr.setFriendstatus(IS_OLD_FRIEND);
				}else if(isBlacklistFriend(sr)){   //在黑名单的好友
					sr.setFriendstatus(IS_BLACKLIST_FRIEND);
				}else{  //非好友
					sr.setFriendstatus(IS_NEW_FRIEND);
				}
			}
		}
	}

	/**
	 * 某人是否是好友
	 * @param sr
     * @return
     */
	public boolean isOldFriend(FrdsResult sr){
		SmallStaffBean smallStaffBean = SmallStaffCache.get(sr.getJid());
		// A cached contact counts as a friend only when it has a non-empty group id.
		if(smallStaffBean != null && !TextUtils.isEmpty(smallStaffBean.getGroupId())){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 某人是否在黑名单中
	 * @param sr
     * @return
     */
	public boolean isBlacklistFriend(FrdsResult sr){
		if(false/*黑名单*/){
			return true;
		}else{
			return false;
		}
	}
	
}
