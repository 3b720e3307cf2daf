/*
 * Carries a welcome text, an optional list of workgroups (each with an id, channel id, name and
 * its own welcome text) and a flag that says whether the template can be clicked. The static
 * parser turns a JSON body into an instance, and toJsonBody writes the same keys back. The Parcel
 * methods copy the state in one fixed order. getMessageDigest flattens the welcome text and the
 * workgroup names into a short preview.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:欢迎语消息
 */

public class WelcomeMessageJex extends MessageJex {
	public static final String LOG_TAG = WelcomeMessageJex.class.getSimpleName();
	/** 欢迎语 */
	public String welcome;
	/** 欢迎语消息列表 */
	public ArrayList<WorkgroupBean> workgroups;
	/**
	 * 欢迎语模板是否可点击
	 */
	public boolean clickable = true;

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	//==============================================================================================

	public static WelcomeMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(LOG_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		WelcomeMessageJex messageJex = new WelcomeMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setWelcome(jsonObject.optString("welcome"));
			// optJSONArray gives null when the key is absent or not an array, which leaves
			// workgroups null. An element that is not a JSON object makes getJSONObject throw, so
			// the whole parse returns null rather than a partial list.
			JSONArray jsonArray = jsonObject.optJSONArray("workgroups");
			if (jsonArray != null) {
				ArrayList<WorkgroupBean> list = new ArrayList<WorkgroupBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectTmp = jsonArray.getJSONObject(i);
					WorkgroupBean workgroupBean = new WorkgroupBean();
					workgroupBean.setWorkgroupId(jsonObjectTmp.optString("workgroupId"));
					workgroupBean.setChannelId(jsonObjectTmp.optString("channelId"));
					workgroupBean.setName(jsonObjectTmp.optString("name"));
					workgroupBean.setWelcome(jsonObjectTmp.optString("welcome"));
					list.add(workgroupBean);
				}
				messageJex.setWorkgroups(list);
			}
			// optBoolean gives false when the key is missing, so a body without clickable clears
			// the field's default of true.
			messageJex.setClickable(jsonObject.optBoolean("clickable"));
		} catch (JSONException e) {
			LogX.e(LOG_TAG, e);
			messageJex = null;
		}
		return messageJex;
	}

	//==============================================================================================

	@Override
	public String getMessageDigest() {
		// Appends the welcome text, a newline, then each workgroup name followed by a space. E.g.
		// welcome Hi with workgroups A and B gives Hi, newline, then A B with a trailing space;
		// with no list the result is just Hi and the newline.
		StringBuilder sb = new StringBuilder();
		sb.append(welcome);
		sb.append('\n');
		if (workgroups != null) {
			for (WorkgroupBean workgroupBean : workgroups) {
				sb.append(workgroupBean.getName());
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	public String getWelcome() {
		return welcome;
	}

	public ArrayList<WorkgroupBean> getWorkgroups() {
		return workgroups;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}

	public void setWorkgroups(ArrayList<WorkgroupBean> workgroup) {
		this.workgroups = workgroup;
	}

	@Override
	public String toJsonBody() {
		String rlt = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("welcome", welcome);
			// A null or empty list writes no workgroups key, so parsing the body again yields a
			// null list rather than an empty one.
			if (workgroups != null && !workgroups.isEmpty()) {
				JSONArray jsonArray = new JSONArray();
				for (WorkgroupBean workgroup : workgroups) {
					JSONObject jsonObjectTmp = new JSONObject();
					jsonObjectTmp.putOpt("workgroupId", workgroup.getWorkgroupId());
					jsonObjectTmp.putOpt("channelId", workgroup.getChannelId());
					jsonObjectTmp.putOpt("name", workgroup.getName());
					jsonObjectTmp.putOpt("welcome", workgroup.getWelcome());
					jsonArray.put(jsonObjectTmp);
				}
				jsonObject.put("workgroups", jsonArray);
			}
			// clickable is always written, so a round trip keeps its value instead of falling back
			// to the parser's false.
			jsonObject.put("clickable", clickable);
			rlt = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(LOG_TAG, e);
			rlt = null;
		}
		return rlt;
	}

	@Override
	public String toString() {
		return "WelcomeMessageJex{" +
			"mWelcome='" + welcome + '\'' +
			", mWorkgroups=" + workgroups +
			", mClickable=" + clickable +
			'}';
	}

	//==============================================================================================

	@Override
	public int getMessageType() {
		return 34;
	}

	//==============================================================================================

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(welcome);
		// writeList pairs with readArrayList in the constructor, which passes the WorkgroupBean
		// class loader so the list elements can be rebuilt.
		dest.writeList(workgroups);
		// The flag travels as an int, 1 for true and 0 for false; the constructor treats only 1 as
		// true.
		dest.writeInt(clickable ? 1 : 0);
	}

	public WelcomeMessageJex() {
	}

	public WelcomeMessageJex(Parcel in) {
		super(in);
		welcome = in.readString();
		workgroups = in.readArrayList(WorkgroupBean.class.getClassLoader());
		clickable = in.readInt() == 1 ? true : false;
	}

	public static final Parcelable.Creator<WelcomeMessageJex> CREATOR = new Parcelable.Creator<WelcomeMessageJex>() {
		public WelcomeMessageJex createFromParcel(Parcel in) {
			return new WelcomeMessageJex(in);
		}

		public WelcomeMessageJex[] newArray(int size) {
			return new WelcomeMessageJex[size];
		}
	};
}
