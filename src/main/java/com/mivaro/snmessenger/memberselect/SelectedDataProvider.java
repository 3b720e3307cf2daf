/*
 * Declares read accessors for a selection: excluded jids, selected jids, and the selected staff as
 * an insertion-ordered map and as a list.
 */
package com.mivaro.snmessenger.memberselect;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public interface SelectedDataProvider {
    ArrayList<String> getExceptJids();

    HashSet<String> getSelectedJids();

    LinkedHashMap<String, SmallStaffBean> getSelectedStaffMap();

    ArrayList<SmallStaffBean> getSelectedStaffs();
}
