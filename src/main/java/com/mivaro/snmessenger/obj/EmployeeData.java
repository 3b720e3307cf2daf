/*
 * Maps one employee record onto an ORMLite table and holds the static helpers that create, look
 * up, list, update and delete its rows. Most text fields are kept in the form returned by
 * BasicSecurity.stringEncodeV1: setters and the ten-argument constructor encode them, and getters
 * decode them with stringDecodeV1 on every call. Lookups go by card number, stored as a long, and
 * getCardID pads it back to eight digits. updateOrCreateEmployee uses the shared private
 * getEmployee query to choose between updating the matching row and inserting a new one.
 */
package com.mivaro.snmessenger.obj;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.mivaro.imengine.entity.UserInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.BasicSecurity;
import com.mivaro.snmessenger.util.PatternUtils;
import com.mivaro.snmessenger.util.StaticPhotos;

import java.util.List;

import junit.framework.Assert;

/**
 * 
 * 员工信息
 * 
 */
@DatabaseTable(tableName = "employeedata")
public class EmployeeData extends UserInfo {

	private static final String TAG = "EmployeeData";

	/**
	 * The database assigns this key on insert, and removeEmployee deletes by it.
	 */
	@DatabaseField(generatedId = true)
	int mID;

	/**
	 * Held as a number, so leading zeros are lost on storage and are restored only by getCardID.
	 */
	@DatabaseField
	long mCardID;

	// 经过编码
	@DatabaseField
	String mRealName;

	// 经过编码
	@DatabaseField
	String mDepartment;

	// 经过编码
	@DatabaseField
	String mDuty;

	// 经过编码
	@DatabaseField
	String mMobile1;

	// 经过编码
	@DatabaseField
	String mMobile2;

	@DatabaseField
	String mExtension;

	// 经过编码
	@DatabaseField
	String mEmail;

	/**
	 * Set at construction and reset whenever updateOrCreateEmployee rewrites an existing row.
	 */
	@DatabaseField
	long mLastUpdateDate;// 上次更新本表的时间
	
	boolean isEmployee;
	
	/**
	 * Kept as plain text, not encoded like the fields above.
	 */
	@DatabaseField
	String mMobile3; //用户手机，非彼手机号
	
	@DatabaseField
	String mWorkLocation; //用户所在地
	
	@DatabaseField
	String mLeaderId; //直属领导id
	
	@DatabaseField
	String mLeaderName; //直属领导name
	
	public EmployeeData() {
		// ORMLite builds loaded rows through this no-argument constructor and then fills the
		// fields directly.
		super(null);
	}

	/**
	 * 传入数据在内部经过编码存储，使用时通过解密来获取
	 * 
	 * @param cardID
	 * @param name
	 * @param dept
	 * @param duty
	 * @param mobile1
	 * @param jid
	 * @param ex
	 * @param email
	 */
	public EmployeeData(long cardID, String name, String dept, String duty, String mobile1, 
			String jid, String ex, String email, String userMobile, String userWorkPlace) {
		this();
		mCardID = cardID;
		mRealName = BasicSecurity.stringEncodeV1(name);
		mDepartment = BasicSecurity.stringEncodeV1(dept);
		mDuty = BasicSecurity.stringEncodeV1(duty);
		mMobile1 = BasicSecurity.stringEncodeV1(mobile1);
		// The jid argument is stored in mMobile2, and getJid and setJid read and write that same
		// field.
		mMobile2 = BasicSecurity.stringEncodeV1(jid);
		mExtension = BasicSecurity.stringEncodeV1(ex);
		mEmail = BasicSecurity.stringEncodeV1(email);
		mLastUpdateDate = System.currentTimeMillis();
		
		// A null userMobile fails the assertion. Otherwise spaces, tabs, CR and LF are stripped,
		// so "138 0013\t8000\n" becomes "13800138000". No phone-number check is run here, unlike
		// in setUserMobile.
		Assert.assertTrue(userMobile != null);
		final String space = " ";
		final String tab = "\t";
		final String carriageReturn = "\r";
		final String lineFeed = "\n";
		mMobile3 = userMobile.replace(space, "").replace(tab, "").replace(carriageReturn, "").replace(lineFeed, "");
		
		mWorkLocation = userWorkPlace;
	}

	public EmployeeData(String cardID, String name, String dept, String duty, String mobile1,
			String jid, String ex, String email, String userMobile, String userWorkPlace) {
		// Long.parseLong throws NumberFormatException on null, empty or non-numeric text.
		// setCardID(String) falls back to 0 in those cases instead.
		this(Long.parseLong(cardID), name, dept, duty, mobile1, jid, ex, email, userMobile, userWorkPlace);
	}

	public String getCardID() {
		String s = String.valueOf(mCardID);
		final int len = s.length();
		// 不足8位时左侧补0
		if (len < 8) {
			final String t = "000000000";
			s = t.substring(0, 8-len)+ s;
		}
		return s;
	}

	public EmployeeData setCardID(long cardId) {
		mCardID = cardId;
		return this;
	}

	public EmployeeData setCardID(String cardId) {
		// Empty text, or text with any non-digit such as "-5", sets the card ID to 0. A digit
		// string too long for a long still throws from parseLong.
		if (TextUtils.isEmpty(cardId) || !TextUtils.isDigitsOnly(cardId))
			return setCardID(0);
		return setCardID(Long.parseLong(cardId));
	}

	public String getRealName() {
		return BasicSecurity.stringDecodeV1(mRealName);
	}

	public EmployeeData setRealName(String realName) {
		mRealName = BasicSecurity.stringEncodeV1(realName);
		return this;
	}

	public String getDepartment() {
		return BasicSecurity.stringDecodeV1(mDepartment);
	}

	public EmployeeData setDepartment(String department) {
		mDepartment = BasicSecurity.stringEncodeV1(department);
		return this;
	}

	public String getDuty() {
		return BasicSecurity.stringDecodeV1(mDuty);
	}

	public EmployeeData setDuty(String duty) {
		mDuty = BasicSecurity.stringEncodeV1(duty);
		return this;
	}

	public String getMobile1() {
		return BasicSecurity.stringDecodeV1(mMobile1);
	}

	public EmployeeData setMobile1(String mobile1) {
		mMobile1 = BasicSecurity.stringEncodeV1(mobile1);
		return this;
	}

	@Override
	public String getJid() {
		return BasicSecurity.stringDecodeV1(mMobile2);
	}

	public EmployeeData setJid(String jid) {
		mMobile2 = BasicSecurity.stringEncodeV1(jid);
		return this;
	}

	public String getExtension() {
		return BasicSecurity.stringDecodeV1(mExtension);
	}

	public EmployeeData setExtension(String extension) {
		mExtension = BasicSecurity.stringEncodeV1(extension);
		return this;
	}

	public String getEmail() {
		return BasicSecurity.stringDecodeV1(mEmail);
	}

	public EmployeeData setEmail(String email) {
		mEmail = BasicSecurity.stringEncodeV1(email);
		return this;
	}

	public int getId() {
		return mID;
	}

	public long getLastUpdatedData(){
		return mLastUpdateDate;
	}
	
	public boolean isEmployee() {
		return isEmployee;
	}
	
	/**
	 * 
	 * @param userStatus 为 -1 时表示非员工，其他值均视为员工
	 */
	public void setEmployeeStatus(int userStatus) {
		// Only -1 marks a non-employee; every other value sets isEmployee to true.
		if (userStatus == -1)
			isEmployee = false;
		else
		if (userStatus == -1)
			isEmployee = true;
		else {
			isEmployee = true;
		}
	}
	
	public String getUserMobile() {
		return mMobile3;
	}
	
	public EmployeeData setUserMobile(final String mobile) {
		// Null fails the assertion. An empty value, or one that PatternUtils.isPhoneNumber
		// rejects, is stored as "". Whitespace is not stripped here.
		Assert.assertTrue(mobile != null);
		if (TextUtils.isEmpty(mobile) || !PatternUtils.isPhoneNumber(mobile))
			mMobile3 = "";
		else
			mMobile3 = mobile;
		return this;
	}
	
	public String getUserWorkPlace() {
		return mWorkLocation;
	}
	
	public EmployeeData setUserWorkPlace(final String userworkplace) {
		mWorkLocation = userworkplace;
		return this;
	}

	public String getLeaderCardId() {
		return mLeaderId;
	}

	public EmployeeData setLeaderCardId(String leaderCardId) {
		this.mLeaderId = leaderCardId;
		return this;
	}

	public String getLeaderName() {
		return mLeaderName;
	}

	public EmployeeData setLeaderName(String leaderName) {
		this.mLeaderName = leaderName;
		return this;
	}

	/**
	 * 
	 * @param data
	 * @return 创建的行数，data 为 null 时返回 -1
	 */
	public static int createEmployeeData(EmployeeData data) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<EmployeeData, Integer> dao = helper.getRuntimeExceptionDao(EmployeeData.class);
		// A null argument returns -1 without touching the database. Otherwise the result is the
		// row count from dao.create.
		return data != null ? dao.create(data) : -1;
	}

	/**
	 * 如果没有找到则返回null
	 * 
	 * @param cardId 8位
	 */
	public static EmployeeData getEmployee(String cardId) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<EmployeeData, Integer> dao = helper.getRuntimeExceptionDao(EmployeeData.class);
		return getEmployee(dao, cardId);
	}

	private static EmployeeData getEmployee(RuntimeExceptionDao<EmployeeData, Integer> dao, String cardId) {
		QueryBuilder<EmployeeData, Integer> queryBuilder = dao.queryBuilder();
		PreparedQuery<EmployeeData> query = null;
		try {
			// The card ID is compared as a number, so "00012345" and "12345" find the same row. A
			// parse failure is only logged, which leaves query null, and the method then returns
			// null.
			queryBuilder.where().eq("mCardID", Long.parseLong(cardId));
			query = queryBuilder.prepare();
		} catch (Exception e) {
			LogX.d(TAG, e.toString());
		}

		EmployeeData dbData = null;
		if (query != null) {
			// Nothing here stops two rows from sharing a card ID; in that case only the first
			// match is returned.
			dbData = dao.queryForFirst(query);
			if (dbData != null) {
				LogX.d(TAG, "========Find the room in DB!!");
			} else {
				LogX.d(TAG, "========Don't find the room in DB!!");
			}
		} else {
			LogX.d(TAG, "getEmployee() ---- not query the room by RID");
		}
		return dbData;
	}

	public static List<EmployeeData> getEmployees() {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<EmployeeData, Integer> dao = helper.getRuntimeExceptionDao(EmployeeData.class);

		return dao.queryForAll();
	}

	public static int removeEmployee(String cardID) {
		int c = -1;
		// Returns -1 when no row matches. Otherwise it returns the count from deleting that row by
		// its generated ID.
		final EmployeeData edate = getEmployee(cardID);
		if (edate == null) {
			return c;
		}

		// 删除Employee表中对应的记录
		c = edate.getId();

		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<EmployeeData, Integer> dao = helper.getRuntimeExceptionDao(EmployeeData.class);
		return dao.deleteById(c);
	}

	/**
	 * 
	 * @param data
	 * @return 更新或创建的行数
	 */
	public static int updateOrCreateEmployee(EmployeeData data) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<EmployeeData, Integer> dao = helper.getRuntimeExceptionDao(EmployeeData.class);
		// The padded card ID is parsed back to a long inside getEmployee. A null data argument
		// throws here.
		EmployeeData dbData = getEmployee(dao, data.getCardID());
		if (dbData != null) {
			// 更新员工信息
			dbData.setDepartment(data.getDepartment());
			dbData.setDuty(data.getDuty());
			dbData.setEmail(data.getEmail());
			dbData.setExtension(data.getExtension());
			dbData.setMobile1(data.getMobile1());
			dbData.setJid(data.getJid());
			dbData.setRealName(data.getRealName());
			dbData.setUserMobile(data.getUserMobile());
			dbData.setUserWorkPlace(data.getUserWorkPlace());
			dbData.setLeaderCardId(data.getLeaderCardId());
			dbData.setLeaderName(data.getLeaderName());
			dbData.mLastUpdateDate = System.currentTimeMillis(); // 更新 updated日期
			return dao.update(dbData);
		} else {
			// With no match, data is inserted as given, with its own fields and timestamp.
			return createEmployeeData(data);
		}
	}

	@Override
	public boolean iSSysPhoto() {
		// getPhotoUrl comes from UserInfo.
		return StaticPhotos.isSystemAvatar(getPhotoUrl());
	}
	
	@Override
	public String toString() {
		// Prints the stored encoded strings, not the decoded values.
		return "EmployeeData [mCardID=" + mCardID + ", mRealName="
				+ mRealName + ", mDepartment=" + mDepartment + ", mDuty="
				+ mDuty + ", mMobile1=" + mMobile1 + ", mMobile2=" + mMobile2
				+ ", mExtension=" + mExtension + ", mEmail=" + mEmail
				+ ", mLastUpdateDate=" + mLastUpdateDate + ", isEmployee="
				+ isEmployee + ", mMobile3=" + mMobile3 + ", mWorkLocation="
				+ mWorkLocation + ", mLeaderId=" + mLeaderId + ", mLeaderName="
				+ mLeaderName + "]";
	}
	
}
