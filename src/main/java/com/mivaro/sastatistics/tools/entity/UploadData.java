/*
 * Packages one upload: a data type code, a SysData and two lists of AbsBizData.Info named for
 * memory and disk. Each constructor copies the given items into the object's own ArrayLists, so
 * later changes to the caller's lists do not reach this object. The getters, however, hand out
 * those owned lists directly. getAllBiz builds a fresh combined list with the memory items first.
 */
package com.mivaro.sastatistics.tools.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传实体
 */

public class UploadData {
    public SysData sysData;
    public int dataType;
    public List<AbsBizData.Info> memoryBizInfoList = new ArrayList<AbsBizData.Info>();
    public List<AbsBizData.Info> diskBizInfoList = new ArrayList<AbsBizData.Info>();

    /**
     * A null list is skipped and leaves the matching list empty. The list is copied, but the
     * elements themselves are shared.
     */
    public UploadData(int dataType, SysData sysData, List<AbsBizData.Info> memoryBizInfoList, List<AbsBizData.Info> diskBizInfoList) {
        this.dataType = dataType;
        this.sysData = sysData;
        if (memoryBizInfoList != null) {
            this.memoryBizInfoList.addAll(memoryBizInfoList);
        }
        if (diskBizInfoList != null) {
            this.diskBizInfoList.addAll(diskBizInfoList);
        }
    }

    /**
     * A single info goes to the memory list, and the disk list stays empty; a null info leaves
     * both empty.
     */
    public UploadData(int dataType, SysData sysData, AbsBizData.Info bizInfo) {
        this.dataType = dataType;
        this.sysData = sysData;
        if (bizInfo != null) {
            this.memoryBizInfoList.add(bizInfo);
        }
    }

    /**
     * Takes the type and both lists from bizData, so bizData must not be null.
     */
    public UploadData(SysData sysData, AbsBizData bizData) {
        this.sysData = sysData;
        this.dataType = bizData.getType();
        this.memoryBizInfoList.addAll(bizData.getMemoryBizInfoList());
        this.diskBizInfoList.addAll(bizData.getDiskBizInfoList());
    }

    /**
     * Each call returns a new list. For two memory items and one disk item it holds three, the
     * memory ones first.
     */
    public List<AbsBizData.Info> getAllBiz() {
        List<AbsBizData.Info> infoList = new ArrayList<AbsBizData.Info>();
        infoList.addAll(memoryBizInfoList);
        infoList.addAll(diskBizInfoList);
        return infoList;
    }

    /**
     * Returns the owned list, so edits by the caller change this upload.
     */
    public List<AbsBizData.Info> getDiskBizInfoList() {
        return diskBizInfoList;
    }

    public List<AbsBizData.Info> getMemoryBizInfoList() {
        return memoryBizInfoList;
    }

    public SysData getSysData() {
        return sysData;
    }

    public int getType() {
        return dataType;
    }
}
