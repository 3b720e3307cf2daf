/*
 * Account-query reply model that adds identity and binding fields to the base status fields. Every
 * field is read from the top level of the JSON, with no responseData lookup and no Merchant. The
 * getters and setters give plain access to the same public fields, which callers may also read or
 * write directly.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

import com.mivaro.mobile.epa.authenticate.login.utils.JsonUtils;

import org.json.JSONObject;

public class QueryAccountModel extends BaseModel{
	
	public String activeFlag;			//帐户激活状态
	public String authFlag;				//帐户实名状态
	public String idType;				//证件类型
	public String idNo;					//证件号码
	public String name;					//姓名
	public String bindMobile;			//绑定手机号
	public String userNo;				//帐号
	
	/**
	 * Parsing happens inside the base constructor, which calls this class's setProperties
	 * override; failures are logged there, not thrown.
	 */
	public QueryAccountModel(JSONObject object) {
		super(object);
	}

	public QueryAccountModel() {}
	
	public String getActiveFlag() {
		return activeFlag;
	}

	public String getAuthFlag() {
		return authFlag;
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getIdType() {
		return idType;
	}

	public String getName() {
		return name;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setActiveFlag(String activeFlag) {
		this.activeFlag = activeFlag;
	}

	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	public void setBindMobile(String bindMobile) {
		this.bindMobile = bindMobile;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setProperties(JSONObject object) throws Exception{
		// The base call fills responseCode, responseMsg and the tickets; each following line reads
		// the key with the same name as its field.
		super.setProperties(object);
		this.activeFlag = JsonUtils.getString(object, "activeFlag");
		this.authFlag = JsonUtils.getString(object, "authFlag");
		this.idType = JsonUtils.getString(object, "idType");
		this.idNo = JsonUtils.getString(object, "idNo");
		this.name = JsonUtils.getString(object, "name");
		this.bindMobile = JsonUtils.getString(object, "bindMobile");
		this.userNo = JsonUtils.getString(object, "userNo");
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

}
