/*
 * Resolves an employee's detail record. It prefers a jid-based GetEmployeeDetail request and falls
 * back to a detail-mode employee search keyed by card ID when no jid is given.
 */
package com.mivaro.snmessenger.iq.vcard;

import android.text.TextUtils;

import com.mivaro.snmessenger.http.GetEmployeeDetail;
import com.mivaro.snmessenger.http.SearchSuningUserByHttpTemplate;
import com.mivaro.snmessenger.obj.EmployeeData;
import com.mivaro.snmessenger.search.SearchFrdResult;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.List;

public class GetVCard {
    private static final String TAG = GetVCard.class.getSimpleName();

    private GetVCard() {}
    
    public static EmployeeData getUserDetail(String jid) {
        EmployeeData data = null;
        if (TextUtils.isEmpty(jid)) {
            return data;
        }
        
        GetEmployeeDetail getDetail = new GetEmployeeDetail(jid);
        // Returns whatever GetEmployeeDetail yields for the jid.
        data = getDetail.getResponseData();
        return data;
    }
    
    /**
     * Falls back to a search by cardID when jid is empty.
     */
    public static EmployeeData getUserDetail(String jid, String cardID) {
        if(TextUtils.isEmpty(jid)) {
            if(TextUtils.isEmpty(cardID)) {
                return null;
            }else {
                // For a current user whose jid starts with "sn", this calls the jid variant with
                // the empty jid, which returns null at once.
                if(UserUtils.currentUserJID().startsWith("sn")) {
                    return getUserDetail(jid);
                }else {
                    SearchSuningUserByHttpTemplate searchFriend = new SearchSuningUserByHttpTemplate(cardID, true);
                    List<SearchFrdResult> resultList = searchFriend.getResult();
                    // Only an exact single match is accepted; zero or several results give null.
                    // The search may be served from the seven-day local cache.
                    if(resultList != null && 1 == resultList.size()) {
                        SearchFrdResult sr = resultList.get(0);
                        return new EmployeeData(sr.getCardID(), sr.getName(), sr.getDepartment(), sr.getDuty(), 
                                sr.getMobile(), sr.getJid(), sr.getExtension(), sr.getEmail(), "", "");
                    }
                    return null;
                }
            }
        }else {
            return getUserDetail(jid);
        }
    }
}
