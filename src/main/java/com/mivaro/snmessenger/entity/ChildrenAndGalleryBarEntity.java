/*
 * Pairs a GetOrgAndEmpEntity with a list of UserOrganizeEntity. Both are fixed at construction and
 * exposed only through getters.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.entity.http.GetOrgAndEmpEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;

import java.util.List;

/**
 * 群组：人事树及底部滑动条实体
 */
public class ChildrenAndGalleryBarEntity {
    private GetOrgAndEmpEntity mGetOrgAndEmpEntity;
    private List<UserOrganizeEntity> mList;

    public ChildrenAndGalleryBarEntity(GetOrgAndEmpEntity getOrgAndEmpEntity, List<UserOrganizeEntity> list) {
        mGetOrgAndEmpEntity = getOrgAndEmpEntity;
        mList = list;
    }

    public List<UserOrganizeEntity> getGalleryList() {
        // Returns the same list reference passed to the constructor, so any change made through it
        // is seen by every holder.
        return mList;
    }

    public GetOrgAndEmpEntity getOrgAndEmpEntity() {
        return mGetOrgAndEmpEntity;
    }
}
