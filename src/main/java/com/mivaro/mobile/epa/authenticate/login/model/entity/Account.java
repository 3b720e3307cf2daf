/*
 * Plain holder of bound-account fields that share names with keys CheckBindLoginModel reads; it
 * has no parsing of its own.
 */
package com.mivaro.mobile.epa.authenticate.login.model.entity;

// 绑定账户
public class Account {

    public String activeFlag;
    public String userAlias;
    public String bindMobile;
    public String certType;
    public boolean accountExist;
}
