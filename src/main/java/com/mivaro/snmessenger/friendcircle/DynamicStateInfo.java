/*
 * Holds one page of circle posts together with a cover id. The setters keep the passed list
 * reference as it is and do not copy it.
 */
package com.mivaro.snmessenger.friendcircle;

import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;

public class DynamicStateInfo  {

    private String mCoverId;
	
	
    private ArrayList<DynamicStateBx> mList;
    
	public ArrayList<DynamicStateBx> getDynamicStateList() {
		return mList;
	}

	public void setDynamicStateList(ArrayList<DynamicStateBx> resultList) {
		this.mList = resultList;
	}
	
	public String getDynamicStateCoverId() {
		return mCoverId;
	}

	public void setDynamicStateCoverId(String resultCover) {
		this.mCoverId = resultCover;
	}
}
