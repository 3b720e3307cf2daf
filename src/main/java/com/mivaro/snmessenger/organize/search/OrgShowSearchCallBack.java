/*
 * Callback for a search that can expand an organization.
 */
package com.mivaro.snmessenger.organize.search;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;

public interface OrgShowSearchCallBack extends OrgSearchCallBack {
    public void expandSearchOrg(UserOrganizeEntity org);
}
