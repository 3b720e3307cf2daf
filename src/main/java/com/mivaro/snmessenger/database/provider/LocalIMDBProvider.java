/*
 * Serves the app's local SQLite tables (friends, users, members, call numbers, group files,
 * contact groups, dynamics with their photos, comments and praises, notifications, topics,
 * banners, app and service numbers, app groups) through content URIs under the authority
 * com.cn.localim.provider. URI_MATCHER turns each URI into an int code. insertInTransaction,
 * updateInTransaction and deleteInTransaction, overridden from SQLiteContentProvider, switch on
 * that code and call a small per-table helper that writes through the inherited localDB. query
 * reads through the static mDBHelper, and for routes ending in a number it puts a "column= ?"
 * condition first, bound to that number. onCreate must run first, since it assigns both mDBHelper
 * and localDB.
 */
package com.mivaro.snmessenger.database.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.database.open.SNIMDatabaseHelper;

import java.util.ArrayList;

/**
 * 本地数据库提供功能<br/>
 */
public class LocalIMDBProvider extends SQLiteContentProvider {

	private static final String TAG = "LocalIMDBProvider";
	
	/**
	 * Static, so every instance of this provider shares it, and each onCreate reassigns it through
	 * initDatabaseHelper. query reads it on every call to get a readable database, so query
	 * depends on onCreate having run.
	 */
	private static SNIMDatabaseHelper mDBHelper;
	/**
	 * Maps content URIs to the int codes below. A URI that matches no registered pattern yields
	 * UriMatcher.NO_MATCH (-1), which every switch in this class sends to its default branch. The
	 * codes only need to differ from one another; their numeric values carry no other meaning.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Code for the whole topic_classify table, handled by all four operations; no per-row route
	 * exists for this table.
	 */
	private static final int  TOPIC_CLASSIFY		= 1100;
	/**
	 * ORDER BY clause that query uses only when the caller's sortOrder is null; any non-null
	 * caller value replaces it, even an empty one. The same rule holds for every *_ORDER and
	 * *_ODER string in this class.
	 */
	private static final String TOPIC_CLASSIFY_ORDER    = "_id ASC";

	/**
	 * FRIENDS addresses the whole table for insert, update, delete and query. FRIENDS_ID and the
	 * column-named codes are handled only by query, where each one filters friends on a single
	 * column against the number in the last URI segment.
	 */
	private static final int  FRIENDS				= 2000;
	private static final int  FRIENDS_ID			= 2001;
	private static final int  FRIENDS_JID			= 2002;
	private static final int  FRIENDS_DISPLAY_NAME  = 2003;
	private static final int  FRIENDS_DISPLAY_NAME_SORT_KEY=2004;
	private static final int  FRIENDS_SEX			= 2005;
	private static final int  FRIENDS_REMARK		= 2006;
	private static final int  FRIENDS_REMARK_SORT_KEY= 2007;
	private static final int  FRIENDS_AREA			= 2008;
	private static final int  FRIENDS_SIGNATURE		= 2009;
	private static final int  FRIENDS_STATUS		= 2010;
	private static final int  FRIENDS_CATEGORY		= 2011;
	private static final int  FRIENDS_PHOTO		    = 2012;
	private static final int  FRIENDS_PRIORITY		= 2014;
	private static final int  FRIENDS_ACCOUNT_NAME  = 2015;
	private static final int  FRIENDS_REMOTE_PATH	= 2016;
	private static final int  FRIENDS_IGNORE		= 2017;
	private static final int  FRIENDS_REASON		= 2018;
	private static final int  FRIENDS_VERSION		= 2019;
	private static final int  FRIENDS_SUNINGID		= 2020;
	private static final int  FRIENDS_COMPANY_DEPARTMENT		= 2021;
	private static final int  FRIENDS_COMPANY_POSITION		= 2022;
	private static final int  FRIENDS_COMPANY_MOBILE		= 2023;
	private static final int  FRIENDS_COMPANY_EXTENSION		= 2024;
	private static final int  FRIENDS_COMPANY_EMAIL		= 2025;
	private static final int  FRIENDS_COMPANY_LEADER_NAME		= 2026;
	private static final int  FRIENDS_COMPANY_LEADER_ID		= 2027;
	/**
	 * Default for every friends route, so results come back in descending displayname_sort_key
	 * order unless the caller names another order.
	 */
	private static final String FRIENDS_DEFAULT_ORDER    = "displayname_sort_key DESC";
	
	private static final int  USERS						= 3000;
	private static final int  USERS_ID					= 3001;
	private static final int  USERS_JID                 = 3002;
	private static final String USERS_DEFAULT_ORDER     = "_id DESC";
	
	private static final int  MEMBERS						= 4000;
	private static final int  MEMBERS_ID					= 4001;
	private static final int  MEMBERS_RJID					= 4002;
	private static final int  MEMBERS_JID                   = 4003;
	private static final int  MEMBERS_NAME					= 4004;
	private static final int  MEMBERS_PHOTO					= 4005;
	private static final String MEMBERS_DEFAULT_ORDER     	= "_id DESC";
	/**
	 * 电话有关请求
	 */
	private static final int  NUMBERS 						= 41000;
	private static final int  NUMBERS_ID 					= 41001;
	private static final int  NUMBERS_JID                   = 41002;
	private static final int  NUMBERS_NUMBER				= 41003;
	private static final String CALLNUMBERS_DEFAULT_ORDER     	= "_id DESC";

	
	private static final int  GROUP_FILES					= 10000;
	private static final int  GROUP_FILES_ID				= 10001;
	private static final int  GROUP_FILES_RJID              = 10002;
	private static final String GROUP_FILES_ODER            = "_id ASC";
	
	/**
	 * Only CONTACTGROUPS is handled by the switches. A contactgroups/# URI matches
	 * CONTACTGROUPS_ID, which falls through to the default branches and does nothing there.
	 */
	private static final int  CONTACTGROUPS                 = 11000;
	private static final int  CONTACTGROUPS_ID              = 110001;
	private static final String CONTACTGROUPS_ODER          = "_id ASC";
	
	private static final int  CONTACTGROUPMEMBERS                 = 120000;
	private static final int  CONTACTGROUPMEMBERS_ID              = 120001;
	private static final String CONTACTGROUPMEMBERS_ODER          = "_id ASC";
	
	private static final int  DYNAMICS						= 5000;		
	private static final int  DYNAMICS_ID					= 5001;        
	private static final int  DYNAMICS_JID              	= 5002; 
	private static final int  DYNAMICS_UID              	= 5003; 
	private static final String DYNAMIC_DEFAULT_ORDER = "_id ASC";
	
	private static final int  DYNAMIC_PHOTO					= 6000;		
	private static final int  DYNAMIC_PHOTO_ID				= 6001;        
	private static final int  DYNAMIC_PHOTO_DID             = 6002; 
	/**
	 * Photos of a dynamic are ordered by picid rather than _id by default.
	 */
	private static final String DYNAMIC_PHOTO_DEFAULT_ORDER = "picid ASC";
	
	private static final int  DYNAMIC_COMMENT				= 7000;		
	private static final int  DYNAMIC_COMMENT_ID			= 7001;        
	private static final int  DYNAMIC_COMMENT_DID           = 7002;  
	private static final String DYNAMIC_COMMENT_DEFAULT_ORDER = "_id ASC";
	
	private static final int  NOTIFICATION					= 8000;		
	private static final int  NOTIFICATION_ID				= 8001;   
	private static final String NOTIFICATION_DEFAULT_ORDER = "_id ASC";
	
	private static final int  DYNAMIC_PRAISE				= 9000;		
	private static final int  DYNAMIC_PRAISE_ID				= 9001;        
	private static final int  DYNAMIC_PRAISE_DID            = 9002;  
	private static final String DYNAMIC_PRAISE_DEFAULT_ORDER = "_id DESC";
	
	/**
	 * TOPICS_LIST is the whole topics table. TOPICS_CLASSIFY_ID, matched from
	 * topics/classify_id/#, is a query-only filter on classify_id. Both default to ascending
	 * topic_sequence.
	 */
	private static final int  TOPICS_LIST                   = 2200;
	private static final int  TOPICS_CLASSIFY_ID             = 2201;
	private static final String TOPIC_DETAIL_LIST_ORDER       = "topic_sequence ASC";
	
	/**
	 * Every banner code is registered in URI_MATCHER, but the switches in this class handle only
	 * BANNERS. URIs such as banners/5 or banners/title/5 therefore reach the default branches.
	 */
	private static final int  BANNERS                   	= 130000;
	private static final int  _ID             				= 130001;
	private static final int  BANNERS_ID                    = 130002;
	private static final int  TITLE             			= 130003;
	private static final int  START_TIME             		= 130004;
	private static final int  END_TIME             			= 130005;
	private static final int  VER             				= 130006;
	private static final int  PID             				= 130007;
	private static final int  NAME             				= 130008;
	private static final int  PIC             				= 130009;
	private static final int  URL             				= 130010;
	private static final int  OPEN_MODE             		= 130011;
	private static final int  OPEN_FLAG             		= 130012;
	private static final int  POSITION_VER             		= 130013;
	
	private static final String BANNERS_ODER          		= "_id ASC";
	
	/**
	 * App numbers, service numbers and app groups each have only a whole-table route, so callers
	 * filter them with selection and selectionArgs.
	 */
	private static final int  APP_NUMBER                 	= 140000;
	private static final String APP_NUMBER_ORDER			= "_id ASC";
	
	private static final int  SERVICE_NUMBER               	= 150000;
	private static final String SERVICE_NUMBER_ORDER		= "_id ASC";
	
	private static final int  APP_GROUP                    	= 160000;
	/**
	 * App groups default to ascending order of their sort column.
	 */
	private static final String APP_GROUP_ORDER				= "sort ASC";
	
	static {
		// Every pattern uses the same authority. In UriMatcher a "#" segment matches digits only,
		// so even text columns such as display_name or remark can be reached only through a
		// numeric last segment. For example, friends/display_name/abc matches nothing and yields
		// NO_MATCH.
		URI_MATCHER.addURI("com.cn.localim.provider", "friends", FRIENDS);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/#", FRIENDS_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/jid/#", FRIENDS_JID);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/display_name/#", FRIENDS_DISPLAY_NAME);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/displayname_sort_key/#", FRIENDS_DISPLAY_NAME_SORT_KEY);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/sex/#", FRIENDS_SEX);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/remark/#", FRIENDS_REMARK);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/remark_sort_key/#", FRIENDS_REMARK_SORT_KEY);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/area/#", FRIENDS_AREA);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/signature/#", FRIENDS_SIGNATURE);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/status/#", FRIENDS_STATUS);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/category/#", FRIENDS_CATEGORY);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/photo/#", FRIENDS_PHOTO);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/reason/#", FRIENDS_REASON);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/version/#", FRIENDS_VERSION);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/suning_id/#", FRIENDS_SUNINGID);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/company_department/#", FRIENDS_COMPANY_DEPARTMENT);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/company_position/#", FRIENDS_COMPANY_POSITION);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/company_mobile/#", FRIENDS_COMPANY_MOBILE);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/company_extension/#", FRIENDS_COMPANY_EXTENSION);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/company_email/#", FRIENDS_COMPANY_EMAIL);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/user_leader_name/#", FRIENDS_COMPANY_LEADER_NAME);
		URI_MATCHER.addURI("com.cn.localim.provider", "friends/user_leader_id/#", FRIENDS_COMPANY_LEADER_ID);
		// Users support whole-table access, lookup by _id and lookup by jid.
		URI_MATCHER.addURI("com.cn.localim.provider", "users", USERS);
		URI_MATCHER.addURI("com.cn.localim.provider", "users/#", USERS_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "users/jid/#", USERS_JID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "members", MEMBERS);
		URI_MATCHER.addURI("com.cn.localim.provider", "members/#", MEMBERS_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "members/rjid/#", MEMBERS_RJID);
		URI_MATCHER.addURI("com.cn.localim.provider", "members/jid/#", MEMBERS_JID);
		URI_MATCHER.addURI("com.cn.localim.provider", "members/name/#", MEMBERS_NAME);
		URI_MATCHER.addURI("com.cn.localim.provider", "members/local_photo_path/#", MEMBERS_PHOTO);
		
		// The callnumbers paths lead to the NUMBERS codes, which query maps to the callnumbers
		// table.
		URI_MATCHER.addURI("com.cn.localim.provider", "callnumbers", NUMBERS);
		URI_MATCHER.addURI("com.cn.localim.provider", "callnumbers/#", NUMBERS_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "callnumbers/jid/#", NUMBERS_JID);
		URI_MATCHER.addURI("com.cn.localim.provider", "callnumbers/number/#", NUMBERS_NUMBER);
		
		// The groupfiles/# and groupfiles/rjid/# patterns are registered, but no switch handles
		// GROUP_FILES_ID or GROUP_FILES_RJID. Only the plain groupfiles URI does any work.
		URI_MATCHER.addURI("com.cn.localim.provider", "groupfiles", GROUP_FILES);
		URI_MATCHER.addURI("com.cn.localim.provider", "groupfiles/#", GROUP_FILES_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "groupfiles/rjid/#", GROUP_FILES_RJID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "contactgroups", CONTACTGROUPS);
		URI_MATCHER.addURI("com.cn.localim.provider", "contactgroups/#", CONTACTGROUPS_ID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "contactgroupmembers", CONTACTGROUPMEMBERS);
		URI_MATCHER.addURI("com.cn.localim.provider", "contactgroupmembers/#", CONTACTGROUPMEMBERS_ID);
		
		// Dynamics routes. The photo, comment and praise tables below each add a did route, which
		// query turns into a filter on their did column.
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics", DYNAMICS);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics/#", DYNAMICS_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics/jid/#", DYNAMICS_JID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_photos", DYNAMIC_PHOTO);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_photos/#", DYNAMIC_PHOTO_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_photos/did/#", DYNAMIC_PHOTO_DID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_comments", DYNAMIC_COMMENT);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_comments/#", DYNAMIC_COMMENT_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_comments/did/#", DYNAMIC_COMMENT_DID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_praises", DYNAMIC_PRAISE);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_praises/#", DYNAMIC_PRAISE_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "dynamics_praises/did/#", DYNAMIC_PRAISE_DID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "notifications", NOTIFICATION);
		URI_MATCHER.addURI("com.cn.localim.provider", "notifications/#", NOTIFICATION_ID);
		
		// topic_classify has no numeric route; topics/classify_id/# selects the topics of one
		// classification.
		URI_MATCHER.addURI("com.cn.localim.provider", "topic_classify", TOPIC_CLASSIFY);
		URI_MATCHER.addURI("com.cn.localim.provider", "topics", TOPICS_LIST);
		URI_MATCHER.addURI("com.cn.localim.provider", "topics/classify_id/#", TOPICS_CLASSIFY_ID);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "banners", BANNERS);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/#", _ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/bannerId/#", BANNERS_ID);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/title/#", TITLE);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/start_time/#", START_TIME);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/end_time/#", END_TIME);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/ver/#", VER);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/pid/#", PID);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/name/#", NAME);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/pic/#", PIC);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/url/#", URL);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/open_mode/#", OPEN_MODE);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/open_flag/#", OPEN_FLAG);
		URI_MATCHER.addURI("com.cn.localim.provider", "banners/position_ver/#", POSITION_VER);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "app_number", APP_NUMBER);
		
		URI_MATCHER.addURI("com.cn.localim.provider", "service_number", SERVICE_NUMBER);

		URI_MATCHER.addURI("com.cn.localim.provider", "app_group", APP_GROUP);

	}
	
	
	/**
	 * super.onCreate() runs before initDatabaseHelper, which calls the base class's
	 * getDatabaseHelper(). Returning true reports that the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		super.onCreate();
		initDatabaseHelper();
		return true;
	}
	
	/**
	 * Adds nothing to the base class's batch handling; it delegates directly to
	 * SQLiteContentProvider.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		return super.applyBatch(operations);
	}
	
	/**
	 * Supplies the helper the base class works with. The helper is obtained from
	 * SNIMDatabaseHelper.getInstance rather than created with a constructor here.
	 */
	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
	  
		return SNIMDatabaseHelper.getInstance(context);
	}

	/**
	 * Routes an insert to the helper for the matched whole-table code and returns uri with the
	 * resulting id appended. Only whole-table URIs insert anything; id-style and unmatched URIs
	 * fall to default.
	 */
	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) throws SQLiteDiskIOException {
		long id = 0;
		
		final int match = URI_MATCHER.match(uri);
		switch (match) {
			// Each case wraps its helper in the same try block. A thrown SQLiteException is logged
			// and swallowed, so the caller gets a URI instead of an exception, and id keeps its
			// starting value of 0.
			case TOPIC_CLASSIFY: {
				try{
					id      		= insertTopicClassify(values);
					
				}catch(SQLiteException e) {
					
				    LogX.e(TAG,e);
				}
				break;
			}

			case FRIENDS:{
				try{
					id      		= insertFriends(values);
				}catch(SQLiteException e) {
					
					LogX.e(TAG,e);
				}
				break;
			} 
			case TOPICS_LIST:{
				try{
					id      		= insertTopics(values);
				}catch(SQLiteException e) {
					
					LogX.e(TAG,e);
				}
				break;
			}
			case USERS:{
				try{
					id      		= insertUsers(values);
				}catch(SQLiteException e) {
					
					LogX.e(TAG,e);
				}
				break;
			}
			case MEMBERS:{
				try{
					id      		= insertMembers(values);
				}catch(SQLiteException e) {
					
					LogX.e(TAG,e);
				}
				break;
			}
			case NUMBERS:{
				try{
					id      		= insertCallNumbers(values);
				}catch(SQLiteException e) {
					
					LogX.e(TAG,e);
				}
				break;
			}
			case GROUP_FILES:
				try {
					id = insertFiles(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
				
			case CONTACTGROUPS:
				try {
					id = insertContactGroups(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;

			case CONTACTGROUPMEMBERS:
				try {
					id = insertContactGroupMembers(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
				
			case DYNAMICS:
				try {
					id = insertDynamics(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
				
			case DYNAMIC_PHOTO:
				try {
					id = insertDynamicsPhotos(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
				
			case DYNAMIC_COMMENT:
				try {
					id = insertComments(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
			case DYNAMIC_PRAISE:
				try {
					id = insertPraises(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
			case NOTIFICATION:
				try {
					id = insertNotifications(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
			case BANNERS:
				try {
					id = insertBanners(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
			case APP_NUMBER:
				try {
					id = insertAppNumber(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
			case SERVICE_NUMBER:
				try {
					id = insertServiceNumber(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
				
			case APP_GROUP:
				try {
					id = insertGroup(values);
				} catch (SQLiteException e) {
					LogX.e(TAG,e);
				}
				break;
				
			// Unmatched URIs insert nothing; id stays 0, so the result is the input URI with /0
			// appended.
			default:
				break;
		}
		return ContentUris.withAppendedId(uri, id);

	}
	
	/**
	 * Works out the table, filter and order from the matched code, then runs a plain SELECT.
	 * Whole-table codes pass the caller's selection and arguments through unchanged. Numeric
	 * routes put their own "column= ?" first and bind the URI's number as the first argument. A
	 * null sortOrder selects the route's default order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// query reads through the static helper, not through localDB, so it depends on onCreate
		// having assigned mDBHelper.
		final SQLiteDatabase db  = mDBHelper.getReadableDatabase();
		
		int match 			     = URI_MATCHER.match(uri);
		String groupBy 		     = null;
		String limit 		     = null;
		String orderBy 		     = null;
		// Starts as the caller's selection so that whole-table routes use it untouched. Numeric
		// routes overwrite it, and the caller's text is added back after the switch.
		String nextSelection     = selection;
		String[] nextSelectionArgs = null;
		String table 			 = null;
		// Works on a copy so the caller's array is never modified. After the switch,
		// nextSelectionArgs is compared in length with the caller's original array to tell whether
		// a route added an argument.
		if (selectionArgs != null) {
			int length = selectionArgs.length;
			nextSelectionArgs = new String[length];
			for (int i = 0; i < length; i++) {
				nextSelectionArgs[i] = selectionArgs[i];
			}
		}
		
		switch (match) {
			case TOPIC_CLASSIFY:{
				orderBy = (sortOrder == null) ? TOPIC_CLASSIFY_ORDER : sortOrder;
				table   = "topic_classify";
				break;
			}
			case TOPICS_LIST:{
				orderBy = (sortOrder == null) ? TOPIC_DETAIL_LIST_ORDER : sortOrder;
				table   = "topics";
				break;
			}
			// For example, topics/classify_id/3 gives the arguments ["3"] and the selection
			// "classify_id= ?", ordered by topic_sequence unless the caller asks otherwise.
			case TOPICS_CLASSIFY_ID:{
				orderBy = (sortOrder == null) ? TOPIC_DETAIL_LIST_ORDER : sortOrder;
				table   = "topics";
				String classifyId = String.valueOf(ContentUris.parseId(uri));
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs, classifyId);
				nextSelection = "classify_id" + "= ?";
				break;
			}
			case FRIENDS:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				break;
			case FRIENDS_ID:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				// "#" matches only a segment of digits, so parseId on a matched URI always yields
				// a number. For friends/17 the query becomes "_id= ?" bound to "17". The caller's
				// selection, if any, is joined to this condition with AND after the switch, and the
				// caller's arguments are kept after the new one.
				long friendsId = ContentUris.parseId(uri);
				nextSelectionArgs   = insertSelectionArg(nextSelectionArgs, String.valueOf(friendsId));
				nextSelection       = "_id" + "= ?";
				break;
			case FRIENDS_JID:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsJid     = ContentUris.parseId(uri);
				nextSelectionArgs   = insertSelectionArg(nextSelectionArgs, String.valueOf(friendsJid));
				nextSelection       = "jid" + "= ?";
				break;
			// The URI's number is bound as a decimal string against display_name; since "#" admits
			// only digits, only names written entirely in digits can match. ContentUris.parseId
			// throws NumberFormatException for a segment too long to fit a long. The remaining
			// column routes follow this same pattern and differ only in the column they compare.
			case FRIENDS_DISPLAY_NAME:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsDisplayName = ContentUris.parseId(uri);
				nextSelectionArgs       = insertSelectionArg(nextSelectionArgs, String.valueOf(friendsDisplayName));
				nextSelection           = "display_name" + "= ?";
				break;	
			case FRIENDS_DISPLAY_NAME_SORT_KEY:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long displaynameSortKey = ContentUris.parseId(uri);
				nextSelectionArgs       = insertSelectionArg(nextSelectionArgs,String.valueOf(displaynameSortKey));
				nextSelection       = "displayname_sort_key" + "= ?";
				break;	
			case FRIENDS_SEX:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsSex = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs, String.valueOf(friendsSex));
				nextSelection     = "sex" + "= ?";
				break;	
			case FRIENDS_REMARK:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsRemark = ContentUris.parseId(uri);
				nextSelectionArgs  = insertSelectionArg(nextSelectionArgs, String.valueOf(friendsRemark));
				nextSelection      = "remark" + "= ?";
				break;	
			case FRIENDS_REMARK_SORT_KEY:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsRemarkSortKey = ContentUris.parseId(uri);
				nextSelectionArgs         = insertSelectionArg(nextSelectionArgs, String.valueOf(friendsRemarkSortKey));
				nextSelection             = "remark_sort_key" + "= ?";
				break;	
			case FRIENDS_AREA:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsArea = ContentUris.parseId(uri);
				nextSelectionArgs= insertSelectionArg(nextSelectionArgs, String.valueOf(friendsArea));
				nextSelection    = "area" + "= ?";
				break;
			case FRIENDS_SIGNATURE:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsSignature = ContentUris.parseId(uri);
				nextSelectionArgs     = insertSelectionArg(nextSelectionArgs, String.valueOf(friendsSignature));
				nextSelection         = "signature" + "= ?";
				break;
			case FRIENDS_STATUS:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friensStatus = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs, String.valueOf(friensStatus));
				nextSelection     = "status" + "= ?";
				break;
			case FRIENDS_CATEGORY:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsCategory = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendsCategory));
				nextSelection		 =  "category" + "= ?";
				break;
			case FRIENDS_REASON:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendReason = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendReason));
				nextSelection		 =  "reason" + "= ?";
				break;
			case FRIENDS_VERSION:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendVersion = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendVersion));
				nextSelection		 =  "version" + "= ?";
				break;
			case FRIENDS_SUNINGID:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendSuningId = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendSuningId));
				nextSelection		 =  "suning_id" + "= ?";
				break;
			case FRIENDS_COMPANY_DEPARTMENT:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendcompanydepartmentId = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendcompanydepartmentId));
				nextSelection		 =  "company_department" + "= ?";
				break;
			case FRIENDS_COMPANY_POSITION:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendcompanypositionId = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendcompanypositionId));
				nextSelection		 =  "company_position" + "= ?";
				break;
			case FRIENDS_COMPANY_MOBILE:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendcompanymobileId = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendcompanymobileId));
				nextSelection		 =  "company_mobile" + "= ?";
				break;
			case FRIENDS_COMPANY_EXTENSION:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendcompanyexId = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendcompanyexId));
				nextSelection		 =  "company_extension" + "= ?";
				break;
			case FRIENDS_COMPANY_EMAIL:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendcompanyemailId = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendcompanyemailId));
				nextSelection		 =  "company_email" + "= ?";
				break;
			case FRIENDS_COMPANY_LEADER_NAME:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendcompanyleaderName = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendcompanyleaderName));
				nextSelection		 =  "user_leader_name" + "= ?";
				break;
			case FRIENDS_COMPANY_LEADER_ID:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendcompanyleaderId = ContentUris.parseId(uri);
				nextSelectionArgs	 =  insertSelectionArg(nextSelectionArgs, String.valueOf(friendcompanyleaderId));
				nextSelection		 =  "user_leader_id" + "= ?";
				break;

			// The photo route compares against the remote_photo_path column.
			case FRIENDS_PHOTO:
				orderBy = (sortOrder == null) ? FRIENDS_DEFAULT_ORDER : sortOrder;
				table   = "friends";
				long friendsPhoto = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(friendsPhoto));
				nextSelection     = "remote_photo_path" + "= ?";
			break;
			case USERS:
				orderBy = (sortOrder == null) ? USERS_DEFAULT_ORDER : sortOrder;
				table   = "users";
				break;
			case USERS_ID:
				orderBy = (sortOrder == null) ? USERS_DEFAULT_ORDER : sortOrder;
				table   = "users";
				long usersId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(usersId));
				nextSelection     = "_id" + "= ?";
				break;
			case USERS_JID:
				orderBy = (sortOrder == null) ? USERS_DEFAULT_ORDER : sortOrder;
				table   = "users";
				long usersJid = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(usersJid));
				nextSelection     = "jid" + "= ?";
				break;
				
			// Whole-table route: the caller's selection and arguments reach the query unchanged.
			case MEMBERS:
				orderBy = (sortOrder == null) ? MEMBERS_DEFAULT_ORDER : sortOrder;
				table   = "members";
				break;
			case MEMBERS_ID:
				orderBy = (sortOrder == null) ? MEMBERS_DEFAULT_ORDER : sortOrder;
				table   = "members";
				long membersId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(membersId));
				nextSelection     = "_id" + "= ?";
				break;
			// For example, members/rjid/8 selects the members whose rjid equals "8".
			case MEMBERS_RJID:
				orderBy = (sortOrder == null) ? MEMBERS_DEFAULT_ORDER : sortOrder;
				table   = "members";
				long rjid = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(rjid));
				nextSelection     = "rjid" + "= ?";
				break;
			case MEMBERS_JID:
				orderBy = (sortOrder == null) ? MEMBERS_DEFAULT_ORDER : sortOrder;
				table   = "members";
				long memberjid = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(memberjid));
				nextSelection     = "jid" + "= ?";
				break;
			case MEMBERS_NAME:
				orderBy = (sortOrder == null) ? MEMBERS_DEFAULT_ORDER : sortOrder;
				table   = "members";
				long membersName = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(membersName));
				nextSelection     = "name" + "= ?";
				break;
			case MEMBERS_PHOTO:
				orderBy = (sortOrder == null) ? MEMBERS_DEFAULT_ORDER : sortOrder;
				table   = "members";
				long membersPhoto = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(membersPhoto));
				nextSelection     = "local_photo_path" + "= ?";
				break;
				
			case NUMBERS:
				orderBy = (sortOrder == null) ? CALLNUMBERS_DEFAULT_ORDER : sortOrder;
				table   = "callnumbers";
				break;
			case NUMBERS_ID:
				orderBy = (sortOrder == null) ? CALLNUMBERS_DEFAULT_ORDER : sortOrder;
				table   = "callnumbers";
				long numbersId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(numbersId));
				nextSelection     = "_id" + "= ?";
				break;
			case NUMBERS_JID:
				orderBy = (sortOrder == null) ? CALLNUMBERS_DEFAULT_ORDER : sortOrder;
				table   = "callnumbers";
				long numberjid = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(numberjid));
				nextSelection     = "jid" + "= ?";
				break;
			// The segment goes through parseId and back to a string, so leading zeros are dropped:
			// callnumbers/number/0123 is compared against "123".
			case NUMBERS_NUMBER:
				orderBy = (sortOrder == null) ? CALLNUMBERS_DEFAULT_ORDER : sortOrder;
				table   = "callnumbers";
				long number = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(number));
				nextSelection     = "number" + "= ?";
				break;
				
			// Only the plain groupfiles URI reaches this case; results are ordered by ascending
			// _id by default.
			case GROUP_FILES:
				orderBy = (sortOrder == null) ? GROUP_FILES_ODER : sortOrder;
				table   = "groupfiles";
				break;
			case CONTACTGROUPS:
				orderBy = (sortOrder == null) ? CONTACTGROUPS_ODER : sortOrder;
				table   = "contactgroups";
				break;
			case CONTACTGROUPMEMBERS:
				orderBy = (sortOrder == null) ? CONTACTGROUPMEMBERS_ODER : sortOrder;
				table   = "contactgroupmembers";
				break;
				
			case DYNAMICS:
				orderBy = (sortOrder == null) ? DYNAMIC_DEFAULT_ORDER : sortOrder;
				table   = "dynamics";
				break;
			case DYNAMICS_ID:
				orderBy = (sortOrder == null) ? DYNAMIC_DEFAULT_ORDER : sortOrder;
				table   = "dynamics";
				long dynamicsId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(dynamicsId));
				nextSelection     = "_id" + "= ?";
				break;
			case DYNAMICS_JID:
				orderBy = (sortOrder == null) ? DYNAMIC_DEFAULT_ORDER : sortOrder;
				table   = "dynamics";
				long dynamicsJId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(dynamicsJId));
				nextSelection     = "jid" + "= ?";
				break;
			case DYNAMICS_UID:
				orderBy = (sortOrder == null) ? DYNAMIC_DEFAULT_ORDER : sortOrder;
				table   = "dynamics";
				long dynamicsUId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(dynamicsUId));
				nextSelection     = "uid" + "= ?";
				break;
			// Photo queries default to picid order, unlike the _id order used by the other dynamic
			// tables.
			case DYNAMIC_PHOTO:
				orderBy = (sortOrder == null) ? DYNAMIC_PHOTO_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_photos";
				break;	
			case DYNAMIC_PHOTO_ID:
				orderBy = (sortOrder == null) ? DYNAMIC_PHOTO_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_photos";
				long dynamic_photoId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(dynamic_photoId));
				nextSelection     = "_id" + "= ?";
				break;
			case DYNAMIC_PHOTO_DID:
				orderBy = (sortOrder == null) ? DYNAMIC_PHOTO_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_photos";
				long dynamic_photoDId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(dynamic_photoDId));
				nextSelection     = "did" + "= ?";
				break;
				
			case DYNAMIC_COMMENT:
				orderBy = (sortOrder == null) ? DYNAMIC_COMMENT_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_comments";
				break;	
				
			case DYNAMIC_COMMENT_ID:
				orderBy = (sortOrder == null) ? DYNAMIC_COMMENT_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_comments";
				long commentsId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(commentsId));
				nextSelection     = "_id" + "= ?";
				break;	
				
			case DYNAMIC_COMMENT_DID:
				orderBy = (sortOrder == null) ? DYNAMIC_COMMENT_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_comments";
				long commentsDId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(commentsDId));
				nextSelection     = "did" + "= ?";
				break;
				
			case NOTIFICATION:
				orderBy = (sortOrder == null) ? NOTIFICATION_DEFAULT_ORDER : sortOrder;
				table   = "notifications";
				break;
			case NOTIFICATION_ID:
				orderBy = (sortOrder == null) ? NOTIFICATION_DEFAULT_ORDER : sortOrder;
				table   = "notifications";
				long notificationsId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(notificationsId));
				nextSelection     = "_id" + "= ?";
				break;
				
			// Praises default to highest _id first, the reverse of the order used for comments.
			case DYNAMIC_PRAISE:
				orderBy = (sortOrder == null) ? DYNAMIC_PRAISE_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_praises";
				
				break;
			case DYNAMIC_PRAISE_ID:
				orderBy = (sortOrder == null) ? DYNAMIC_PRAISE_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_praises";
				long praisesId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(praisesId));
				nextSelection     = "_id" + "= ?";
				break;
			case DYNAMIC_PRAISE_DID:
				orderBy = (sortOrder == null) ? DYNAMIC_PRAISE_DEFAULT_ORDER : sortOrder;
				table   = "dynamics_praises";
				long praisesDId = ContentUris.parseId(uri);
				nextSelectionArgs = insertSelectionArg(nextSelectionArgs,String.valueOf(praisesDId));
				nextSelection     = "did" + "= ?";
				break;
				
			case BANNERS:
				orderBy = (sortOrder == null) ? BANNERS_ODER : sortOrder;
				table = "banners";
				break;
			case APP_NUMBER:
				orderBy = (sortOrder == null) ? APP_NUMBER_ORDER : sortOrder;
				table = "app_number";
				break;
			case SERVICE_NUMBER:
				orderBy = (sortOrder == null) ? SERVICE_NUMBER_ORDER : sortOrder;
				table = "service_number";
				break;
			case APP_GROUP:
				orderBy = (sortOrder == null) ? APP_GROUP_ORDER : sortOrder;
				table = "app_group";
				break;
			// Unmatched or unhandled codes leave table and orderBy null and pass them on to
			// db.query as they are.
			default:
				break;
		}

		// Adds the caller's selection back only when a route has prepended an argument, which is
		// detected by nextSelectionArgs being longer than the caller's array. For example,
		// friends/jid/5 with selection "status=?" and args ["1"] gives "jid= ? AND (status=?)"
		// with args ["5","1"], so each placeholder lines up with its value. Whole-table routes
		// fail the length test and keep the caller's selection as it was.
		if (selection != null && selection.length() > 0 && nextSelectionArgs != null
				&& nextSelectionArgs.length > (selectionArgs == null ? 0 : selectionArgs.length)) {
			nextSelection = nextSelection + " AND (" + selection + ")";
		}

		// groupBy and limit are always null on this path.
		Cursor cursor = query(db, table, projection, nextSelection,
				nextSelectionArgs, orderBy, groupBy, limit);
		
		return cursor;
	}

	/**
	 * Update runs only for whole-table codes and applies the caller's selection directly. Any
	 * other URI updates nothing and returns 0.
	 */
	@Override
	protected int updateInTransaction(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		final int match = URI_MATCHER.match(uri);
        int change = 0;
        
        switch (match) {
	        case TOPIC_CLASSIFY: {
	            change = updateTopicClassify(values, selection, selectionArgs);
	            break;
	        }
	        case TOPICS_LIST: {
	            change = updateTopics(values, selection, selectionArgs);
	            break;
	        }
	        case FRIENDS: {
	            change = updateFriends(values, selection, selectionArgs);
	            break;
	        }
	        case USERS: {
	            change = updateUsers(values, selection, selectionArgs);
	            break;
	        }
	        case MEMBERS: {
	            change = updateMembers(values, selection, selectionArgs);
	            break;
	        }
	        case NUMBERS: {
	            change = updateCallNumbers(values, selection, selectionArgs);
	            break;
	        }
	        case GROUP_FILES: {
	            change = updateFiles(values, selection, selectionArgs);
	            break;
	        }
	        case CONTACTGROUPS: {
	            change = updateContactGroups(values, selection, selectionArgs);
	            break;
	        }
	        case CONTACTGROUPMEMBERS: {
	            change = updateContactGroupMembers(values, selection, selectionArgs);
	            break;
	        }
	        case DYNAMICS: {
	            change = updateDynamics(values, selection, selectionArgs);
	            break;
	        }
	        case DYNAMIC_PHOTO: {
	            change = updateDynamicsPhotos(values, selection, selectionArgs);
	            break;
	        }
	        case DYNAMIC_COMMENT: {
	            change = updateComments(values, selection, selectionArgs);
	            break;
	        }
	        case DYNAMIC_PRAISE: {
	            change = updatePraises(values, selection, selectionArgs);
	            break;
	        }
	        case NOTIFICATION: {
	            change = updateNotifications(values, selection, selectionArgs);
	            break;
	        }
	        case BANNERS: {
	            change = updateBanners(values, selection, selectionArgs);
	            break;
	        }
	        case APP_NUMBER: {
	            change = updateAppNumber(values, selection, selectionArgs);
	            break;
	        }
	        case SERVICE_NUMBER: {
	            change = updateServiceNumber(values, selection, selectionArgs);
	            break;
	        }
	        case APP_GROUP: {
	            change = updateGroup(values, selection, selectionArgs);
	            break;
	        }
	        default: {
	            break;
            }
		}
		
		return change;
	}

	/**
	 * Delete follows the same shape as update: only whole-table codes act, and the caller's
	 * selection picks the rows. Any other URI deletes nothing and returns 0.
	 */
	@Override
	protected int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs) {
		final int match = URI_MATCHER.match(uri);
        int change = 0;
        
        switch (match) {
        case TOPIC_CLASSIFY:
            change = deleteTopicClassify(selection, selectionArgs);
            break;
        case TOPICS_LIST:
            change = deleteTopics(selection, selectionArgs);
            break;
        case FRIENDS:
            change = deleteFriends(selection, selectionArgs);
            break;
        case USERS:
            change = deleteUsers(selection, selectionArgs);
            break;
        // Deletes of members and call numbers log their row counts under the DBContentObserver
        // tag, once here and once inside the helper.
        case MEMBERS:
            change = deleteMembers(selection, selectionArgs);
            LogX.d("DBContentObserver","delete---"+change);
            break;
        case GROUP_FILES:
            change = deleteFiles(selection, selectionArgs);
            break;
        case CONTACTGROUPS:
            change = deleteContactGroups(selection, selectionArgs);
            break;
        case NUMBERS:
            change = deleteCallNumbers(selection, selectionArgs);
            LogX.d("DBContentObserver","delete---"+change);
            break;
        case CONTACTGROUPMEMBERS:
            change = deleteContactGroupMembers(selection, selectionArgs);
            break;
        case DYNAMICS:
            change = deleteDynamics(selection, selectionArgs);
            break;
        case DYNAMIC_PHOTO:
            change = deleteDynamicsPhotos(selection, selectionArgs);
            break;
        case DYNAMIC_COMMENT:
            change = deleteComments(selection, selectionArgs);
            break;
        case NOTIFICATION:
            change = deleteNotifications(selection, selectionArgs);
            break;
        case DYNAMIC_PRAISE:
            change = deletePraises(selection, selectionArgs);
            break;
        case BANNERS:
        	change = deleteBanners(selection, selectionArgs);
        	break;
        case APP_NUMBER:
        	change = deleteAppNumber(selection, selectionArgs);
        	break;
        case SERVICE_NUMBER:
        	change = deleteServiceNumber(selection, selectionArgs);
        	break;
        case APP_GROUP:
        	change = deleteGroup(selection, selectionArgs);
        	break;
        default:
            break;
            }
		return change;
	}

	/**
	 * The override has an empty body, so no change notification is sent from this hook.
	 */
	@Override
	protected void notifyChange() {

	}
	
	/**
	 * Caches the helper in the static field and opens the writable database once. The cast expects
	 * the base class's getDatabaseHelper() to return the SNIMDatabaseHelper that
	 * getDatabaseHelper(Context) supplies.
	 */
	private void initDatabaseHelper() {
		mDBHelper = (SNIMDatabaseHelper) getDatabaseHelper();
		// localDB is declared in the base class. Every insert, update and delete helper below
		// writes through it, so they all require this call to have run first.
		localDB=mDBHelper.getWritableDatabase();
		
	}

	/**
	 * Passes groupBy through with no HAVING clause, and sortOrderString becomes the ORDER BY.
	 */
	private Cursor query(SQLiteDatabase db, String table, String[] projection,
			String selection, String[] selectionArgs, String sortOrderString,
			String groupBy, String limit) {

		return db.query(table, projection, selection, selectionArgs, groupBy, null, sortOrderString);
	}

	/**
	 * Returns a new array with arg first and the old arguments after it, leaving the input
	 * untouched. For example, ["a","b"] with "7" gives ["7","a","b"], and null with "7" gives
	 * ["7"]. Putting arg first matches the route condition that query places before the caller's
	 * selection.
	 */
	private String[] insertSelectionArg(String[] selectionArgs, String arg) throws SQLiteException, SQLiteDiskIOException {
        String[] newSelectionArgs;
        if (selectionArgs == null) {
            newSelectionArgs = new String[] {
                    arg
            };
        } else {
            int newLength = selectionArgs.length + 1;
            newSelectionArgs = new String[newLength];
            newSelectionArgs[0] = arg;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
        }
        return newSelectionArgs;
    }

	/**
	 * Passes classify_id as the null-column hack. With an empty ContentValues, SQLite receives an
	 * explicit NULL for that column instead of an INSERT that names no columns.
	 */
	private long insertTopicClassify(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
	
		long contactId = localDB.insert("topic_classify", "classify_id", values);
		
		return contactId;
	}
	
	/**
	 * No null-column hack is passed here, so an empty ContentValues cannot form a row and
	 * SQLiteDatabase.insert returns -1. The same holds for every insert helper below that passes
	 * null.
	 */
	private long insertTopics(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
		long contactId = localDB.insert("topics", null, values);
		
		return contactId;
	}

	/**
	 * Uses jid as the null-column hack, so an empty ContentValues asks SQLite for a row whose jid
	 * is NULL.
	 */
	private long insertFriends(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
		
        long friendsId=localDB.insert("friends", "jid", values);
        
		return friendsId;
	}
	
	/**
	 * A null selection matches every row, so an updateInTransaction call with FRIENDS and no
	 * selection rewrites the whole friends table. The return value is the number of rows changed.
	 */
	private int updateFriends(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("friends", values, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * As with update, a null selection deletes every row in friends; the count of removed rows is
	 * returned.
	 */
	private int deleteFriends(String selection,String[] selectionArgs){
		
		int count = localDB.delete("friends", selection, selectionArgs);
		
		return count;
	}
	
	private int deleteTopicClassify(String selection,String[] selectionArgs){
		
		int count = localDB.delete("topic_classify", selection, selectionArgs);
		
		return count;
	}
	
	private int deleteTopics(String selection,String[] selectionArgs){
		
		int count = localDB.delete("topics", selection, selectionArgs);
		
		return count;
	}
	

	/**
	 * Inserts into users and returns the new row id, or -1 on failure; insertInTransaction turns
	 * that value into the result URI.
	 */
	private long insertUsers(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("users", null, values);
        
		return usersId;
	}
	
	private int updateUsers(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("users", values, selection, selectionArgs);
		
		return count;
	}
	
	private int deleteUsers(String selection,String[] selectionArgs){
		
		int count = localDB.delete("users", selection, selectionArgs);
		
		return count;
	}
	
	
	private long insertMembers(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("members", null, values);
        
		return usersId;
	}
	
	private long insertCallNumbers(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
		long usersId=localDB.insert("callnumbers", null, values);
		
		return usersId;
	}
	
	private long insertFiles(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("groupfiles", null, values);
        
		return usersId;
	}
	
	private long insertContactGroups(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("contactgroups", null, values);
        
		return usersId;
	}

	private long insertContactGroupMembers(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("contactgroupmembers", null, values);
        
		return usersId;
	}
	
	private long insertDynamics(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("dynamics", null, values);
        
		return usersId;
	}

	private long insertDynamicsPhotos(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("dynamics_photos", null, values);
        
		return usersId;
	}
	
	
	/**
	 * Has no throws clause, unlike the other insert helpers. SQLiteException is unchecked, so the
	 * clause only documents behaviour elsewhere, and insertInTransaction still catches the
	 * exception here.
	 */
	private long insertComments(ContentValues values) {
		
        long usersId=localDB.insert("dynamics_comments", null, values);
        
		return usersId;
	}

	private long insertPraises(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("dynamics_praises", null, values);
        
		return usersId;
	}
	
	
	private long insertNotifications(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		
        long usersId=localDB.insert("notifications", null, values);
        
		return usersId;
	}
	
	/**
	 * Returns the new row id directly, or -1 when SQLiteDatabase.insert fails.
	 */
	private long insertBanners(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		return localDB.insert("banners", null, values);
	}


	private long insertAppNumber(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		return localDB.insert("app_number", null, values);
	}
	
	
	/**
	 * 服务号入库
	 */
	private long insertServiceNumber(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		return localDB.insert("service_number", null, values);
	}
	
	/**
	 * 应用分组入库
	 * */
	private long insertGroup(ContentValues values) throws SQLiteException, SQLiteDiskIOException {
		return localDB.insert("app_group", null, values);
	}

	
	/**
	 * Returns how many members rows matched the selection and were changed, or 0 when none match.
	 */
	private int updateMembers(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("members", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateCallNumbers(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("callnumbers", values, selection, selectionArgs);
		
		return count;
	}

	private int updateFiles(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("groupfiles", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateContactGroups(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("contactgroups", values, selection, selectionArgs);
		
		return count;
	}

	private int updateContactGroupMembers(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("contactgroupmembers", values, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Updates the dynamics rows matched by the caller's selection; a null selection touches every
	 * row.
	 */
	private int updateDynamics(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("dynamics", values, selection, selectionArgs);
		
		return count;
	}

	private int updateDynamicsPhotos(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("dynamics_photos", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateComments(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("dynamics_comments", values, selection, selectionArgs);
		
		return count;
	}

	private int updatePraises(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("dynamics_praises", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateNotifications(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("notifications", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateTopicClassify(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("topic_classify", values, selection, selectionArgs);
		
		return count;
	}
	
	
	private int updateTopics(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("topics", values, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Changes banner rows only through the whole-table route, since BANNERS is the only banner
	 * code that updateInTransaction handles.
	 */
	private int updateBanners(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("banners", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateAppNumber(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("app_number", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateServiceNumber(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("service_number", values, selection, selectionArgs);
		
		return count;
	}
	
	private int updateGroup(ContentValues values,String selection,String[] selectionArgs){
		int count = localDB.update("app_group", values, selection, selectionArgs);
		
		return count;
	}

	/**
	 * Logs the count before returning it, and deleteInTransaction logs the same count again.
	 */
	private int deleteMembers(String selection,String[] selectionArgs){
		
		int count = localDB.delete("members", selection, selectionArgs);
		LogX.d("DBContentObserver", "deleteMembers---"+count);
		return count;
	}
	
	/**
	 * Deletes from callnumbers and logs the count under the DBContentObserver tag.
	 */
	private int deleteCallNumbers(String selection,String[] selectionArgs){
		
		int count = localDB.delete("callnumbers", selection, selectionArgs);
		LogX.d("DBContentObserver", "deleteMembers---"+count);
		return count;
	}
	
	private int deleteFiles(String selection,String[] selectionArgs){
		
		int count = localDB.delete("groupfiles", selection, selectionArgs);
		
		return count;
	}
	
	private int deleteContactGroups(String selection,String[] selectionArgs){
		
		int count = localDB.delete("contactgroups", selection, selectionArgs);
		
		return count;
	}

	private int deleteContactGroupMembers(String selection,String[] selectionArgs){
		
		int count = localDB.delete("contactgroupmembers", selection, selectionArgs);
		
		return count;
	}
	
	private int deleteDynamics(String selection,String[] selectionArgs){
		
		int count = localDB.delete("dynamics", selection, selectionArgs);
		
		return count;
	}
	/**
	 * Deletes only from dynamics_photos; this method issues no deletes on the dynamics, comments
	 * or praises tables.
	 */
	private int deleteDynamicsPhotos(String selection,String[] selectionArgs){
		
		int count = localDB.delete("dynamics_photos", selection, selectionArgs);
		
		return count;
	}
	
	private int deleteComments(String selection,String[] selectionArgs){
		
		int count = localDB.delete("dynamics_comments", selection, selectionArgs);
		
		return count;
	}
	
	private int deletePraises(String selection,String[] selectionArgs){
		
		int count = localDB.delete("dynamics_praises", selection, selectionArgs);
		
		return count;
	}
	private int deleteNotifications(String selection,String[] selectionArgs){
		
		int count = localDB.delete("notifications", selection, selectionArgs);
		
		return count;
	}

	private int deleteBanners(String selection,String[] selectionArgs){
		
		int count = localDB.delete("banners", selection, selectionArgs);
		
		return count;
	}
	
	private int deleteAppNumber(String selection,String[] selectionArgs){
		
		int count = localDB.delete("app_number", selection, selectionArgs);
		
		return count;
	}
	
	private int deleteServiceNumber(String selection,String[] selectionArgs){
		int count = localDB.delete("service_number", selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Removes the app_group rows that match the selection and returns their count. Like every
	 * delete helper here, it depends on localDB having been assigned by initDatabaseHelper.
	 */
	private int deleteGroup(String selection,String[] selectionArgs){
		
		int count = localDB.delete("app_group", selection, selectionArgs);
		
		return count;
	}


}
