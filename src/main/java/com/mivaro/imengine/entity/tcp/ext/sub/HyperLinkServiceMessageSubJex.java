/*
 * Holds a service-account message that can carry a title, text, an image, three link strings, a
 * list of image items and an embedded card, and converts it between JSON with short keys such as
 * "t", "c" and "img", an Android Parcel and a one-line digest. parseMessageSubJexFromJsonBody
 * fills an instance from a received JSON object plus two flags supplied by the caller, and
 * toJsonBody writes the keys back. getMessageType derives a display type from which fields are
 * filled, and getMessageDigest picks its text from that type, so the two must change together.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HyperLinkServiceMessageSubJex extends ServiceMessageSubJex {
	/**
	 * Both flags come from the parser's caller, not from JSON, and toJsonBody does not write them,
	 * so after a JSON round trip they are false unless set again; the Parcel form does keep them.
	 */
	public boolean forward = false;
	public boolean business = false;
	// 标签
	public String label;
	public String title;
	public String content;
	public String imageId;

	public int width;
	public int height;
	public String hlink;
	public String plink;
	public String mlink;
	public ArrayList<ServiceMessageMultiImageItem> subItems;
	public String at;
	public ServiceCardMessageJex serviceCardMessageJex;
	public boolean isEnd;

	public static HyperLinkServiceMessageSubJex parseMessageSubJexFromJsonBody(boolean forward, boolean isBusiness,
	        JSONObject jsonObject) {
		LogX.i(simpleClassName, "parseMessageSubJexFromJsonBody()");

		HyperLinkServiceMessageSubJex messageSubJex = new HyperLinkServiceMessageSubJex();
		messageSubJex.setForward(forward);
		messageSubJex.setBusiness(isBusiness);
		messageSubJex.setType(jsonObject.optInt("tp"));
		// optString turns missing keys into empty strings, so after parsing these text fields are
		// empty rather than null, and toJsonBody writes them back as empty strings.
		messageSubJex.setLabel(jsonObject.optString("lb"));
		messageSubJex.setTitle(jsonObject.optString("t"));
		messageSubJex.setContent(jsonObject.optString("c"));
		messageSubJex.setImageId(jsonObject.optString("img"));
		messageSubJex.setWidth(jsonObject.optInt("w"));
		messageSubJex.setHeight(jsonObject.optInt("h"));
		messageSubJex.setHlink(jsonObject.optString("hlk"));
		messageSubJex.setPlink(jsonObject.optString("plk"));
		messageSubJex.setMlink(jsonObject.optString("mlk"));
		// optJSONArray gives null when "items" is missing or not an array; whatever the item
		// parser returns is stored, and getMessageType treats any non-null subItems as type 18.
		messageSubJex.setSubItems(ServiceMessageMultiImageItem.parseMessageJexFromJsonArray(jsonObject
		        .optJSONArray("items")));
		messageSubJex.setAt(jsonObject.optString("at"));
		// The card is rebuilt from the string form of "cm" only when the key exists; otherwise
		// serviceCardMessageJex stays null.
		if (jsonObject.has("cm")) {
			messageSubJex.setServiceCardMessageJex(ServiceCardMessageJex.parseMessageJexFromJsonBody(jsonObject
			        .optString("cm")));
		}
		// A missing "isEnd" key counts as true, unlike optBoolean, which would give false.
		if (jsonObject.has("isEnd")) {
			messageSubJex.setIsEnd(jsonObject.optBoolean("isEnd"));
		} else {
			messageSubJex.setIsEnd(true);
		}

		return messageSubJex;
	}

	public HyperLinkServiceMessageSubJex() {
	}

	/**
	 * Reads mirror writeToParcel field by field after the parent's fields; adding or moving a
	 * field needs the same change in both places.
	 */
	public HyperLinkServiceMessageSubJex(Parcel in) {
		super(in);
		forward = in.readInt() == 1;
		business = in.readInt() == 1 ? true : false;
		label = in.readString();
		title = in.readString();
		content = in.readString();
		imageId = in.readString();
		width = in.readInt();
		height = in.readInt();
		hlink = in.readString();
		plink = in.readString();
		mlink = in.readString();
		subItems = in.readArrayList(ServiceMessageMultiImageItem.class.getClassLoader());
		at = in.readString();
		serviceCardMessageJex = in.readParcelable(ServiceCardMessageJex.class.getClassLoader());
		// isEnd travels as the text "true" or "false"; any other text reads back as false.
		isEnd = Boolean.parseBoolean(in.readString());
	}

	@Override
	public String getMessageDigest() {
		// Title wins; content is used only when title is null or empty.
		String digest = TextUtils.isEmpty(title) ? content : title;
		switch (getMessageType()) {
			case 18:
			case 20:
				// Types 18 and 20 get the localized link label as a prefix, so an empty title with
				// content "abc" gives "[" + link label + "]abc".
				digest = "[" + ProtocolEngine.getContext().getString(R.string.link) + "]" + digest;
				break;
			case 19:
				// Picture-only messages show just the localized picture label and drop any text.
				digest = "[" + ProtocolEngine.getContext().getString(R.string.picture) + "]";
				break;
			default:
				break;
		}
		return digest;
	}

	@Override
	public int getMessageType() {
		// Checks run in priority order: business gives 16, a non-null subItems gives 18, an image
		// with any of content, title or at gives 20, and an image alone gives 19. Everything else
		// keeps 20. For example, business false, subItems null, imageId "x", title "" and content
		// "abc" gives 20.
		int messageType = 20;
		if (business) {
			messageType = 16;
		} else if (subItems != null) {
			messageType = 18;
		} else if ((!TextUtils.isEmpty(content) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(at))
		        && !TextUtils.isEmpty(imageId)) {
			messageType = 20;
		} else if (!TextUtils.isEmpty(imageId)) {
			messageType = 19;
		} else if (forward) {
		}
		return messageType;
	}

	public boolean isBusiness() {
		return business;
	}

	public String getLabel() {
		return label;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageId() {
		return imageId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getHlink() {
		return hlink;
	}

	public String getPlink() {
		return plink;
	}

	public String getMlink() {
		return mlink;
	}

	public ArrayList<ServiceMessageMultiImageItem> getSubItems() {
		return subItems;
	}

	public String getAt() {
		return at;
	}

	public ServiceCardMessageJex getServiceCardMessageJex() {
		return serviceCardMessageJex;
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

	public void setBusiness(boolean business) {
		this.business = business;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHlink(String hlink) {
		this.hlink = hlink;
	}

	public void setPlink(String plink) {
		this.plink = plink;
	}

	public void setMlink(String mlink) {
		this.mlink = mlink;
	}

	public void setSubItems(ArrayList<ServiceMessageMultiImageItem> subItems) {
		this.subItems = subItems;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public void setServiceCardMessageJex(ServiceCardMessageJex serviceCardMessageJex) {
		this.serviceCardMessageJex = serviceCardMessageJex;
	}

	public boolean getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, then this class's fields in the exact order the Parcel
		// constructor reads them.
		super.writeToParcel(dest, flags);
		dest.writeInt(forward ? 1 : 0);
		dest.writeInt(business ? 1 : 0);
		dest.writeString(label);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imageId);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(hlink);
		dest.writeString(plink);
		dest.writeString(mlink);
		dest.writeList(subItems);
		dest.writeString(at);
		dest.writeParcelable(serviceCardMessageJex, flags);
		// Written as a string to match the Boolean.parseBoolean read in the Parcel constructor.
		dest.writeString(String.valueOf(isEnd));
	}

	/**
	 * 序列化创建器
	 */
	public static final Parcelable.Creator<HyperLinkServiceMessageSubJex> CREATOR = new Parcelable.Creator<HyperLinkServiceMessageSubJex>() {

		@Override
		public HyperLinkServiceMessageSubJex createFromParcel(Parcel in) {
			return new HyperLinkServiceMessageSubJex(in);
		}

		@Override
		public HyperLinkServiceMessageSubJex[] newArray(int size) {
			return new HyperLinkServiceMessageSubJex[size];
		}
	};

	public static final String simpleClassName = HyperLinkServiceMessageSubJex.class.getSimpleName();

	@Override
	public String toJsonBody() {
		String jsonBody = null;
		try {
			JSONObject object = new JSONObject();
			object.putOpt("tp", type);
			object.putOpt("lb", label);
			object.putOpt("t", title);
			object.putOpt("c", content);
			object.putOpt("img", imageId);
			// Width and height are always written, as 0 when never set, while putOpt skips null
			// string fields.
			object.putOpt("w", width);
			object.putOpt("h", height);
			object.putOpt("hlk", hlink);
			object.putOpt("plk", plink);
			object.putOpt("mlk", mlink);
			object.putOpt("items", ServiceMessageMultiImageItem.toJsonArray(subItems));
			object.putOpt("at", at);
			if (this.serviceCardMessageJex != null) {
				// The card is embedded as its JSON string, matching the parser, which reads "cm"
				// with optString.
				object.putOpt("cm", serviceCardMessageJex.toJsonBody());
			}
			object.putOpt("isEnd", isEnd);

			jsonBody = object.toString();
		} catch (JSONException e) {
			LogX.e(simpleClassName, e);
		}
		// Returns null when building the JSON fails; the exception is only logged.
		return jsonBody;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("HyperLinkServiceMessageSubJex{");
		sb.append("mForward=").append(forward);
		sb.append(", mIsBusiness=").append(business);
		sb.append(", mLabel='").append(label).append('\'');
		sb.append(", mTitle='").append(title).append('\'');
		sb.append(", mContent='").append(content).append('\'');
		sb.append(", mImageId='").append(imageId).append('\'');
		sb.append(", mWidth='").append(width);
		sb.append(", mHeight='").append(height);
		sb.append(", mHlink='").append(hlink).append('\'');
		sb.append(", mPlink='").append(plink).append('\'');
		sb.append(", mMlink='").append(mlink).append('\'');
		sb.append(", mSubItems=").append(subItems);
		sb.append(", mAt='").append(at).append('\'');
		sb.append(", mServiceCardMessageJex=").append(serviceCardMessageJex).append('\'');
		sb.append(", mIsEnd=").append(isEnd).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
