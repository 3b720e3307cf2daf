/*
 * Parses an IQ whose query carries an app type and a JSON info string, turns the JSON into an
 * AppSvrNoIQ, and broadcasts it from the XMPPService before returning it to Smack. parseIQ walks
 * the XML and sendMessage wraps the result in an intent. AppSvrNoIQ holds the parsed fields and is
 * Parcelable, so it can travel in that broadcast's extras. The field order in writeToParcel must
 * match the order of reads in the Parcel constructor.
 */
package com.mivaro.imengine.packet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.XMPPService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 应用号码提供商户信息解析器
 *
 */
public class AppSvrNoChangedProvider implements IQProvider {

	/**
	 * Used to send the update broadcast.
	 */
	private final XMPPService mService;
	private final String tag="AppSvrNoChangedProvider";
	public AppSvrNoChangedProvider(XMPPService mService) {
		this.mService = mService;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		String appType = "";
		String info = "";
		boolean done = false;
		// The loop starts with next(), so the event the parser is on when called is skipped; it
		// runs until the end tag of query or iq, whichever comes first.
		while (!done) {
			int eventType = parser.next();
			String node = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if (node.equals(AppSvrNoIQ.ELEMENT_APP_TYPE)) {
					appType = parser.nextText().trim();
				} else if (node.equals(AppSvrNoIQ.ELEMENU_TYPE_NAME)) {
					// The type text is read so the parser moves past the element, but its value is
					// not kept.
					parser.nextText().trim();
				} else if (node.equals(AppSvrNoIQ.ELEMENT_APP_JID)) {
					info = parser.nextText().trim();
				}
			}

			if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
				if (parser.getName().equals("iq")) {
					done = true;
				}
			}
		}

		// Only app types 1 and 2 are parsed, and both the same way. Any other or missing apptype
		// leaves the result null, and that null is still broadcast and returned.
		AppSvrNoIQ result = null;
    	if("1".equals(appType)){
    		result = AppSvrNoIQ.parse(info);
    	}else if("2".equals(appType)){
            result = AppSvrNoIQ.parse(info);
    	}
        sendMessage(result);
		return result;
	}

    /**
     * The result, possibly null, goes into the intent's extras under the key service_app_no_iq,
     * and the intent is sent through the service's sendBroadcast.
     */
    private void sendMessage(AppSvrNoIQ result) {
        Intent service = new Intent("com.mivaro.IM.intent.SVR_APP_UPDATE");
        Bundle bundle = new Bundle();
        bundle.putParcelable("service_app_no_iq", result);
        service.putExtras(bundle);
        mService.sendBroadcast(service);
	}

    /**
     * Service-number details parsed from the info JSON. They are never serialized back to XML,
     * since getChildElementXML returns null.
     */
    public static class AppSvrNoIQ extends IQ implements Parcelable {
        public final static String ELEMENU_TYPE_NAME = "type";
        public final static String ELEMENT_APP_TYPE = "apptype";
        public final static String ELEMENT_APP_JID = "info";

        private final static String ELEMENT_APP_CODE = "code";
        private final static String ELEMENT_APP_IMG = "icon";
        private final static String ELEMENT_APP_NAME = "name";
        private final static String ELEMENT_APP_DESC = "description";
        private final static String ELEMENT_APP_URL = "mobileUrl";
        private final static String ELEMENT_APP_TYPE_MOBILE = "subType";
        private final static String ELEMENT_APP_BIND_SERVICE = "isBindService";
        private final static String ELEMENT_APP_BIND_SUB = "isSub";

        private String mIcon;
        private String mName;
        private String mCode;
        private String mDescription;
        private String mUrl;
        private int mSubType;
        private boolean mBindService;
        private boolean mIsSub;

        public AppSvrNoIQ(String name, String icon) {
            this.mIcon = icon;
            this.mName = name;
        }

        /**
         * Reads fields in the order writeToParcel writes them: code, name, description, url, icon,
         * subType, then the two flags, stored as ints where 1 means true.
         */
        public AppSvrNoIQ(Parcel source) {
            mCode = source.readString();
            mName = source.readString();
            mDescription = source.readString();
            mUrl = source.readString();
            mIcon = source.readString();
            mSubType = source.readInt();
            mBindService = source.readInt() == 1;
            mIsSub = source.readInt() == 1;
        }

        public void setAppCode(String code) {
            this.mCode = code;
        }

        public String getCode() {
            return mCode;
        }

        /**
         * Every key is required: getString, getInt and getBoolean throw JSONException when a key
         * is missing or cannot be converted. If that happens before construction (bad JSON, or no
         * name or icon), the result is null. If it happens later, the object comes back with only
         * the fields set up to that point; for example, a missing subType leaves subType 0 and
         * both flags false.
         */
        public static AppSvrNoIQ parse(String info) {
            AppSvrNoIQ result = null;
            try {
                JSONObject data = new JSONObject(info);
                String name = data.getString(ELEMENT_APP_NAME);
                String icon = data.getString(ELEMENT_APP_IMG);
                result = new AppSvrNoIQ(name, icon);
                result.setAppCode(data.getString(ELEMENT_APP_CODE));
                result.setDescription(data.getString(ELEMENT_APP_DESC));
                result.setUrl(data.getString(ELEMENT_APP_URL));
                result.setSubType(data.getInt(ELEMENT_APP_TYPE_MOBILE));
                result.setBindService(data.getBoolean(ELEMENT_APP_BIND_SERVICE));
                result.setIsSub(data.getBoolean(ELEMENT_APP_BIND_SUB));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public String getIcon() {
            return mIcon;
        }

        public void setIcon(String icon) {
            this.mIcon = icon;
        }

        public int getSubType() {
            return mSubType;
        }

        public void setSubType(int mSubType) {
            this.mSubType = mSubType;
        }

        public void setBindService(boolean mBindService) {
            this.mBindService = mBindService;
        }

        public boolean isBindService() {
            return mBindService;
        }

        public void setIsSub(boolean isSub) {
            this.mIsSub = isSub;
        }

        public boolean isSub() {
            return mIsSub;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeString(mName);
            dest.writeString(mDescription);
            dest.writeString(mUrl);
            dest.writeString(mIcon);
            dest.writeInt(mSubType);
            // Booleans are stored as 1 or 0 so the Parcel constructor can read them back with
            // readInt.
            dest.writeInt(mBindService ? 1 : 0);
            dest.writeInt(mIsSub ? 1 : 0);
        }

        public static final Parcelable.Creator<AppSvrNoIQ> CREATOR = new Parcelable.Creator<AppSvrNoIQ>() {
            @Override
            public AppSvrNoIQ createFromParcel(Parcel source) {
                return new AppSvrNoIQ(source);
            }

            @Override
            public AppSvrNoIQ[] newArray(int size) {
                return new AppSvrNoIQ[size];
            }
        };
    }

}
