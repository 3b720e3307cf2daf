/*
 * Parses one page of a red packet detail list. setProperties first lets EPABean handle the object,
 * then reads the page counters and query time and turns each object in chargeList into a
 * NewRedPacketDetailItemBean appended to detailList.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRedPacketDetailBean extends EPABean {
    //查询时间
    public String queryTime;
    // 总数
    public int detailTotal;
    //当前页
    public int curPage;
    //总页数
    public int totalPage;

    //明细列表对象
    public ArrayList<NewRedPacketDetailItemBean> detailList;

    public NewRedPacketDetailBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void setProperties(JSONObject jsonObj) throws JSONException {
        super.setProperties(jsonObj);
        if(jsonObj == null) {
            return;
        }
        // Counters are reset before parsing so that unparsable values end up as 0 rather than
        // keeping old numbers.
        detailTotal = 0;
        curPage = 0;
        totalPage = 0;
        queryTime = "";

        String countStr = jsonObj.optString("count");
        String pageStr = jsonObj.optString("page");
        String totalPageStr = jsonObj.optString("totalPage");
        queryTime = jsonObj.optString("queryTime");
        // All three parses share one try, so a failure stops the rest; for example count "12" and
        // page "x" give detailTotal 12 with curPage and totalPage left at 0.
        try {
            detailTotal = Integer.parseInt(countStr);
            curPage = Integer.parseInt(pageStr);
            totalPage = Integer.parseInt(totalPageStr);
        }catch (NumberFormatException exp) {
        }
        //chargeList
        JSONArray jsonArray = jsonObj.optJSONArray("chargeList");
        if(jsonArray != null && jsonArray.length() > 0) {
            // The list is created on first use and only appended to, so calling setProperties
            // again adds to the old items; it stays null when chargeList is missing or empty.
            if (detailList == null){
                detailList = new ArrayList<NewRedPacketDetailItemBean>();
            }
            int length = jsonArray.length();
            JSONObject json = null;
            NewRedPacketDetailItemBean itemBean = null;
            for(int i = 0; i < length; i++) {
                json = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if(json != null){
                    itemBean = new NewRedPacketDetailItemBean(json);
                    detailList.add(itemBean);
                }
            }
        }
    }
}
