/*
 * Holds the response to a count query: a message, a code and a nested ReachCountData with three
 * string counts and a query type. Parsing runs from the outer analyzerJson into the nested one.
 * Parceling writes and reads the fields of each level in one fixed order, and the nested object is
 * stored through writeParcelable.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTaskStatusReachCountBean  implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	public String responseMsg;
	public String responseCode;
	public ReachCountData responseData;

	/**
	 * Counts are kept as the strings that GetJsonAttributeUtil.getString returns, not as numbers,
	 * so any arithmetic on them needs a conversion first.
	 */
	public static class ReachCountData implements Parcelable{
		public String isOpenNum;
		public String myCreateOpenNum;
		public String queryType;
		public String myPartedOpenNum;


		public ReachCountData() {

		}

		public void analyzerJson(JSONObject json) throws JSONException {
			if (json == null) {
				return;
			}

			// Each count is assigned only when the key exists and is not JSON null, so a missing
			// count keeps its current value, which is null on a fresh instance. queryType below
			// has no such guard and is handed to the utility on every non-null parse.
			if (json.has("isOpenNum") && !json.isNull("isOpenNum")) {
				isOpenNum = GetJsonAttributeUtil.getString(json, "isOpenNum");
			}

			if (json.has("myCreateOpenNum") && !json.isNull("myCreateOpenNum")) {
				myCreateOpenNum = GetJsonAttributeUtil.getString(json, "myCreateOpenNum");
			}

			queryType = GetJsonAttributeUtil.getString(json, "queryType");


			if (json.has("myPartedOpenNum") && !json.isNull("myPartedOpenNum")) {
				myPartedOpenNum = GetJsonAttributeUtil.getString(json, "myPartedOpenNum");
			}
		}

		/**
		 * Field order here must match writeToParcel exactly: isOpenNum, myCreateOpenNum,
		 * queryType, myPartedOpenNum.
		 */
		public void readFromParcel(Parcel parcel) {
			isOpenNum = parcel.readString();
			myCreateOpenNum = parcel.readString();
			queryType = parcel.readString();
			myPartedOpenNum = parcel.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {
			return " isOpenNum=" + isOpenNum + " myCreateOpenNum=" + myCreateOpenNum + " queryType=" + queryType + " myPartedOpenNum=" + myPartedOpenNum + " ";
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(isOpenNum);
			parcel.writeString(myCreateOpenNum);
			parcel.writeString(queryType);
			parcel.writeString(myPartedOpenNum);
		}

		public static final Creator<ReachCountData> CREATOR = new Creator<ReachCountData>() {
			@Override
			public ReachCountData createFromParcel(Parcel in) {
				return new ReachCountData(in);
			}

			@Override
			public ReachCountData[] newArray(int size) {
				return new ReachCountData[size];
			}
		};

		public ReachCountData(Parcel in) {
			readFromParcel(in);

		}
	}


	public void analyzerJson(JSONObject json) throws JSONException {

		if (json == null) {
			return;
		}

		responseMsg = GetJsonAttributeUtil.getString(json, "responseMsg");
		responseCode = GetJsonAttributeUtil.getString(json, "responseCode");

		// A fresh ReachCountData replaces any earlier one on each parse, so counts from a previous
		// response never carry over.
		responseData = new ReachCountData();
		responseData.analyzerJson(GetJsonAttributeUtil.getJSONObject(json, "responseData"));
	}

	public void readFromParcel(Parcel parcel) {
		responseMsg = parcel.readString();
		responseCode = parcel.readString();
		// The class loader lets readParcelable find ReachCountData.CREATOR from the class name
		// that writeParcelable stored.
		responseData = parcel.readParcelable(ReachCountData.class.getClassLoader());
	}

	@Override
	public String toString() {

	   return " responseMsg=" + responseMsg + " responseCode=" + responseCode + " responseData=" + responseData.toString() + " ";
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(responseMsg);
		parcel.writeString(responseCode);
		parcel.writeParcelable(responseData, 1);
	}

	public static final Creator<QueryTaskStatusReachCountBean> CREATOR = new Creator<QueryTaskStatusReachCountBean>() {
		@Override
		public QueryTaskStatusReachCountBean createFromParcel(Parcel in) {
			return new QueryTaskStatusReachCountBean(in);
		}

		@Override
		public QueryTaskStatusReachCountBean[] newArray(int size) {
			return new QueryTaskStatusReachCountBean[size];
		}
	};

	public QueryTaskStatusReachCountBean(Parcel in) {
		readFromParcel(in);
	}

	public QueryTaskStatusReachCountBean() {

	}
}
