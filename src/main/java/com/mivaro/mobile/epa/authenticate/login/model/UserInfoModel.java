/*
 * Adds no fields or parsing to BaseModel, so it carries only the base status and ticket values.
 */
package com.mivaro.mobile.epa.authenticate.login.model;

public class UserInfoModel extends BaseModel {
	
}
