/*
 * Loads the business type tree, which has three levels, and turns it into nested
 * BusinessTypeLevel1, Level2 and Level3 lists. The request sends an empty parameter map. A
 * transport failure yields an entity that carries only the exception code. parse walks the "data"
 * array. Each node has "typeId", "typeName" and an optional "childNode" array holding the next
 * level. The first top-level node is marked as selected.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetBusinessTypeRspEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.BusinessTypeLevel1;
import com.mivaro.imengine.model.ext.BusinessTypeLevel2;
import com.mivaro.imengine.model.ext.BusinessTypeLevel3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：获取业务类型列表任务<br>
 */
public class HttpGetBusinessTypeListTask extends BaseHttpTask<GetBusinessTypeRspEntity> {

    @Override
    public Map<String, String> generateParameters() {
        // An empty map is returned, so the request carries no parameters.
        return new HashMap<>();
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_BUSINESS_TYPE_LIST;
    }

    @Override
    public GetBusinessTypeRspEntity onHttpException(HttpException e) {
        GetBusinessTypeRspEntity entity = new GetBusinessTypeRspEntity();
        // Only the status code is set here, so the reply code stays at whatever the entity starts
        // with.
        entity.setStatusCode(e.getExceptionCode());
        return entity;
    }

    @Override
    public GetBusinessTypeRspEntity parse(HttpResponse response) {
        String content = readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject == null) {
            return null;
        }
        /***********************  解析实体  ***********************/
        GetBusinessTypeRspEntity entity = new GetBusinessTypeRspEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONArray businessTypeLevel1Array = jsonObject.optJSONArray("data");
            if (businessTypeLevel1Array == null) {
                return entity;
            }
            List<BusinessTypeLevel1> businessTypeLevel1List = new ArrayList<>();
            BusinessTypeLevel1 businessTypeLevel1 = null;
            JSONObject businessTypeLevel1Json = null;
            // Any exception thrown while walking the tree is printed and then swallowed.
            // setBusinessTypeList is then never reached, so the entity comes back with code 0 and
            // no list, and every node built before the failure is lost.
            try {
                for (int i = 0; i < businessTypeLevel1Array.length(); i++) {
                    businessTypeLevel1 = new BusinessTypeLevel1();
                    businessTypeLevel1Json = businessTypeLevel1Array.optJSONObject(i);
                    businessTypeLevel1.setId(businessTypeLevel1Json.optString("typeId"));
                    businessTypeLevel1.setName(businessTypeLevel1Json.optString("typeName"));
                    //默认选中第一个
                    if (i == 0) {
                        businessTypeLevel1.setSelect(true);
                    }
                    JSONArray businessTypeLevel2Array = businessTypeLevel1Json.optJSONArray("childNode");
                    // "childNode" is optional at each level. When it is absent, the node's child
                    // list is left unset rather than set to an empty list.
                    if (businessTypeLevel2Array != null) {
                        List<BusinessTypeLevel2> businessTypeLevel2List = new ArrayList<>();
                        BusinessTypeLevel2 businessTypeLevel2 = null;
                        JSONObject businessTypeLevel2Json = null;
                        for (int j = 0; j < businessTypeLevel2Array.length(); j++) {
                            businessTypeLevel2 = new BusinessTypeLevel2();
                            businessTypeLevel2Json = businessTypeLevel2Array.optJSONObject(j);
                            businessTypeLevel2.setId(businessTypeLevel2Json.optString("typeId"));
                            businessTypeLevel2.setName(businessTypeLevel2Json.optString("typeName"));
                            JSONArray businessTypeLevel3Array = businessTypeLevel2Json.optJSONArray("childNode");
                            if (businessTypeLevel3Array != null) {
                                List<BusinessTypeLevel3> businessTypeLevel3List = new ArrayList<>();
                                BusinessTypeLevel3 businessTypeLevel3 = null;
                                JSONObject businessTypeLevel3Json = null;
                                // Level 3 nodes read only an id and a name; any "childNode" array
                                // below them is ignored, so the tree stops at three levels.
                                for (int k = 0; k < businessTypeLevel3Array.length(); k++) {
                                    businessTypeLevel3 = new BusinessTypeLevel3();
                                    businessTypeLevel3Json = businessTypeLevel3Array.optJSONObject(k);
                                    businessTypeLevel3.setId(businessTypeLevel3Json.optString("typeId"));
                                    businessTypeLevel3.setName(businessTypeLevel3Json.optString("typeName"));
                                    businessTypeLevel3List.add(businessTypeLevel3);
                                }
                                businessTypeLevel2.setBusinessTypeList(businessTypeLevel3List);
                            }
                            businessTypeLevel2List.add(businessTypeLevel2);
                        }
                        businessTypeLevel1.setBusinessTypeList(businessTypeLevel2List);
                    }
                    // A top-level node is added only after its whole subtree is built, and the
                    // server's order is kept at every level.
                    businessTypeLevel1List.add(businessTypeLevel1);
                }
                entity.setBusinessTypeList(businessTypeLevel1List);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A non-zero code is reported and the entity is returned with that code and no list.
            reportException(content);
        }
        return entity;
    }
}
