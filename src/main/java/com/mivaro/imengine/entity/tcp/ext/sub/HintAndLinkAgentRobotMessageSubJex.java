/*
 * Holds a robot-agent message made of three lists of text items under the JSON keys "content",
 * "hint" and "linkedList", and moves it between JSON and an Android Parcel.
 * parseMessageJexFromJsonBody builds an instance from a received JSON object, and toJsonBody
 * writes the same keys back. The Parcel constructor and writeToParcel copy the three lists after
 * the parent's own fields. The digest text comes only from the content list, and the reported
 * message type is fixed at 81.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 带多链接的客服机器人消息
 * 
 */
public class HintAndLinkAgentRobotMessageSubJex extends AgentRobotMessageSubJex {

	/**
	 * Each list stays null when its key is absent from the parsed JSON, and becomes an empty list
	 * when the key holds an empty array; toJsonBody omits the key for a null list but writes an
	 * empty array for an empty one.
	 */
	public ArrayList<AgentRobotMessageTextItem> contentItems;
	public ArrayList<AgentRobotMessageTextItem> hintItems;
	public ArrayList<AgentRobotMessageTextItem> linkItems;

	/**
	 * Throws JSONException when a present key does not hold an array or an element is not a JSON
	 * object, so one malformed entry fails the whole parse instead of being skipped; items the
	 * item parser returns as null are dropped.
	 */
	public static HintAndLinkAgentRobotMessageSubJex parseMessageJexFromJsonBody(JSONObject jsonObject) throws JSONException {
		HintAndLinkAgentRobotMessageSubJex messageJex = new HintAndLinkAgentRobotMessageSubJex();
		// A missing "tp" gives type 0, since optInt falls back to 0.
		messageJex.setType(jsonObject.optInt("tp"));

		if (jsonObject.has("content")) {
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			ArrayList<AgentRobotMessageTextItem> list = new ArrayList<AgentRobotMessageTextItem>();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					AgentRobotMessageTextItem item = AgentRobotMessageTextItem.parseMessageSubJexFromJsonObject(itemObject);
					if (item != null) {
						list.add(item);
					}
				}
			}
			messageJex.setContent(list);
		}

		if (jsonObject.has("hint")) {
			JSONArray jsonArray = jsonObject.getJSONArray("hint");
			ArrayList<AgentRobotMessageTextItem> list = new ArrayList<AgentRobotMessageTextItem>();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					AgentRobotMessageTextItem item = AgentRobotMessageTextItem.parseMessageSubJexFromJsonObject(itemObject);
					if (item != null) {
						list.add(item);
					}
				}
			}
			messageJex.setHint(list);
		}

		if (jsonObject.has("linkedList")) {
			JSONArray jsonArray = jsonObject.getJSONArray("linkedList");
			ArrayList<AgentRobotMessageTextItem> list = new ArrayList<AgentRobotMessageTextItem>();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					AgentRobotMessageTextItem item = AgentRobotMessageTextItem.parseMessageSubJexFromJsonObject(itemObject);
					if (item != null) {
						list.add(item);
					}
				}
			}
			messageJex.setLinkList(list);
		}

		return messageJex;
	}

	public HintAndLinkAgentRobotMessageSubJex() {
	}

	/**
	 * Reads must follow the exact order of writeToParcel: parent fields first, then the content,
	 * hint and link lists; a list written as null reads back as null.
	 */
	public HintAndLinkAgentRobotMessageSubJex(Parcel in) {
		super(in);
		contentItems = in.readArrayList(AgentRobotMessageTextItem.class.getClassLoader());
		hintItems = in.readArrayList(AgentRobotMessageTextItem.class.getClassLoader());
		linkItems = in.readArrayList(AgentRobotMessageTextItem.class.getClassLoader());
	}

	@Override
	public String getMessageDigest() {
		// Joins the text of every content item with no separator and skips empty texts, so texts
		// "Hi", "" and "there" give "Hithere"; hint and link items never contribute.
		if (contentItems == null) {
			return "";
		}
		StringBuilder digest = new StringBuilder();
		for (AgentRobotMessageTextItem item : contentItems) {
			if (TextUtils.isEmpty(item.getText())) {
				continue;
			}
			digest.append(item.getText());
		}
		return digest.toString();
	}

	@Override
	public int getMessageType() {
		return 81;
	}

	public ArrayList<AgentRobotMessageTextItem> getContent() {
		return contentItems;
	}

	public ArrayList<AgentRobotMessageTextItem> getHint() {
		return hintItems;
	}

	public ArrayList<AgentRobotMessageTextItem> getLinkList() {
		return linkItems;
	}

	public void setContent(ArrayList<AgentRobotMessageTextItem> contentItems) {
		this.contentItems = contentItems;
	}

	public void setHint(ArrayList<AgentRobotMessageTextItem> hintItems) {
		this.hintItems = hintItems;
	}

	public void setLinkList(ArrayList<AgentRobotMessageTextItem> linkItems) {
		this.linkItems = linkItems;
	}

	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first so that super(in) in the Parcel constructor reads them back
		// before the lists.
		super.writeToParcel(dest, flags);
		dest.writeList(contentItems);
		dest.writeList(hintItems);
		dest.writeList(linkItems);
	}

	/**
	 * 序列化创建器
	 */
	public static final Creator<HintAndLinkAgentRobotMessageSubJex> CREATOR = new Creator<HintAndLinkAgentRobotMessageSubJex>() {

		@Override
		public HintAndLinkAgentRobotMessageSubJex createFromParcel(Parcel in) {
			return new HintAndLinkAgentRobotMessageSubJex(in);
		}

		@Override
		public HintAndLinkAgentRobotMessageSubJex[] newArray(int size) {
			return new HintAndLinkAgentRobotMessageSubJex[size];
		}
	};

	public static final String simpleClassName = HintAndLinkAgentRobotMessageSubJex.class.getSimpleName();

	@Override
	public String toJsonBody() {
		String jsonBody = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// putOpt skips null values, so only the non-null lists below produce keys.
			jsonObject.putOpt("tp", type);

			JSONArray jsonArray = new JSONArray();
			if (contentItems != null) {
				for (AgentRobotMessageTextItem item : contentItems) {
					if (item == null) {
						continue;
					}
					jsonArray.put(item.toJsonObject());
				}
				jsonObject.putOpt("content", jsonArray);
			}
			if (hintItems != null) {
				JSONArray hintsJsonArray = new JSONArray();
				for (AgentRobotMessageTextItem hintitem : hintItems) {
					if (hintitem == null) {
						continue;
					}
					hintsJsonArray.put(hintitem.toJsonObject());
				}
				jsonObject.putOpt("hint", hintsJsonArray);
			}
			if (this.linkItems != null) {
				JSONArray linkJsonArray = new JSONArray();
				for (AgentRobotMessageTextItem linkitem : linkItems) {
					if (linkitem == null) {
						continue;
					}
					linkJsonArray.put(linkitem.toJsonObject());
				}
				jsonObject.putOpt("linkedList", linkJsonArray);
			}

			jsonBody = jsonObject.toString();

		} catch (JSONException e) {
			LogX.e(simpleClassName, e);
		}
		// Returns null when building the JSON fails; the exception is only logged.
		return jsonBody;
	}

	@Override
	public String toString() {
		return "HintAndLinkAgentRobotMessageSubJex{" + "mContent=" + contentItems + ", mHint=" + hintItems + ", mLinkList="
				+ linkItems + '}';
	}
}
