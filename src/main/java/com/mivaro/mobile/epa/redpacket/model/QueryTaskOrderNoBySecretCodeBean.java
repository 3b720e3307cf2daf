/*
 * Holds the response to a lookup that yields a task order number: a message, a code and a nested
 * TaskOrderData holding one string. Both levels fill themselves from a JSONObject through
 * analyzerJson, or rebuild from a Parcel through their CREATOR. Each writeToParcel writes its
 * fields in the same order that its readFromParcel reads them.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTaskOrderNoBySecretCodeBean  implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	public String responseMsg;
	public String responseCode;
	public TaskOrderData responseData;

	/**
	 * Nested payload that carries only taskOrderNo; it is parceled as its own Parcelable inside
	 * the outer bean.
	 */
	public static class TaskOrderData implements Parcelable{
		public String taskOrderNo;



		public TaskOrderData() {

		}

		/**
		 * A null argument returns at once and leaves taskOrderNo as it was, which is null on a
		 * fresh instance.
		 */
		public void analyzerJson(JSONObject json) throws JSONException {
			if (json == null) {
				return;
			}

			taskOrderNo = GetJsonAttributeUtil.getString(json, "taskOrderNo");
		}

		public void readFromParcel(Parcel parcel) {
			taskOrderNo = parcel.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {
			return " taskOrderNo=" + taskOrderNo + " ";
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(taskOrderNo);
		}

		public static final Creator<TaskOrderData> CREATOR = new Creator<TaskOrderData>() {
			@Override
			public TaskOrderData createFromParcel(Parcel in) {
				return new TaskOrderData(in);
			}

			@Override
			public TaskOrderData[] newArray(int size) {
				return new TaskOrderData[size];
			}
		};

		public TaskOrderData(Parcel in) {
			readFromParcel(in);

		}
	}


	public void analyzerJson(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}

		responseMsg = GetJsonAttributeUtil.getString(json, "responseMsg");
		responseCode = GetJsonAttributeUtil.getString(json, "responseCode");

		// responseData is replaced by a new instance whenever the outer JSON is non-null, so after
		// parsing it is non-null even if the nested lookup yields nothing.
		responseData = new TaskOrderData();
		responseData.analyzerJson(GetJsonAttributeUtil.getJSONObject(json, "responseData"));
	}

	/**
	 * Reads in the same order writeToParcel writes: message, code, then the nested object.
	 * Changing either side alone misaligns every later field.
	 */
	public void readFromParcel(Parcel parcel) {
		responseMsg = parcel.readString();
		responseCode = parcel.readString();
		responseData = parcel.readParcelable(TaskOrderData.class.getClassLoader());
	}

	@Override
	public String toString() {

	   return " responseMsg=" + responseMsg + " responseCode=" + responseCode + " responseData=" + responseData.toString() + " ";
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(responseMsg);
		parcel.writeString(responseCode);
		// writeParcelable records the class name before the object, which is why readFromParcel
		// passes TaskOrderData's class loader to rebuild it. A null responseData is written as
		// null and read back as null.
		parcel.writeParcelable(responseData, 1);
	}

	public static final Creator<QueryTaskOrderNoBySecretCodeBean> CREATOR = new Creator<QueryTaskOrderNoBySecretCodeBean>() {
		@Override
		public QueryTaskOrderNoBySecretCodeBean createFromParcel(Parcel in) {
			return new QueryTaskOrderNoBySecretCodeBean(in);
		}

		@Override
		public QueryTaskOrderNoBySecretCodeBean[] newArray(int size) {
			return new QueryTaskOrderNoBySecretCodeBean[size];
		}
	};

	public QueryTaskOrderNoBySecretCodeBean(Parcel in) {
		readFromParcel(in);
	}

	public QueryTaskOrderNoBySecretCodeBean() {

	}
}
