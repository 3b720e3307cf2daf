/*
 * Fetches the details of one or more employees by posting their IDs to a server endpoint, then
 * maps the JSON reply into an EmployeeData. The constructors pass each ID that contains '@'
 * through StringUtils.parseName and store the result in mJIDs, which setParameters sends as the
 * userId field. getResponseData runs the post and, only on HTTP 200, hands the body to
 * parseResult. parseResult checks the server result code and passes the data object to parseItem,
 * which fills the fields and applies defaults. Any exception, non-200 status or non-zero code
 * yields null.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.obj.EmployeeData;
import com.mivaro.snmessenger.util.JsonUtil;
import com.mivaro.snmessenger.util.StaticPhotos;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEmployeeDetail extends HttpTemplate {
	private static final String TAG = GetEmployeeDetail.class.getSimpleName();

	private String mJIDs;
	private boolean mIsFullVersion;

	public GetEmployeeDetail(String jids) {
		mIsFullVersion = true;

		// Only IDs containing '@' go through parseName; an ID without it is kept exactly as given.
		mJIDs = jids.contains("@")
				? StringUtils.parseName(jids) : jids;
	}

	public GetEmployeeDetail(List<String> jids) {
		mIsFullVersion = true;

		// IDs are joined with '_' only between items: ["a@x", "b"] becomes "a_b", a single ID gets
		// no separator, and an empty list gives "".
		final StringBuffer temp = new StringBuffer();
		for (int i = 0; i < jids.size(); i ++ ) {
			final String jid = jids.get(i);

			temp.append(jid.contains("@")
					? StringUtils.parseName(jid) : jid);

			if (i < jids.size() - 1)
				temp.append('_');
		}
		mJIDs = temp.toString();
	}

	@Override
	public String getServerUrl() {
		// Both constructors set mIsFullVersion to true, so this returns the full-load address.
		return !mIsFullVersion ? ServerInterface.HTTP_ADDR_LOAD_SAMLL
				: ServerInterface.HTTP_ADDR_LOAD_FULL;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		final List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		// All requested IDs travel in this one field, joined as built by the constructor.
		postParameters.add(new BasicNameValuePair("userId", mJIDs));

		return postParameters;
	}

	/**
	 * 获取员工详细信息
	 */
	public EmployeeData getResponseData() {
		EmployeeData employee = null;

		try {
			final String responseData = executeHttpPost(getServerUrl());

			// For any other status, employee stays null; exceptions from the post or the parse are
			// logged and also give null.
			if (getStatusCode() == 200)
				employee = parseResult(responseData);
		} catch (Exception e) {
			LogX.e(TAG, e);
			employee = null;
		}

		return employee;
	}

	// 解析结果
	private EmployeeData parseResult(String result) throws JSONException {
		EmployeeData data = null;

		int code = getCode(result);
		// A non-zero code is logged as an access error with the login name, URL and status, and
		// parseResult returns null.
		if (code != 0) {
			// 在这段中写入日志操作
			LogX.customData4HttpAccessError(UserUtils.currentLoginName(), getServerUrl(),
					getStatusCode(), getLogMessage());
		} else {
			// A missing data object is not an error here; it leaves the result null.
			JSONObject data1 = getData(result);
			if (data1 != null) {
				data = parseItem(data1);
			}
		}

		return data;
	}

	// 解析返回的员工条目数据
	private EmployeeData parseItem(JSONObject itemJson) {
		final String employeeCode = JsonUtil.getStringWithLineBreaks(itemJson,
				"employeeCode");
		final String email = JsonUtil.getStringWithLineBreaks(itemJson, "email");
		final String moblie = JsonUtil.getStringWithLineBreaks(itemJson, "mobile");
		final String otherPhone = JsonUtil.getStringWithLineBreaks(itemJson, "ohterPhone");
		final String duty = JsonUtil.getStringWithLineBreaks(itemJson, "duty");
		final String orgName = JsonUtil.getStringWithLineBreaks(itemJson, "orgName");
		final String nickname = JsonUtil.getStringWithLineBreaks(itemJson, "nickName");
		final String sex = JsonUtil.getStringWithLineBreaks(itemJson, "sex");
		final int status = JsonUtil.getInt(itemJson, "status");
		final String userId = JsonUtil.getStringWithLineBreaks(itemJson, "userId");
		final long version = JsonUtil.getLong(itemJson, "version");
		final String extension = JsonUtil.getStringWithLineBreaks(itemJson, "extension");
		final String leaderid = JsonUtil.getStringWithLineBreaks(itemJson, "leaderUserId");
		final String leadername = JsonUtil.getStringWithLineBreaks(itemJson, "leaderName");


		final String signture = JsonUtil.getStringWithLineBreaks(itemJson, "sign"); // 签名

		final String photoname = JsonUtil.getStringWithLineBreaks(itemJson, "photoName");

		final EmployeeData info = new EmployeeData();

		info.setCardID(employeeCode); // 工号
		info.setRealName(nickname);
		info.setDepartment(orgName);
		info.setDuty(duty);
		info.setMobile1(moblie);
		info.setUserMobile(otherPhone);
		info.setExtension(extension);
		info.setEmail(email);
		info.setSign(signture);

		info.setJid(StringUtils.parseName(userId)); // 供XMPP查找使用的不带服务器后缀

		info.setNickName(nickname);

		// The user name is the employee code; the leader check below also compares against this
		// code.
		info.setUserName(info.getCardID()); // 将工号设置为用户名

		// A null or empty sex falls back to "1".
		if (TextUtils.isEmpty(sex))
			info.setSex("1"); // 默认性别

		else
			info.setSex(sex);

		info.setAddress(makeAddress(JsonUtil.getStringWithLineBreaks(itemJson, "region"), JsonUtil.getStringWithLineBreaks(itemJson, "locality")));

		info.setPhotoUrl(photoname);

		info.setSysPhoto(StaticPhotos.isSystemAvatar(photoname)); // 是否为系统默认照片

		info.setVersion(version); // 版本号

		// Only status 0 stays 0; every other value, for example 2, is stored as -1.
		info.setEmployeeStatus(status == 0 ? 0 : -1);

		info.setLeaderCardId(leaderid);
		info.setLeaderName(leadername);

		// 上级为null或为本人时清空上级信息
		if (TextUtils.equals(info.getLeaderCardId(), "null")
				|| TextUtils.equals(info.getLeaderCardId(), info.getCardID())) {
			info.setLeaderCardId("");
			info.setLeaderName("");
		}

		// 特殊账号：使用固定名称（真名），昵称为空
		if (TextUtils.equals(
				StringUtils.parseName(info.getJid()),
				SpecialContacts.BEAN_JID_NODE)) {
			info.setRealName(SpecialContacts.BEAN_ACCOUNT_NAME);
			info.setNickName("");
		}

		LogX.d(TAG, "---GetEmployeeDetail---" + info.toString());
		return info;
	}

	private static String makeAddress(String region, String locality) {
		final String s1 = (region != null) ? region : "";
		final String s2 = (locality != null) ? locality : "";
		// Missing parts become empty, but the space is always kept: (null, null) gives " " and
		// ("A", null) gives "A ".
		return s1 + " " + s2;
	}
}
