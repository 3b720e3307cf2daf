/*
 * Callback for a search that lets the user pick an employee or an organization.
 */
package com.mivaro.snmessenger.organize.search;

import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;

public interface OrgSelectSearchCallBack extends OrgSearchCallBack {
    
    public void selectSearchEmp(UserEmployeeEntity emp);
    
    public void selectSearchOrg(UserOrganizeEntity org);
}
