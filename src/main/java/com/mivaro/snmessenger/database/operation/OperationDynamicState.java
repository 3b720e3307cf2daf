/*
 * Stores and reads the signed-in user's friend-circle data through the app's content provider.
 * Posts live in the Dynamics table; their pictures, praises and comments live in side tables keyed
 * by the post id (did); notifications have a table of their own. Readers query Dynamics rows for
 * the current user and, for each row, call getPhotos, getPraises and getAllComments to build a
 * full DynamicStateItem. Writers work the other way: they replace a post's comments and praises,
 * add pictures by position, then insert or update the post row. Columns are read by their index in
 * the matching projection array, and many failures are logged and turned into a null, partial or
 * false result.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.ui.NotificationEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.CommentEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.PraiseEntity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateItem;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateLocation;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStatePic;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.SavePraiseCommentCountDataStructure;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Obtained only through getInstance. Methods that scope rows by user look up the current user id
 * at call time, so one instance serves whichever user is logged in when each method runs.
 */
public class OperationDynamicState {
	
	private static final String TAG = "OperationDynamicState";
	/**
	 * Created on the first call to getInstance and returned on every later call.
	 */
	private static OperationDynamicState mOperationDynamicState = null;
	/**
	 * Application context taken from SnApp once in the constructor. It supplies the content
	 * resolver for single-row writes and is passed to OperationUser to look up the current user
	 * id.
	 */
	private Context mContext = null;
	/**
	 * Columns are read back by position, so the readers' indexes depend on this order: 0 did, 1
	 * jid, 2 name, 3 time, 4 content, 5 province, 6 city, 7 district, 8 lat, 9 lon, 10 comment, 12
	 * praise, 14 ispraise, 15 type, 16 extra_info. istopic (11) and isstranger (13) appear in
	 * selections but are never read from the cursor.
	 */
	private static final String[] QUERY_DYNAMIC_STATE_ITEMS_PROJECTION = {
		"did",
		"jid",
		"name",
		"time",
		"content",
		"province",
		"city",
		"district",
		"lat",
		"lon",
		"comment",
		"istopic",
		"praise",
		"isstranger",
		"ispraise",
		"type",
		"extra_info",
	};
	/**
	 * Read by position in getPhoto and getPhotos: 0 local original path, 1 remote url, 2 local
	 * thumbnail path, 5 size. picid (3) and istopic (4) are not read; together with did they form
	 * the key that searchPhotoInDB and updateDynamicStateItemsPhoto select on.
	 */
	private static final String[] QUERY_DYNAMIC_STATE_PHOTOS_PROJECTION = {
		"local_photo_path",
		"remote_photo_path",
		"local_thumbnail_photo_path",
		"picid",
		"istopic",
		"pic_size",
	};
	/**
	 * Index 0 is the praising user's uid and index 1 that user's nickname, in the order the
	 * PraiseEntity constructor takes them.
	 */
	private static final String[] QUERY_DYNAMIC_STATE_PRAISES_PROJECTION = {
		"praise_uid",
		"praise_nickname",
	};
	/**
	 * getAllComments reads all nine columns by position. delete_flag (7) is read with getInt; the
	 * rest are read as strings, and the CommentEntity constructor receives them in a different
	 * order from this array.
	 */
	private static final String[] QUERY_COMMENTS_PROJECTION = {
		"cid",
		"uid",
		"nick_name",
		"reply_uid",
		"reply_nick_name",
		"create_time",
		"comment",
		"delete_flag",
		"reply_cmt_id",
	};
	/**
	 * getAllNotifications reads indexes 0 to 8 and 10 (picture). local_picture (9) is only
	 * written, by updateNotificationLocalPicture, and user_photo (11) is neither read nor written
	 * in this class.
	 */
	private static final String[] QUERY_NOTIFICATIONS_PROJECTION = {
		"content",
		"create_time",
		"did",
		"nid",
		"rname",
		"ruid",
		"sname",
		"suid",
		"type",
		"local_picture",
		"picture",
		"user_photo"
	};

	/**
	 * Named integers that serve both as cursor column positions and as the 0/1 values of istopic
	 * and isstranger in selection arguments. There is no 13 because no reader fetches column 13;
	 * columns 15 and 16 are read with literal indexes.
	 */
	private static final int NUMBER_0 = 0;
	private static final int NUMBER_1 = 1;
	private static final int NUMBER_2 = 2;
	private static final int NUMBER_3 = 3;
	private static final int NUMBER_4 = 4;
	private static final int NUMBER_5 = 5;
	private static final int NUMBER_6 = 6;
	private static final int NUMBER_7 = 7;
	private static final int NUMBER_8 = 8;
	private static final int NUMBER_9 = 9;
	private static final int NUMBER_10 = 10;
	private static final int NUMBER_11 = 11;
	private static final int NUMBER_12 = 12;
	private static final int NUMBER_14 = 14;

	/**
	 * Lazily builds the single instance on first use. Every later call returns the same object and
	 * its stored application context.
	 */
	public static OperationDynamicState getInstance() {
		if (mOperationDynamicState == null) {
			mOperationDynamicState = new OperationDynamicState();
		}
		return mOperationDynamicState;
	}

	/**
	 * Private, so getInstance is the only way to get an object.
	 */
	private OperationDynamicState() {
		mContext = SnApp.getAppContext();
	}

	/**
	 * getAllDynamicStateItems: get all friend's and my dynamic state items
	 *
	 * @return all friend's and my dynamic state items
	 */
	public List<DynamicStateItem> getAllDynamicStateItems() {		
		// Builds the home-feed list. The outer cursor selects the posts, and each row is then
		// completed with three further queries keyed by its did (pictures, praises, comments). A
		// feed of n posts therefore costs 3n + 1 queries.
		String content = null;
		String dId = null;
		String publisherUid = null;
		String publisherName = null;
		String time = null;
		String province = null;
		String city = null;
		String district = null;
		String lon = null;
		String lat = null;
		ContentResolver resolver = null;
		Cursor cursor = null;
		DynamicStateItem item = null;
		List<DynamicStateItem> items = null;
		List<CommentEntity> comments = null;
		List<PraiseEntity> praises = null;
		List<DynamicStatePic> pics = null;
		LogX.d(TAG, "getAllDynamicStateItems---->Begin!!!!");
		// Rows are scoped to the user who is current at call time. After a user switch the same
		// call returns a different set.
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();		
		// The list is created before the query, so the method returns an empty list rather than
		// null when nothing matches or the query fails.
		items = new Vector<DynamicStateItem>();
		resolver = SnApp.getAppContext().getContentResolver();
		// The selection args fill the placeholders in order: uid, istopic 0 (ordinary posts, not
		// topics) and isstranger 0 (posts from friends or self). Rows are sorted ascending by the
		// time column.
		cursor = resolver.query(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, QUERY_DYNAMIC_STATE_ITEMS_PROJECTION,
				"uid = ? and istopic = ? and isstranger = ? ",
						new String[] { String.valueOf(uid),String.valueOf(NUMBER_0),String.valueOf(NUMBER_0)}, "time");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					dId = cursor.getString(NUMBER_0);
					publisherUid = cursor.getString(NUMBER_1);
					publisherName = cursor.getString(NUMBER_2);
					time = cursor.getString(NUMBER_3);
					content = cursor.getString(NUMBER_4);
					province = cursor.getString(NUMBER_5);
					city = cursor.getString(NUMBER_6);
					district = cursor.getString(NUMBER_7);
					lat = cursor.getString(NUMBER_8);
					lon = cursor.getString(NUMBER_9);
					// comment, praise and ispraise are read as ints, while the location columns
					// stay strings and are passed to DynamicStateLocation unconverted.
					int comment = cursor.getInt(NUMBER_10);
					int praiseCount =cursor.getInt(NUMBER_12);
					int ispraise =cursor.getInt(NUMBER_14);
					// Pictures are requested with isTopic false, matching the istopic 0 filter
					// above, so topic pictures sharing the same did are not mixed in.
					pics = getPhotos(dId,false);
					praises = getPraises(dId);
					int type = cursor.getInt(15);
					String extraInfo = cursor.getString(16);
					comments = getAllComments(dId);
					item = new DynamicStateItem(dId, publisherUid,publisherName,
							content, time, comment, new DynamicStateLocation(lat, lon,province, city, district),
							pics,praises,comments,ispraise,praiseCount,type,extraInfo);
					// A stored praise of -1 is not pushed through setNumberOfPraises. The item
					// then keeps whatever count its constructor derived from the arguments,
					// including the praises list fetched above.
					if(praiseCount!=-1){
						item.setNumberOfPraises(praiseCount);
					}
					items.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogX.d(TAG, "getAllDynamicStateItems---->End!!!!");
		return items;
	}

	/**
	 * Returns the praise column of the first non-topic row with this did, as text, with no user
	 * filter. It returns null when no row matches or the query throws SQLException; other
	 * exception types are not caught here.
	 */
	public String getDynamicPraiseNumber(String did){
		String number = null;
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, 
					QUERY_DYNAMIC_STATE_ITEMS_PROJECTION,
					"did = ? and istopic = ? ",
					new String[] { did,String.valueOf(NUMBER_0)}, "time");
			if(cursor!=null){
				if(cursor.moveToFirst()){
					// Index 12 of the items projection is the praise column.
					number = cursor.getString(NUMBER_12);
				}
			} 
		} catch (SQLException e) {
			LogX.w(TAG, "getDynamicPraiseNumber error--->"+e.toString());
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return number;
	}
	/**
	 * getDynamicStateItemsByJID: get all friend's and my dynamic state items by
	 * jid
	 *
	 * @return all friend's and my dynamic state items by jid
	 */
	public List<DynamicStateItem> getDynamicStateItemsByJID(String jid) {		
		// Same assembly as getAllDynamicStateItems, narrowed to one publisher's jid. There is no
		// isstranger filter, so a stranger's posts are returned as well.
		String content = null;
		String dId = null;
		String publisherUid = null;
		String publisherName = null;
		String time = null;
		String province = null;
		String city = null;
		String district = null;
		String lon = null;
		String lat = null;
		ContentResolver resolver = null;
		Cursor cursor = null;
		DynamicStateItem item = null;
		List<DynamicStateItem> items = null;
		List<CommentEntity> comments = null;
		List<PraiseEntity> praises = null;
		List<DynamicStatePic> pics = null;

		LogX.d(TAG, "getDynamicStateItemsByJID---->Begin!!!!");
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();		
		items = new Vector<DynamicStateItem>();
		try {
			resolver = SnApp.getAppContext().getContentResolver();
			// Placeholders are filled in order: current uid, the publisher jid, istopic 0.
			// Ordering is ascending by time.
			cursor = resolver.query(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI,
					QUERY_DYNAMIC_STATE_ITEMS_PROJECTION,
					"uid = ? and jid = ?  and istopic = ? ",
							new String[] { String.valueOf(uid), jid,String.valueOf(NUMBER_0)}, "time");
			if (cursor!=null && cursor.moveToFirst()) {
				do {
					dId = cursor.getString(NUMBER_0);
					publisherUid = cursor.getString(NUMBER_1);
					publisherName = cursor.getString(NUMBER_2);
					time = cursor.getString(NUMBER_3);
					content = cursor.getString(NUMBER_4);
					province = cursor.getString(NUMBER_5);
					city = cursor.getString(NUMBER_6);
					district = cursor.getString(NUMBER_7);
					lat = cursor.getString(NUMBER_8);
					lon = cursor.getString(NUMBER_9);
					int comment = cursor.getInt(NUMBER_10);
					int praiseCount =cursor.getInt(NUMBER_12);
					int ispraise =cursor.getInt(NUMBER_14);
					int type = cursor.getInt(15);
					String extraInfo = cursor.getString(16);
					// Pictures use isTopic false to match the istopic 0 filter. Unlike the home
					// feed, praiseCount reaches the item only through the constructor, because
					// there is no setNumberOfPraises call here.
					pics = getPhotos(dId,false);
					comments = getAllComments(dId);
					praises = getPraises(dId);
					item = new DynamicStateItem(dId, publisherUid,publisherName,
							content, time, comment, new DynamicStateLocation(lat, lon,province, city, district),
							pics,praises,comments,ispraise,praiseCount,type,extraInfo);
					items.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Logs under the getAllDynamicStateItems tag text even though this method produced the
		// list.
		LogX.d(TAG, "getAllDynamicStateItems---->End!!!!");
		return items;
	}

	/**
	 * getDynamicStateItemsByTopicID: get all friend's and my dynamic state items by
	 * TopicID
	 *
	 * @return all friend's and my dynamic state items by topic ID
	 */
	public List<DynamicStateItem> getDynamicStateItemsByTopicID(String topicID) {		
		// Collects topic rows (istopic 1) whose content carries a marker for the given topic id.
		// Each row is assembled with topic pictures, praises and comments.
		String content = null;
		String dId = null;
		String publisherUid = null;
		String publisherName = null;
		String time = null;
		String city = null;
		String city_desc = null;
		String address = null;
		String lon = null;
		String lat = null;
		ContentResolver resolver = null;
		Cursor cursor = null;
		DynamicStateItem item = null;
		List<DynamicStateItem> items = null;
		List<CommentEntity> comments = null;
		List<PraiseEntity> praises = null;
		List<DynamicStatePic> pics = null;
		LogX.d(TAG, "getDynamicStateItemsByTopicID---->begin!!!!");
		int uid =  OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		items = new Vector<DynamicStateItem>();
		try {
			resolver = SnApp.getAppContext().getContentResolver();
			// The content column is matched with LIKE against the marker. Posts of every publisher
			// are included, as long as they are stored under the current user.
			cursor = resolver.query(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, QUERY_DYNAMIC_STATE_ITEMS_PROJECTION,
							"uid = ? and content like ? and istopic = ? ",
							new String[] {
								String.valueOf(uid),
								"%#|" + topicID + "}}%",
								String.valueOf(NUMBER_1) }, "time");
			if (cursor!=null && cursor.moveToFirst()) {
				do {
					dId = cursor.getString(NUMBER_0);
					publisherUid = cursor.getString(NUMBER_1);
					publisherName = cursor.getString(NUMBER_2);
					time = cursor.getString(NUMBER_3);
					content = cursor.getString(NUMBER_4);
					// Columns 5 to 7 land in variables named city, city_desc and address. They are
					// passed to DynamicStateLocation in the same positions as province, city and
					// district elsewhere, so the location is built the same way.
					city = cursor.getString(NUMBER_5);
					city_desc = cursor.getString(NUMBER_6);
					address = cursor.getString(NUMBER_7);
					lat = cursor.getString(NUMBER_8);
					lon = cursor.getString(NUMBER_9);
					int comment = cursor.getInt(NUMBER_10);
					int ispraise =cursor.getInt(NUMBER_14);
					int praiseCount =cursor.getInt(NUMBER_12);
					int type = cursor.getInt(15);
					String extraInfo = cursor.getString(16);
					// true selects the picture rows stored with istopic 1 for this did.
					pics = getPhotos(dId,true);
					praises = getPraises(dId);
					comments = getAllComments(dId);
					item = new DynamicStateItem(dId, publisherUid,publisherName,
							content, time, comment, new DynamicStateLocation(lat, lon,city, city_desc, address),
							pics,praises,comments,ispraise,praiseCount,type,extraInfo);

					items.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogX.d(TAG, "getDynamicStateItemsByTopicID---->end!!!!");
		return items;
	}

	/**
	 * getDynamicStateItemByDid: get one item from database with dId
	 * @param did
	 * @param isTopic
	 */
	public DynamicStateItem getDynamicStateItemByDid(String did,boolean isTopic) {
		// Loads one post by did from either the ordinary or the topic rows, depending on isTopic.
		// It returns null when no row matches or the query fails before an item is built.
		String content = null;
		String dId = null;
		String publisherUid = null;
		String publisherName = null;
		String time = null;
		String province = null;
		String city = null;
		String district = null;
		String lon = null;
		String lat = null;
		ContentResolver resolver = null;
		Cursor cursor = null;
		DynamicStateItem item = null;
		List<CommentEntity> comments = null;
		List<PraiseEntity> praises = null;
		List<DynamicStatePic> pics = null;

		LogX.d(TAG, "getDynamicStateItemByDid---->Begin!!!!");
		// The uid comes from UserUtils.currentUserID() here rather than from OperationUser as in
		// the other readers.
		int uid = UserUtils.currentUserID();
		try {
			resolver = SnApp.getAppContext().getContentResolver();
			cursor = resolver.query(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI,
					QUERY_DYNAMIC_STATE_ITEMS_PROJECTION,
					"uid = ? and did = ? and istopic = ? ",
							new String[] { String.valueOf(uid), did,isTopic ?String.valueOf(NUMBER_1) : String.valueOf(NUMBER_0)}, "time");
			if (cursor!=null && cursor.moveToFirst()) {
				do {
					dId = cursor.getString(NUMBER_0);
					publisherUid = cursor.getString(NUMBER_1);
					publisherName = cursor.getString(NUMBER_2);
					time = cursor.getString(NUMBER_3);
					content = cursor.getString(NUMBER_4);
					province = cursor.getString(NUMBER_5);
					city = cursor.getString(NUMBER_6);
					district = cursor.getString(NUMBER_7);
					lat = cursor.getString(NUMBER_8);
					lon = cursor.getString(NUMBER_9);
					int comment = cursor.getInt(NUMBER_10);
					int ispraise =cursor.getInt(NUMBER_14);
					int praiseCount =cursor.getInt(NUMBER_12);
					int type = cursor.getInt(15);
					String extraInfo = cursor.getString(16);
					// Pictures are fetched with the same isTopic flag, so a topic post gets its
					// topic pictures only.
					pics = getPhotos(dId,isTopic);
					praises = getPraises(dId);
					comments = getAllComments(dId);
					// The item is reassigned on each row, so if several rows matched, the last one
					// in time order is returned.
					item = new DynamicStateItem(dId, publisherUid,publisherName,
							content, time, comment, new DynamicStateLocation(lat, lon,province, city, district),
							pics,praises,comments,ispraise,praiseCount,type,extraInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogX.d(TAG, "getDynamicStateItemByDid---->End!!!!");
		return item;
	}

	/**
	 * deleteDynamicStateItemsByJID: delete dynamic state items by jid
	 *
	 * @param jid: it's which we want to delete by it's jid.
	 *
	 */
	public boolean deleteDynamicStateItemsByJID(String jid) {
		// Removes the current user's ordinary posts from one publisher. Only Dynamics rows are
		// removed; the picture, praise and comment rows keyed by those dids stay in place.
		int delete = 0;
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		StringBuffer whereBuffer = new StringBuffer();
		whereBuffer.append("uid");
		whereBuffer.append(" = ? and ");
		whereBuffer.append("istopic");
		whereBuffer.append(" = ? and ");
		whereBuffer.append("jid");
		whereBuffer.append(" = ? ");
		// The three args follow the placeholder order built above: uid, istopic 0, jid.
		String[] whereArgs = new String[NUMBER_3];
		whereArgs[0] = String.valueOf(uid);
		whereArgs[NUMBER_1] = String.valueOf(NUMBER_0);
		whereArgs[NUMBER_2] = jid;
		try {
			// Any exception from the provider is logged and reported as false.
			delete = mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, whereBuffer.toString(),whereArgs);
		} catch (Exception e) {
			LogX.e(TAG, e);
			return false;
		}
		// A count of 0 still returns true. So true means the delete call did not fail, not that a
		// row was removed.
		if (delete == -1) {
			LogX.w(TAG,"deleteDynamicStateItemsByJID ---> Error, when delete data in DB!!!! ");
			return false;
		}
		return true;
	}

	/**
	 * deleteDynamicStateItemByDID: delete dynamic state items by did
	 *
	 * @param did: it's which we want to delete by it's did.
	 *
	 */
	public boolean deleteDynamicStateItemByDID(String did) {
		// Removes the current user's Dynamics rows with this did. There is no istopic condition,
		// so ordinary and topic rows with the same did both go; side-table rows are untouched.
		int delete = 0;
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();

		StringBuffer whereBuffer = new StringBuffer();
		whereBuffer.append("uid");
		whereBuffer.append(" = ? and ");
		whereBuffer.append("did");
		whereBuffer.append(" = ? ");
		String[] whereArgs = new String[NUMBER_2];
		whereArgs[0] = String.valueOf(uid);
		whereArgs[NUMBER_1] = did;
		try {
			delete = mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, whereBuffer.toString(),whereArgs);
		} catch (Exception e) {
			LogX.e(TAG, e);
			return false;
		}
		// Only -1 counts as a failure; deleting zero rows returns true.
		if (delete == -1) {
			LogX.w(TAG,"deleteDynamicStateItemByDID ---> Error, when delete data in DB!!!! ");
			return false;
		}
		return true;
	}
	/**
	 * getPhotos: get all pictures of one dynamic state item
	 * @param did: it's what we want.
	 * @param isTopic:it's used for judging the item type.
	 */
	public List<DynamicStatePic> getPhotos(String did,boolean isTopic) {
		// Returns up to nine pictures of a post. It returns null for a null or empty did, and an
		// empty list when there are none or the query fails.
		List<DynamicStatePic> picPaths = null;
		if (did == null || did.length() == NUMBER_0) {
			LogX.w(TAG, "getPhotos---->input wrong parameters!!!!");
			return null;
		}
		picPaths = new Vector<DynamicStatePic>();
		Cursor subcursor = null;
		try {
			subcursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.DynamicsPhotos.CONTENT_URI,
					QUERY_DYNAMIC_STATE_PHOTOS_PROJECTION, "did = ? and istopic = ? ", new String[] { did,isTopic ?"1":"0"}, null);
			if (subcursor != null && subcursor.moveToFirst()) {
				do {
					// The check runs before each add, so the list stops at nine entries. A tenth
					// row breaks out of the loop before it is read.
					if (picPaths.size() >= NUMBER_9) {
						LogX.w(TAG, "getPhotosOfItem----> more than 9, break!!");
						break;
					}
					String localPath = subcursor.getString(NUMBER_0);
					String remotePath = subcursor.getString(NUMBER_1);
					String tlocalPath = subcursor.getString(NUMBER_2);
					String picSize = subcursor.getString(NUMBER_5);
					// The constructor takes the thumbnail path before the remote url and the local
					// original path. That order differs from the projection order 0, 1, 2.
					DynamicStatePic pic = new DynamicStatePic(did, tlocalPath, remotePath,localPath,picSize);
					LogX.d(TAG, "getPhotosOfItem----> localPath:" + localPath);
					picPaths.add(pic);
				} while (subcursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (subcursor != null) {
				subcursor.close();
			}
		}
		return picPaths;
	}
	/**
	 * getPhoto: get one picture of one dynamic state item by its remote path
	 * @param did: it's what we want.
	 * @param photoId: remote path of the picture.
	 * @param isTopic:it's used for judging the item type.
	 */
	public DynamicStatePic getPhoto(String did,String photoId,boolean isTopic) {
		// Finds one picture by did, remote url and istopic. It returns null for an empty did, for
		// no match or for a query error.
		DynamicStatePic picPaths = null;
		if (did == null || did.length() == NUMBER_0) {
			LogX.w(TAG, "getPhoto---->input wrong parameters!!!!");
			return null;
		}
		Cursor subcursor = null;
		try {
			subcursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.DynamicsPhotos.CONTENT_URI,
					QUERY_DYNAMIC_STATE_PHOTOS_PROJECTION, "did = ? and remote_photo_path = ? and istopic = ? ", new String[] { did,photoId,isTopic ?"1":"0"}, null);
			if (subcursor != null && subcursor.moveToFirst()) {
					String localPath = subcursor.getString(NUMBER_0);
					String remotePath = subcursor.getString(NUMBER_1);
					String tlocalPath = subcursor.getString(NUMBER_2);
					String picSize = subcursor.getString(NUMBER_5);
					picPaths = new DynamicStatePic(did, tlocalPath, remotePath,localPath,picSize);
					LogX.d(TAG, "getPhotosOfItem----> localPath:" + localPath);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (subcursor != null) {
				subcursor.close();
			}
		}
		return picPaths;
	}
	/**
	 * getPraises: get all praises of one dynamic state item
	 * @param did: it's what we want.
	 */
	public List<PraiseEntity> getPraises(String did) {
		List<PraiseEntity> praises = null;
		// TextUtils.isEmpty covers both null and the zero-length string; in either case null is
		// returned, not an empty list.
		if (TextUtils.isEmpty(did)) {
			LogX.w(TAG, "getPhotos---->input wrong parameters!!!!");
			return null;
		}
		praises = new Vector<PraiseEntity>();
		// The query runs outside the try, so an exception thrown by the query itself reaches the
		// caller. Only failures while reading rows are logged here.
		Cursor subcursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.DynamicsPraises.CONTENT_URI,
				QUERY_DYNAMIC_STATE_PRAISES_PROJECTION, "did = ?", 
				new String[] { did}, "_id");
		try {
			if (subcursor != null && subcursor.moveToFirst()) {
				do {
					String uId = subcursor.getString(NUMBER_0);
					String nickname = subcursor.getString(NUMBER_1);
					PraiseEntity praise = new PraiseEntity(uId,nickname);
					praises.add(praise);
				} while (subcursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (subcursor != null) {
				subcursor.close();
			}
		}
		return praises;
	}
	/**
	 * Removes one user's praise from one post, matched on did and praise_uid with no user scope.
	 * It returns false on an exception or a -1 count, and true otherwise, including when nothing
	 * matched.
	 */
	public boolean deletePraiseByUID(String did,String puid) {
		int count =0;
		StringBuffer whereBuffer = new StringBuffer();
		whereBuffer.append("did");
		whereBuffer.append(" = ? and ");
		whereBuffer.append("praise_uid");
		whereBuffer.append(" = ? ");
		String[] whereArgs = new String[NUMBER_2];
		whereArgs[0] =did;
		whereArgs[NUMBER_1] = puid;
		try {
			count = mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.DynamicsPraises.CONTENT_URI,
					whereBuffer.toString(),whereArgs);
		} catch (Exception e) {
			LogX.e(TAG, e);
			return false;
		}
		if (count == -1) {
			LogX.w(TAG,"deleteComment ---> Error, when delete data in DB!!!! ");
			return false;
		}
		return true;
	}
	/**
	 * addDynamicStateItem: add one dynamic state item into database
	 * @param item:the dynamic state item what we want to add.
	 * @param isStranger:whether the item was created by a stranger.
	 */
	public boolean addDynamicStateItem(DynamicStateItem item,boolean isStranger) {
		// Ordinary-post entry point: forwards with isTopic false.
		return addDynamicStateItem(item,false,isStranger);
	}
	/**
	 * addTopicItem: add one dynamic state item into database
	 * @param item:the dynamic state item what we want to add.
	 * @param isStranger:whether the item was created by a stranger.
	 */
	public boolean addTopicItem(DynamicStateItem item,boolean isStranger) {
		// Topic entry point: forwards with isTopic true, so rows and pictures are stored with
		// istopic 1.
		return addDynamicStateItem(item,true,isStranger);
	}
	/**
	 * addDynamicStateItem: add one dynamic state item into database
	 * @param item:the dynamic state item what we want to add.
	 * @param isTopic:it's used for judging the item type.
	 */
	private boolean addDynamicStateItem(DynamicStateItem item,boolean isTopic,boolean isStranger) {
		// Inserts one post with its side data. It returns true only when a new Dynamics row was
		// inserted; a post already present, a null item, an empty did or a current user id of 0
		// give false.
		boolean ret = false;
		List<PraiseEntity> praises = null;
		List<DynamicStatePic> pics = null;
		List<CommentEntity> commentList = null;
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		if (item == null ||uid==0) {
			LogX.w(TAG, "addDynamicStateItem---->input wrong parameters!!!!");
			return false;
		}
		String did = item.getDynamicStateItemId();
		if (did == null || did.length() == NUMBER_0) {
			LogX.w(TAG, "addDynamicStateItem---->input wrong parameters!!!!");
			return false;
		}
		String publisherName = item.getPublisherNickname();
		String jid = item.getPublisherUId();
		String time = item.getCreateTime();
		String content = item.getContent();
		DynamicStateLocation loc = item.getLocation();
		String province = null;
		String city = null;
		String district = null;
		String lat = null;
		String lon = null;
		// The -1 start value is always overwritten by item.getNumberOfPraises() below.
		int praiseNum =-1;
		int isPraise =item.getIsPraise();
		int type = item.getType();
		String extraInfo = item.getExtraInfo();
		if (loc != null) {
			province = loc.getProvience();
			city = loc.getCity();
			district = loc.getDistrict();
			// Latitude and longitude are stored only when the location has an address; province,
			// city and district are stored whenever a location exists. getContentValues stores lat
			// and lon without this check.
			if (loc.getAddress() != null) {
				lat = loc.getLat();
				lon = loc.getLng();
			}
		}
		praises = item.getPraises();
		praiseNum = item.getNumberOfPraises();
		pics = item.getPictures();
		// item.getPictures() is dereferenced directly, so the item must carry a non-null picture
		// list.
		int picsNum = pics.size();
		commentList = item.getDynamicComments();
		int commentNum = item.getNumberOfComments();

		// Comments for this did are wiped and rewritten before the existence check. A post already
		// in the database therefore still gets its comments refreshed, while its praises, pictures
		// and row are left alone.
		deleteItemComments(did);
		if(commentList!=null){
			// Loops over at most getNumberOfComments() entries, stopping at the end of the list.
			for (int i = 0; i < commentNum && i < commentList.size(); i++) {
				CommentEntity commentEntity =commentList.get(i);
				addComment(commentEntity);
			}
		}
		// searchItemInDB also answers true when its query throws. A failed lookup therefore skips
		// the insert rather than risk a duplicate row.
		boolean isExit = searchItemInDB(uid,did,isTopic);
		if (isExit) {
			LogX.w(TAG,"addDynamicStateItem---->Find this item in cached list, ignore it!!!!");
		} else {
			LogX.d(TAG,"addDynamicStateItem---->Add to DB and cached list!!!!");	
			// Praises are replaced only for a new post. addPraise still skips any praise whose did
			// and praise_uid pair is already stored.
			deleteItemPraises(did);
			if(praises!=null){
			for (int i = 0; i < praises.size(); i++) {
				PraiseEntity praise =praises.get(i);
				addPraise(praise,did);
			}
			}
			// Positions are 1-based, so three pictures get picid 1, 2 and 3. A position already
			// stored for this did and istopic is skipped, not overwritten.
			for (int i = 0; i < picsNum; i++) {
				addDynamicStateItemsPhoto(did, pics.get(i), i + 1,isTopic);
			}
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("did", did);
			values.put("jid", jid);
			values.put("name", publisherName);
			values.put("time", time);
			values.put("content", content);
			values.put("lat", lat);
			values.put("lon", lon);
			values.put("province", province);
			values.put("city", city);
			values.put("district", district);
			values.put("comment", commentNum);
			values.put("praise", praiseNum);
			values.put("istopic", isTopic ? 1 : 0);
			values.put("isstranger", isStranger ? 1 : 0);
			values.put("ispraise", isPraise);
			values.put("type", type);
			values.put("extra_info", extraInfo);
			// The insert result is not checked; ret is set to true once the call returns without
			// throwing.
			mContext.getContentResolver().insert(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, values);
			ret = true;
			LogX.d(TAG, "addDynamicStateItem ---> Complete adding item!!!! ");
		}
		return ret;
	}
	/**
	 * searchItemInDB: search one item wheher is in database
	 * @param did:it's what we want to search.
	 * @param isTopic:whether is topic item
	 */
	public boolean searchItemInDB(int uid,String did,boolean isTopic){
		// Existence test for a post row by user, did and istopic. It returns true on a match and
		// also when the query throws; false only when the query ran and found nothing.
		boolean ret = false;
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		String jid = null;
		String publisherName =null;
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, QUERY_DYNAMIC_STATE_ITEMS_PROJECTION,
					"uid = ? and did = ?  and istopic = ? ",
							new String[] { String.valueOf(uid), did,isTopic ?String.valueOf(NUMBER_1) : String.valueOf(NUMBER_0)}, null);
			if (cursor!=null && cursor.moveToFirst()) {
				publisherName = cursor.getString(NUMBER_2);
				jid = cursor.getString(NUMBER_1);
				LogX.d(TAG, "in DB---===================> uid:" +  publisherName + ",did:" + did+",jid" + jid+",name"+publisherName);
				ret = true;
			}else{
				LogX.w(TAG, "not in DB---> uid():" + uid + ",did:" + did);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
			// Reporting true on failure makes callers treat the post as present, so no insert is
			// attempted.
			ret =true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	/**
	 * addDynamicStateItems: order to add dynamic state item list into database
	 * @param items:dynamic state item list.
	 */
	public boolean addDynamicStateItems(List<DynamicStateItem> items,boolean isTopic,boolean needJudgeStranger) {
		// Splits the list into posts to update and posts to insert, then inserts the new ones in
		// one batch. It always returns true, and items must be non-null.
		int uid = UserUtils.currentUserID();
		// The array is indexed like items. Slots for null items and for posts already stored stay
		// null, and insertItems skips them.
		ContentValues valuesArray[] = new ContentValues[items.size()];
		for(int i=0;i<items.size();i++){
			DynamicStateItem item = items.get(i);
			if(item!=null){
				String did = item.getDynamicStateItemId();
				// The lookup uses UserUtils.currentUserID(), while getContentValues uses the
				// OperationUser id when building new rows.
				boolean isExit = searchItemInDB(uid,did,isTopic);
				if (isExit) {
					LogX.w(TAG,"addDynamicStateItem---->Find this item in cached list, ignore it!!!!");
					LogX.d(TAG, "already in DB---===================> uid:" +  uid + ",did:" + did+",jid");
					// A known post is refreshed in place: its comments, praises and three counters
					// are rewritten from the incoming item.
					updateCommentAndPraise(item);
				} else {
					LogX.d(TAG, "need insert:" + uid + ",did:" + did+",jid");
					// getContentValues also writes the post's comments, praises and pictures
					// immediately. Those side rows exist before the batch insert of the post rows
					// runs.
					valuesArray[i] = getContentValues(item, isTopic, needJudgeStranger);
				}
			}
		}
		// One applyBatch call carries all new rows. Its RemoteException and
		// OperationApplicationException are logged inside insertItems, not reported to this
		// method.
		insertItems(valuesArray);
		return true;
	}
	/**
	 * Replaces a stored post's comments and praises with the item's lists, then writes its comment
	 * count, praise flag and praise count. Null lists count as empty, so the stored rows for the
	 * did are cleared and nothing is re-added.
	 */
	public void updateCommentAndPraise(DynamicStateItem item){
		List<CommentEntity> comments = item.getDynamicComments();//获得评论数据
		List<PraiseEntity> praises = item.getPraises();//获得点赞数据
		int cSize = 0;
		int pSize = 0;
		if(comments!=null){
			cSize =comments.size();
		} 
		if(praises!=null){
			pSize =praises.size();
		} 
		String stateId = item.getDynamicStateItemId();
		// Deleting first and then adding makes the stored comments equal to the incoming list.
		// addComment would otherwise skip cids already present and keep comments the server no
		// longer sends.
		deleteItemComments(stateId);
		for (int j = 0; j < cSize; j++) {
			CommentEntity commentEntity =comments.get(j);
			addComment(commentEntity);
		}
		deleteItemPraises(stateId);
		for (int j = 0; j < pSize; j++) {
			PraiseEntity praiseEntity =praises.get(j);
			addPraise(praiseEntity,stateId);
		}
		// The counters are written as the item reports them, not counted from the lists. Each of
		// the three updates is a separate provider call matched on current uid and did.
		updateDynamicStateItemCommentNumber(stateId, item.getNumberOfComments());
		updateDynamicStateItemIsPraiseFlag(stateId, item.getIsPraise());
		updateDynamicStateItemPraiseNumber(stateId, item.getNumberOfPraises());
	}
	/**
	 * insertItems: order to insert dynamic state item list into database
	 * @param  valuesArray:list of contentvalues about dynamic state item.
	 *
	 */
	private static void insertItems(ContentValues[] valuesArray) {
		// Builds one insert operation per non-null slot and sends them to the provider authority
		// in a single batch. An all-null array still results in an applyBatch call with an empty
		// list.
		int len = valuesArray.length;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < len; i++) {
			if(valuesArray[i]!=null){
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI);
				builder.withValues(valuesArray[i]);
				ops.add(builder.build());
			}
		}
		try {
			// Both checked exceptions of applyBatch are logged and swallowed. Callers get no
			// signal that the batch failed.
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider",ops);
		} catch (RemoteException e) {
			LogX.e(TAG, e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG, e);
		}
	}
	/**
	 * getContentValues: get contentvalues of dynamic state item.
	 * @param item:the dynamic state item we want to add.
	 * @param isTopic:it's used for judging the item type.
	 * @param needJudgeStranger:whether to check if the publisher is a stranger.
	 */
	private ContentValues getContentValues(DynamicStateItem item,boolean isTopic,boolean needJudgeStranger) {
		// Builds the Dynamics row for a new post and, as side effects, rewrites its comments and
		// praises and adds its pictures. It returns null for a null item, a current user id of 0
		// or an empty did.
		ContentValues values = null;
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		if (item == null ||uid==0) {
			LogX.w(TAG, "addDynamicStateItem---->input wrong parameters!!!!");
			return null;
		}
		String did = item.getDynamicStateItemId();
		if (TextUtils.isEmpty(did)) {
			LogX.w(TAG, "addDynamicStateItem---->input wrong parameters!!!!");
			return null;
		}
		String publisherName = item.getPublisherNickname();
		String jid = item.getPublisherUId();
		String time = item.getCreateTime();
		String content = item.getContent();
		DynamicStateLocation loc = item.getLocation();
		String province = null;
		String city = null;
		String district = null;
		String lat = null;
		String lon = null;
		int praiseNum =-1;
		int isPraise =item.getIsPraise();
		int type = item.getType();
		String extraInfo = item.getExtraInfo();
		if (loc != null) {
			province = loc.getProvience();
			city = loc.getCity();
			district = loc.getDistrict();
			// Latitude and longitude are taken whenever a location exists, without the address
			// check used by the private addDynamicStateItem.
			lat = loc.getLat();
			lon = loc.getLng();
		}
		List<PraiseEntity> praises = item.getPraises();
		List<CommentEntity> comments = item.getDynamicComments();
		praiseNum = item.getNumberOfPraises();
		int commentNum = item.getNumberOfComments();
		List<DynamicStatePic> pics = item.getPictures();
		int picsNum = 0 ;
		if(pics!=null){
			picsNum =pics.size();
		} 
		// Same value as commentNum; this copy is the one stored in the comment column.
		int commentsNumber = item.getNumberOfComments();
		deleteItemComments(did);
		// Comments are re-added only when the reported count is positive. With a count of 0 the
		// stored comments are cleared and none are written, even if the list is non-empty.
		if(commentNum>0&&comments!=null){
			for(int i = 0 ; i < comments.size() ; i++){
				CommentEntity commentEntity =comments.get(i);
				addComment(commentEntity);
			}
		}
		LogX.d(TAG,"addDynamicStateItem---->Add to DB and cached list!!!!");	

		deleteItemPraises(did);
		if(praises!=null){
			for(int i = 0 ; i < praises.size() ; i++){
				PraiseEntity praise =praises.get(i);
				addPraise(praise,did);
			}
		}
		// picid positions start at 1. A position already stored for this did and istopic keeps its
		// existing row.
		for (int i = 0; i < picsNum; i++) {
			addDynamicStateItemsPhoto(did, pics.get(i), i + 1,isTopic);
		}
		boolean isStranger = false;
		// When the check is requested, a publisher is a stranger unless already a friend or the
		// current user. For example, a friend's jid gives false, the user's own jid gives false
		// and any other jid gives true; without the check the flag stays false.
		if(needJudgeStranger){
			isStranger = LoginUtils.isAlreadyFriend(jid);
			// UserUtils.currentUserJID() is the receiver of equals, so it must not be null when
			// needJudgeStranger is set.
			boolean isMyself = UserUtils.currentUserJID().equals(jid);
			isStranger = isStranger||isMyself ? false :true;
		}
		values = new ContentValues();
		values.put("uid", uid);
		values.put("did", did);
		values.put("jid", jid);
		values.put("name", publisherName);
		values.put("time", time);
		values.put("content", content);
		values.put("lat", lat);
		values.put("lon", lon);
		values.put("province", province);
		values.put("city", city);
		values.put("district", district);
		// commentsNumber and praiseNum come straight from the item's counters. A praise count of
		// -1 is stored as -1.
		values.put("comment", commentsNumber);
		values.put("praise", praiseNum);
		values.put("istopic", isTopic ? 1 : 0);
		values.put("isstranger", isStranger ? 1 : 0);
		values.put("ispraise", isPraise);
		values.put("type", type);
		values.put("extra_info", extraInfo);
		LogX.d(TAG, "addDynamicStateItem ---> Complete adding item!!!! ");
		return values;
	}
	
	
	/**
	 * searchPraiseInDB: search one praise whether is in database
	 * @param did:the item the praise belongs to.
	 * @param praiseUid:uid of the user who praised.
	 */
	private boolean searchPraiseInDB(String did,String praiseUid){
		// Returns true when a praise row for this did and praise_uid exists. It returns false for
		// null arguments, no match or a query error; a null cursor fails at getCount, which is
		// caught and gives false.
		boolean ret = false;
		if(did==null||praiseUid==null){
			return false;
		}
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.DynamicsPraises.CONTENT_URI, QUERY_DYNAMIC_STATE_PRAISES_PROJECTION,
					"did = ? and praise_uid = ? ",
							new String[] { did, praiseUid}, null);
			if (cursor.getCount()>0) {
				ret = true;
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	/**
	 * Inserts one praise unless the same did and praise_uid pair is already stored. It returns
	 * false for a null praise or a duplicate.
	 */
	public boolean addPraise(PraiseEntity praise,String did) {
		ContentValues values2 = null;
		if (praise == null ) {
			return false;
		}
		if(searchPraiseInDB(did,praise.getPraiseUid())){
			LogX.w(TAG, "addPraise---->Find this item in cached list, ignore it!!!!");
			return false;
		}
		values2 = new ContentValues();
		values2.put("did", did);
		values2.put("praise_nickname", praise.getPraiseNickName());
		values2.put("praise_uid", praise.getPraiseUid());
		// The insert runs outside any try, so provider exceptions reach the caller.
		mContext.getContentResolver().insert(SNLocalIMDatabaseConfig.DynamicsPraises.CONTENT_URI, values2);
		return true;
	}
	/**
	 * addDynamicStateItemsPhoto: add one picture into database
	 * @param did:the item who's photo we want to add.
	 * @param pic:the photo instance into database.
	 * @param position:the position of photo in one item.
	 * @param isTopic:it's used for judging the item type.
	 */
	public boolean addDynamicStateItemsPhoto(String did,DynamicStatePic pic,int position,boolean isTopic) {
		// Adds one picture row keyed by did, 1-based position and istopic. It returns false for an
		// empty did or a position already taken, and pic must be non-null.
		boolean ret = false;
		if (TextUtils.isEmpty(did)) {
			LogX.w(TAG, "addDynamicStateItemsPhoto---->input wrong parameters!!!!");
			return false;
		}
		// An existing row at this position is left as is. Changing a stored picture's paths or
		// size goes through updateDynamicStateItemsPhoto.
		boolean isExit = searchPhotoInDB(did,position,isTopic);
		if (isExit) {
			LogX.w(TAG,"addDynamicStateItem---->Find this item in cached list, ignore it!!!!");
		} else {
			ContentValues values = new ContentValues();
			values.put("did", did);
			values.put("picid", position);
			values.put("local_photo_path", pic.getOriginal());
			values.put("remote_photo_path", pic.getOriginalUrl());
			values.put("local_thumbnail_photo_path", pic.getThumbnail());
			values.put("pic_size", pic.getPicSize());
			values.put("istopic", isTopic ? NUMBER_1:NUMBER_0);
			mContext.getContentResolver().insert(SNLocalIMDatabaseConfig.DynamicsPhotos.CONTENT_URI, values);
			ret = true;
			LogX.d(TAG, "addDynamicStateItemsPhoto() ---> Complete adding photo!!!! ");
		}
		return ret;
	}
	/**
	 * searchPhotoInDB: search photo in database
	 * @param did:the photo who want to search by it's item's did.
	 * @param position:the photo who want to search by it's position.
	 * @param isTopic:it's used for judging the item type.
	 */
	public boolean searchPhotoInDB(String did,int position,boolean isTopic){
		// Existence test for a picture row by did, picid and istopic. It returns false when the
		// query throws, the opposite of searchItemInDB, so on a lookup failure the caller goes on
		// to insert.
		boolean ret=false;
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.DynamicsPhotos.CONTENT_URI, QUERY_DYNAMIC_STATE_PHOTOS_PROJECTION,
					"did = ? and picid = ? and istopic = ? ",
							new String[] { did, String.valueOf(position),isTopic?"1":"0" }, null);
			// A null cursor fails here and is treated as not found by the catch below.
			int line =cursor.getCount();
			if(line>=NUMBER_1){
				LogX.d(TAG, "picture in DB---> did:" + did+ ", position:" + position);
				return true;	
			}else{
				LogX.w(TAG, "picture not in DB---> did:" + did + ", position:" + position);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	/**
	 * updateDynamicStateItemsPhoto: update local paths and size of one photo in database
	 *
	 * @param pic: the photo whose item id is used.
	 * @param position: the position of photo in one item.
	 * @param isTopic:it's used for judging the item type.
	 *
	 */
	public boolean updateDynamicStateItemsPhoto(DynamicStatePic pic,int position,boolean isTopic) {
		// Rewrites the local original path, thumbnail path and size of the picture at this
		// position. The did is taken from the picture itself, and the remote url is not changed.
		boolean ret =false;
		String did = pic.getDId();
		if (TextUtils.isEmpty(did)) {
			LogX.w(TAG, "addDynamicStateItemsPhoto---->input wrong parameters!!!!");
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("local_photo_path", pic.getOriginal());
		cv.put("local_thumbnail_photo_path", pic.getThumbnail());
		cv.put("pic_size", pic.getPicSize());
		// The number of updated rows is ignored, so true is returned even when no picture is
		// stored at this position.
		mContext.getContentResolver().update(SNLocalIMDatabaseConfig.DynamicsPhotos.CONTENT_URI,
				cv,"did = ? and picid = ? and istopic = ?"
						,new String[]{did,String.valueOf(position),isTopic ?"1":"0"});
		ret = true;
		LogX.d(TAG, "addDynamicStateItemsPhoto() ---> Complete adding photo!!!! ");
		return ret;
	}
	/**
	 * getAllComments: get all comments of one item
	 *
	 * @param did: get all comments belong to one item id
	 * @return null: means that did is empty.
	 * return CommentEntity list: list of comments
	 */
	public List<CommentEntity> getAllComments(String did) {
		// Loads every comment row of a post ordered by create_time ascending. It returns null for
		// an empty did, and an empty or partial list when nothing matches or reading fails.
		List<CommentEntity> comments = null;
		String commentId = null;
		String commenterUId = null;
		String commenterName = null;
		String time = null;
		String content = null;
		String replierUId = null;
		String replierName = null;
		String replyCMTID = null;
		int dflag =-1;
		CommentEntity comment = null;
		if (TextUtils.isEmpty(did)) {
			LogX.w(TAG, "getAllComments---->Input wrong parameters!!!!");
			return null;
		}
		LogX.d(TAG, "getAllComments---->Begin!!!!");
		comments = new Vector<CommentEntity>();
		LogX.d(TAG, "getAllComments---->Read data from DB!!!!");
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor =
					resolver.query(SNLocalIMDatabaseConfig.DynamicsComments.CONTENT_URI, QUERY_COMMENTS_PROJECTION,
							"did = ?",
							new String[] {String.valueOf(did)}, "create_time");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					commentId = cursor.getString(NUMBER_0);
					commenterUId = cursor.getString(NUMBER_1);
					commenterName = cursor.getString(NUMBER_2);
					replierUId = cursor.getString(NUMBER_3);
					replierName = cursor.getString(NUMBER_4);
					time = cursor.getString(NUMBER_5);
					content = cursor.getString(NUMBER_6);
					dflag = cursor.getInt(NUMBER_7);
					replyCMTID = cursor.getString(NUMBER_8);
					// The constructor takes did first and the reply comment id second, ahead of
					// the commenter and reply fields, then content, time, the comment id and the
					// delete flag.
					comment =new CommentEntity(did,replyCMTID,commenterUId,commenterName,replierUId,replierName,content,time,commentId,dflag);
					comments.add(comment);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogX.d(TAG, "getAllComments---->End!!!!");
		return comments;
	}
	/**
	 * addComment: add one comment into database
	 *
	 * @param comment: one comment what we want to add into database.
	 *
	 */
	public boolean addComment(CommentEntity comment) {
		// Inserts one comment unless a row with the same did and cid exists. It returns true only
		// when an insert was made.
		boolean ret = false;
		LogX.d(TAG, "addComment---->begin!!!!");
		if (comment == null) {
			LogX.d(TAG, "addComment---->input wrong parameters!!!!");
			return false;
		}
		String dId = comment.getStatusId();
		String cId = comment.getCommentId();
		String commenterUid =comment.getUid();
		String commenterName =comment.getNick();
		String replyCMTID =comment.getReplyCmtId();
		String replierUid =comment.getReplyCmtUid();
		String replierName =comment.getReplyCmtNick();
		String time =comment.getCreateTime();
		String content =comment.getContent();
		int dflag =comment.getDeleteFlag();

		// searchCommentInDB treats a query failure as absent, so a failed lookup leads to an
		// insert attempt.
		boolean isExist = searchCommentInDB(dId,cId);
		if (isExist) {
			LogX.w(TAG, "addComment---->it is already in cached list!!!!");
		} else {
			ContentValues values = new ContentValues();
			values.put("cid", cId);
			values.put("did", dId);
			values.put("uid", commenterUid);
			values.put("nick_name", commenterName);
			values.put("reply_cmt_id", replyCMTID);
			values.put("reply_uid", replierUid);
			values.put("reply_nick_name",replierName);
			values.put("comment",content);
			values.put("create_time",time);
			values.put("delete_flag",dflag);

			// Exceptions from the insert are not caught here and propagate to the caller.
			mContext.getContentResolver().insert(SNLocalIMDatabaseConfig.DynamicsComments.CONTENT_URI, values);
			ret = true;
			LogX.d(TAG, "addComment ---> Complete!!!! ");
		}
		return ret;
	}
	/**
	 * searchCommentInDB: order to find one comment whether is in database.
	 * @param did:the comment wether do you want to find it's did.
	 * @param cid:the comment wether do you want to find it's cid.
	 *
	 */
	private boolean searchCommentInDB(String did,String cid){
		// True when at least one comment row matches did and cid. A query error, including a null
		// cursor, gives false.
		boolean ret =false;
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.DynamicsComments.CONTENT_URI, QUERY_COMMENTS_PROJECTION,
					"did = ? and cid = ?",
							new String[] { did, cid}, null);
			ret = cursor.getCount()>=1;
		} catch (Exception e) {
			LogX.e(TAG, e);
			ret = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	/**
	 * deleteComment: delete one comment from database
	 *
	 * @param comment: one comment what we want to delete from database.
	 *
	 */
	public boolean deleteComment(CommentEntity comment) {
		// Deletes one comment by did and cid. It returns false for a null comment, a null did or
		// cid, an exception or a -1 count, and true otherwise, even when no row matched.
		int delete = 0;
		boolean ret = false;
		LogX.w(TAG, "deleteComment---->begin!!!!");
		if (comment == null) {
			LogX.w(TAG, "deleteComment---->input wrong parameters!!!!");
			return false;
		}
		String did = comment.getStatusId();
		String cid = comment.getCommentId();
		if (did == null || cid == null) {
			LogX.w(TAG, "deleteComment---->input wrong parameters!!!!");
			return false;
		}
		StringBuffer whereBuffer = new StringBuffer();
		whereBuffer.append("did");
		whereBuffer.append(" = ? and ");
		whereBuffer.append("cid");
		whereBuffer.append(" = ? ");
		String[] whereArgs = new String[2];
		whereArgs[0] = did;
		whereArgs[1] = cid;
		try {
			delete = mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.DynamicsComments.CONTENT_URI,
					whereBuffer.toString(),whereArgs);
		} catch (Exception e) {
			LogX.e(TAG, e);
			return false;
		}
		if (delete == -1) {
			LogX.w(TAG,"deleteComment ---> Error, when delete data in DB!!!! ");
		} else {
			ret = true;
			LogX.w(TAG, "deleteComment---->end!!!!");
		}
		return ret;
	}

	/**
	 * Shorthand for the ordinary-post case, istopic 0.
	 */
	public String getLastId(){
		return getLastId(false);
	}
	/**
	 * getLastId: get the did of the last item ordered by time.
	 *
	 * @return: did of the last item, or null when there is none.
	 *
	 */
	public String getLastId(boolean isTopic) {
		// Walks the current user's rows ordered by time ascending and keeps the did of the last
		// one, which is the latest in the time column's sort order. It returns null when there are
		// no rows or the query fails before the first row.
		ContentResolver resolver = null;
		Cursor cursor = null;
		String lastid = null;
		LogX.d(TAG, "getSinceTime---->Begin!!!!");
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		resolver = SnApp.getAppContext().getContentResolver();
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI, QUERY_DYNAMIC_STATE_ITEMS_PROJECTION,
							"uid = ? and istopic = ? ",
							new String[] { String.valueOf(uid),String.valueOf(isTopic?1:0)}, "time");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Every row is visited only to overwrite lastid. For rows with times 1, 5 and
					// 9 the loop ends holding the did of the row with time 9.
					lastid = cursor.getString(NUMBER_0);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogX.d(TAG, "getSinceTime---->End!!!!");
		return lastid;
	}
	/**
	 * searchNotificationInDB: order to find one notifiaction whether is in database.
	 * @param nid:the notifiaction wether do you want to find it's nid.
	 * @param uid:the notifiaction wether do you want to find it's uid.
	 *
	 */
	private boolean searchNotificationInDB(int uid,String nid){
		// True when the current user already has a notification with this nid. A query failure or
		// null cursor leaves the result false.
		boolean ret=false;
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.Notifications.CONTENT_URI, QUERY_NOTIFICATIONS_PROJECTION,
					"uid = ? and nid = ? ",
							new String[] { String.valueOf(uid),nid}, null);
		 ret = cursor.getCount()>=1;	
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	/**
	 * addNotification: order to add notification to database
	 * @param notification: a pice of notification what we want to add to database
	 *
	 */
	public boolean addNotification(NotificationEntity notification) {
		// Stores one notification for the current user unless its nid is already stored for that
		// user. It returns true only when an insert was made.
		ContentValues values = null;
		boolean ret =false;
		if (notification == null) {
			LogX.w(TAG, "addNotification---->input wrong parameters!!!!");
			return false;
		}
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		String dId = notification.getStatusId();
		String nId = notification.getNotificationId();
		int t =  notification.getType();
		String rUId =notification.getReceiverUID();
		String rName =notification.getReceiverName();
		String sUId =notification.getSenderUID();
		String sName =notification.getSenderName();
		String content =notification.getContent();
		String time =notification.getCreateTime();
		String orignalUrl = notification.getOriginalUrl();
		boolean isExit = searchNotificationInDB(uid,nId);
		if(isExit){
			LogX.w(TAG,"addNotification---->find this item in cached list, ignore it!!!!");
		}else{
			values = new ContentValues();
			values.put("content", content);
			values.put("create_time", time);
			values.put("did", dId);
			values.put("nid", nId);
			values.put("rname", rName);
			values.put("ruid", rUId);
			values.put("sname", sName);
			values.put("suid", sUId);
			values.put("type", t);
			values.put("uid", uid);
			// The original url goes into the picture column that getAllNotifications reads back.
			// local_picture is filled later by updateNotificationLocalPicture.
			values.put("picture", orignalUrl);
			mContext.getContentResolver().insert(SNLocalIMDatabaseConfig.Notifications.CONTENT_URI, values);
			ret =true;
			LogX.d(TAG, "addNotification ---> Complete adding item!!!! ");
		}
		return ret;
	}
	/**
	 * getAllNotifications: get all notifications form database
	 *
	 */
	public List<NotificationEntity> getAllNotifications() {
		// Returns the current user's notifications, newest first by create_time. The result is
		// never null; a failure yields the rows read so far.
		LogX.w(TAG, "getAllNotifications---->begin!!!!");
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		List<NotificationEntity> notis = new Vector<NotificationEntity>();
		ContentResolver resolver = SnApp.getAppContext().getContentResolver();
		Cursor cursor = null;
		NotificationEntity noti = null;
		try {
			cursor = resolver.query(SNLocalIMDatabaseConfig.Notifications.CONTENT_URI,QUERY_NOTIFICATIONS_PROJECTION,
					"uid = ?",
					new String[] { String.valueOf(uid) }, "create_time DESC ");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String content = cursor.getString(NUMBER_0);
					String time = cursor.getString(NUMBER_1);
					String dId = cursor.getString(NUMBER_2);
					String nId = cursor.getString(NUMBER_3);
					String rName = cursor.getString(NUMBER_4);
					String rUId = cursor.getString(NUMBER_5);
					String sName = cursor.getString(NUMBER_6);
					String sUId = cursor.getString(NUMBER_7);
					int t = cursor.getInt(NUMBER_8);
					// Index 10 is the picture column. The constructor's sixth argument is passed
					// as null, so local_picture is not carried into the entity.
					String oringalUrl = cursor.getString(NUMBER_10);
					noti = new NotificationEntity(sUId, sName, rUId, rName, content,null,oringalUrl, time, t, dId, nId);
					notis.add(noti);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogX.w(TAG, "getAllNotifications---->end!!!!");
		return notis;
	}
	
	/**
	 * delete all notifications form database
	 */
	public void deleteAllNotifications() {
		try {
			if(mContext.getContentResolver()!=null){
				// No selection is given, so notifications of every user are removed.
				// deleteItemNotifications removes only the current user's.
				mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.Notifications.CONTENT_URI, null, null);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
	}

	/**
	 * updateNotificationLocalPicture: update local picture path of one notification
	 *
	 * @param nid: the notification to update.
	 * @param path: local path of the picture.
	 *
	 */
	public boolean updateNotificationLocalPicture(String nid,String path) {
		boolean ret =false;
		if (TextUtils.isEmpty(nid)) {
			LogX.w(TAG, "updateNotification_Picture---->input wrong parameters!!!!");
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("local_picture", path);
		// Matched on nid alone, without a user condition. True is returned whenever nid is
		// non-empty, whatever number of rows changed.
		mContext.getContentResolver().update(SNLocalIMDatabaseConfig.Notifications.CONTENT_URI,
				cv,"nid = ? "
				,new String[]{nid});
		ret = true;
		LogX.d(TAG, "updateNotification_Picture() ---> Complete adding photo!!!! ");
		return ret;
	}

	/**
	 * updateBulkCommentAndPraiseNumber: order to update the numbers of comment
	 * and praise
	 */
	public boolean updateBulkCommentAndPraiseNumber(List<SavePraiseCommentCountDataStructure> list) {
		// Applies praise count, comment count and praise flag to many posts in one batch. The list
		// must be non-null, and the method always returns true.
		LogX.d(TAG, "updateBulkCommentAndPraiseNumber() ---> Begin!!! ");
		SavePraiseCommentCountDataStructure item = null;
		String did = null;
		int praiseNum = -1;
		int commentNum = -1;
		int isPraise = -1;
		
		ContentValues valuesArray[] = new ContentValues[list.size()];
		// dids and valuesArray are filled at the same index, so updateNumbers can pair each
		// ContentValues with its post id.
		String dids[] = new String[list.size()];
		for(int i=0;i<list.size();i++){
			item = list.get(i);
			if(item!=null){
				did = item.getDynamicStateItemId();
				praiseNum = item.getPrasieNumber();
				commentNum = item.getCommentNumber();
				isPraise = item.getPraiseFlag();
				dids[i] = did;
				// An entry whose praise or comment count is -1 gets no ContentValues and is
				// skipped. For three entries where the second has praise -1, only slots 0 and 2
				// produce updates.
				if(praiseNum==-1||commentNum==-1){
				}else{
					valuesArray[i] = new ContentValues();
					valuesArray[i].put("praise", praiseNum);
					valuesArray[i].put("comment", commentNum);
					valuesArray[i].put("ispraise", isPraise);
				}
			}
		}
		updateNumbers(valuesArray,dids);
		LogX.d(TAG, "updateBulkCommentAndPraiseNumber() ---> End!!! ");
		return true;
	}
	/**
	 * updateNumbers: order to update the numbers belong to dynamic state items
	 */
	private void updateNumbers(ContentValues[] valuesArray,String[] dids) {
		// Turns each non-null slot into an update of the current user's row with the paired did.
		// The selection has no istopic condition, so ordinary and topic rows with that did both
		// change.
		int len = valuesArray.length;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		for (int i = 0; i < len; i++) {
			if(valuesArray[i]!=null){
				ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI);
				builder.withSelection(
						"uid = ? and did = ? ",
								new String[] { String.valueOf(uid),dids[i]});
				builder.withValues(valuesArray[i]);
				ops.add(builder.build());
			}
		}
		try {
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider",ops);
		} catch (RemoteException e) {
			LogX.e(TAG, e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG, e);
		}
	}
	
	/**
	 * updateDynamicStateItemPraiseNumber: order to update the numbers of
	 * praises belong to dynamic state item
	 *
	 * @param did: it's item need to update praises number
	 */
	public void updateDynamicStateItemPraiseNumber(String did, int praiseNum) {
		// Sets the praise count of the current user's row or rows with this did, ordinary and
		// topic alike.
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		ContentValues cv = new ContentValues();
		cv.put("praise", praiseNum);
		mContext.getContentResolver().update(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI,
				cv,"uid = ? and did = ? "
				,new String[]{String.valueOf(uid),did});
	}
	/**
	 * updateDynamicStateItemIsPraiseFlag: order to update the flag. indicate
	 * user whether has been praised it.
	 *
	 * @param did: it's item.
	 */
	public void updateDynamicStateItemIsPraiseFlag(String did, int isPraise) {
		// Sets the ispraise flag for the current user's rows with this did.
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		ContentValues cv = new ContentValues();
		cv.put("ispraise", isPraise);
		mContext.getContentResolver().update(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI,
				cv,"uid = ? and did = ? "
				,new String[]{String.valueOf(uid),did});
	}
	/**
	 * updateDynamicStateItemCommentNumber: order to update the number of
	 * comments belong to dynamic state item
	 *
	 * @param did: the item who it's comment number we want to update
	 *
	 */
	public void updateDynamicStateItemCommentNumber(String did, int commentCount) {
		// Sets the comment count for the current user's rows with this did; no comment rows are
		// added or removed.
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		ContentValues cv = new ContentValues();
		cv.put("comment", commentCount);
		mContext.getContentResolver().update(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI,
				cv,"uid = ? and did = ? "
				,new String[]{String.valueOf(uid),did});
	}

	/**
	 * updateDynamicStateItemIsStrangerFlag: when the someone complete adding to
	 * friend or delete form friend. need update the isstrange flag belong to
	 * some one dynamic state items.
	 *
	 * @param friJid: jid of the user whose items we want to update
	 *
	 */
	public void updateDynamicStateItemIsStrangerFlag(String friJid) {
		// Recomputes the isstranger flag after a friendship change: 0 when already a friend, 1
		// otherwise. The new value is applied to every Dynamics row of that publisher, across all
		// users.
		boolean flag = false;
		flag = LoginUtils.isAlreadyFriend(friJid);
		ContentValues cv = new ContentValues();
		cv.put("isstranger", flag ? 0 :1);
		mContext.getContentResolver().update(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI,
				cv,"jid = ? "
				,new String[]{StringUtils.parseName(friJid)});
	}
	/**
	 * deleteItems: delete dynamic state itself from database.
	 *
	 * @param dids: list of it's did
	 */
	private void deleteItems(List<String> dids,int mode){
		// Builds one delete per did for the current user's rows with istopic equal to mode (0
		// ordinary, 1 topic), sent in one batch. Batch exceptions are logged.
		int len = dids.size();
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < len; i++) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SNLocalIMDatabaseConfig.Dynamics.CONTENT_URI);
			builder.withSelection("did= ? and uid = ? and istopic = ? ",
						new String[]{dids.get(i),String.valueOf(uid),String.valueOf(mode)});
			ops.add(builder.build());
		}
		try {
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", ops);
		} catch (RemoteException e) {
			LogX.e(TAG, e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG, e);
		}
	}
	/**
	 * Removes picture rows by did and istopic equal to mode, with no user condition, in one batch.
	 */
	private void deleteItemPhotos(List<String> dids,int mode){
		int len = dids.size();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < len; i++) {
			ContentProviderOperation.Builder builder =ContentProviderOperation
					.newDelete(SNLocalIMDatabaseConfig.DynamicsPhotos.CONTENT_URI);
			builder.withSelection("did= ? and istopic = ? ",
							new String[] { dids.get(i),String.valueOf(mode)});
			ops.add(builder.build());
		}
		try {
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", ops);
		} catch (RemoteException e) {
			LogX.e(TAG, e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG, e);
		}
	}
	/**
	 * Deletes the picture files on disk for each did, then the picture rows. The files must go
	 * first, because their paths are read from those rows through getPhotos.
	 */
	private void deletePhotoFiles(List<String> dids,int mode){
		try {
			for (int i= 0; i <dids.size(); i++) {
				LogX.d("DELETE", "did:"+dids.get(i));
				// mode 1 maps to isTopic true. Since getPhotos returns at most nine pictures, only
				// those nine rows' files are removed.
				List<DynamicStatePic> pics = getPhotos(dids.get(i),mode == NUMBER_1);
				if(pics!=null&&!pics.isEmpty()){
					for(int j = 0 ; j< pics.size() ; j++){
						String thumbnailPath = pics.get(j).getThumbnail();
						String orignalPath = pics.get(j).getOriginal();
						LogX.d("DELETE", "did:"+dids.get(i)+", delete thumbnailPath:"+thumbnailPath+", delete orignalPath:"+orignalPath);
						if(thumbnailPath!=null){
							File file = new File(thumbnailPath);
							// Only existing regular files are deleted, and the result of
							// File.delete is not checked. A missing file is just logged.
							if (file.isFile()&&file.exists()) {
								LogX.d("DELETE", " thumbnailPath successed!!!");
								file.delete();
							}else{
								LogX.d("DELETE", "thumbnailPath failed!!!");
							}
						}
						if(orignalPath!=null){
							File file = new File(orignalPath);
							if (file.isFile()&&file.exists()) {
								LogX.d("DELETE", "orignalPath successed!!!");
								file.delete();
							}else{
								LogX.d("DELETE", "orignalPath failed!!!");
							}
						}
					}
				}else{
					LogX.d("DELETE", "did:"+dids.get(i)+", pics don't exist!!");
				}
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		// Runs even after an exception in the loop above, so the rows are removed even if some
		// files were not.
		deleteItemPhotos(dids, mode);
	}
	/**
	 * Removes praise rows by did only, in one batch.
	 */
	private void deleteItemPraises(List<String> dids){
		int len = dids.size();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < len; i++) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SNLocalIMDatabaseConfig.DynamicsPraises.CONTENT_URI);
			builder.withSelection("did= ? "
					,new String[] { dids.get(i)});
			ops.add(builder.build());
		}
		try {
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", ops);
		} catch (RemoteException e) {
			LogX.e(TAG, e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG, e);
		}
	}
	/**
	 * Removes comment rows by did only, in one batch.
	 */
	private void deleteItemComments(List<String> dids){
		int len = dids.size();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < len; i++) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SNLocalIMDatabaseConfig.DynamicsComments.CONTENT_URI);
			builder.withSelection("did= ? ",
					new String[] {dids.get(i)});
			ops.add(builder.build());
		}
		try {
			SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", ops);
		} catch (RemoteException e) {
			LogX.e(TAG, e);
		} catch (OperationApplicationException e) {
			LogX.e(TAG, e);
		}
	}

	/**
	 * Single-post praise wipe used before rewriting praises. A provider exception here is not
	 * caught and reaches the caller.
	 */
	private void deleteItemPraises(String did){
		LogX.w(TAG, "deleteItemPraises---->begin!!!!");
		mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.DynamicsPraises.CONTENT_URI, 
				"did= ? ",new String[] { did});
		LogX.w(TAG, "deleteItemPraises---->end!!!!");
	}	
	/**
	 * Single-post comment wipe used before rewriting comments. Like the praise version, it lets
	 * provider exceptions propagate.
	 */
	private void deleteItemComments(String did){
		LogX.w(TAG, "deleteItemComments---->begin!!!!");
		mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.DynamicsComments.CONTENT_URI, 
				"did= ? ",new String[] { did });
		LogX.w(TAG, "deleteItemComments---->end!!!!");
	}
	/**
	 * Removes only the current user's notifications, unlike deleteAllNotifications.
	 */
	public void deleteItemNotifications(){
		int uid = OperationUser.getOperationUserInstance(mContext).getCurrentUserId();
		mContext.getContentResolver().delete(SNLocalIMDatabaseConfig.Notifications.CONTENT_URI, 
				"uid= ? ",new String[] { String.valueOf(uid)});
	}
	/**
	 * deleteSomeItems: delete items from database.
	 *
	 * @param dids: list of it's did
	 */
	public void deleteSomeItems(List<String> dids,int mode){
		// Full removal for a set of posts, where mode is the istopic value. The post rows go
		// first, then the picture files and picture rows, praises and comments. Picture files can
		// still be found after the post rows are gone because their paths live in the picture
		// table.
		deleteItems(dids,mode);
		deletePhotoFiles(dids, mode);
		deleteItemPraises(dids);
		deleteItemComments(dids);
	}
}
