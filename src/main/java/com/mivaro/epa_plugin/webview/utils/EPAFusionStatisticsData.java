/*
 * Holds analytics tagging data for a page: up to seven layer strings stored as SparseArray entries
 * keyed 1 to 7, plus plain fields for page name, layer path, shop id, URL and a test code. Callers
 * fill it through the setters and then read normalized values. getPageLayerData prefers the
 * explicit layerPageName and otherwise joins the seven layers with "-", while getExtMap supplies
 * extra key/value pairs. Several getters rewrite their field in place while normalizing, so later
 * reads see the converted value.
 */
package com.mivaro.epa_plugin.webview.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class EPAFusionStatisticsData extends SparseArray<String> {
    
    /**
     * 测试用
     */
    public String testCode;
    /**
     * 上层埋点：页面id
     */
    public String pageName;
    /**
     * 上层埋点：全部层级的信息
     */
    public String layerPageName;
    /**
     * 商铺id
     */
    public String poiId;
    /**
     * 页面url
     */
    public String pageUrl;

    public EPAFusionStatisticsData() {
    }

    /**
     * The map always contains sdk_nm, but poiid is added only when poiId is non-empty, so callers
     * cannot rely on that key.
     */
    public Map<String, String> getExtMap() {
        Map<String, String> extMap = new HashMap<String, String>();
        extMap.put("sdk_nm", "rhqb");

        if (!TextUtils.isEmpty(poiId)) {
            extMap.put("poiid", poiId);
        }

        return extMap;
    }

    /**
     * Returns null when no value was stored for this id, which getPageLayerData treats as empty.
     */
    public String getLayer(int id) {
        return get(id);  
    }
    
    public String getLayer1() {
        return getLayer(1);  
    }
    
    public String getLayer2() {
        return getLayer(2);  
    }
    
    public String getLayer3() {
        return getLayer(3);  
    }
    
    public String getLayer4() {
        return getLayer(4);  
    }
    
    public String getLayer5() {
        return getLayer(5);  
    }
    
    public String getLayer6() {
        return getLayer(6);  
    }
    
    public String getLayer7() {
        return getLayer(7);  
    }

    public String getLayerPageName() {
        if (!TextUtils.isEmpty(layerPageName)) {

            // Overwrites the field itself, so "a|b\tc" becomes "a/b/c" for every later reader; the
            // pipe is escaped because replaceAll takes a regex.
            layerPageName = layerPageName.replaceAll("\t", "/");
            layerPageName = layerPageName.replaceAll("\\|", "/");
            return layerPageName;
        }
        return "";
    }

    public String getPageLayerData() {

        if (!TextUtils.isEmpty(layerPageName)) {

            layerPageName = layerPageName.replaceAll("\t", "/");
            layerPageName = layerPageName.replaceAll("\\|", "/");
            return layerPageName;
        }
        // For example, layer1 "a", layer4 "x-y|z" and the others unset give
        // "a-null-null/null-x/y/z-null-null-null": seven segments, with "-" only between them.
        StringBuffer layerBuff = new StringBuffer(32);
        String tempLayer;
        for (int i = 1; i < 8; i++) {
            tempLayer = this.getLayer(i);
            if (TextUtils.isEmpty(tempLayer)) {
                if (i == 3) { // 第三层为空时，传null/null
                    tempLayer = "null" + "/" + "null";
                } else {
                    tempLayer = "null";
                }
            }
            // Dashes inside layer 4 become "/" so they are not mistaken for the segment separator.
            if (4 == i) {
                tempLayer = tempLayer.replaceAll("-", "/");
            }
            // 第三层和第四层中的\t或|替换成'/'
            if (3 == i ||4 == i) {
                tempLayer = tempLayer.replaceAll("\t", "/");
                tempLayer = tempLayer.replaceAll("\\|", "/");
            }
            layerBuff.append(tempLayer);
            if (i < 7) {
                layerBuff.append("-");
            }
        }
        return layerBuff.toString();
    }

    public String getPageName() {
        return TextUtils.isEmpty(pageName) ? "" : pageName;
    }

    public String getPageUrl() {
        if (!TextUtils.isEmpty(pageUrl)) {
            // Rewrites pageUrl itself, turning every "-" into "/".
            pageUrl = pageUrl.replaceAll("-", "/");
            return pageUrl;
        }
        return "";
    }

    public String getTestCode() {
        return TextUtils.isEmpty(testCode) ? "" : testCode;
    }

    /**
     * Ids outside 1 to 7 are stored, but getPageLayerData never reads them.
     */
    public void setLayer(int id, String value) {
        put(id, value);  
    }
    
    public void setLayer1(String value) {
        setLayer(1, value);  
    }
    
    public void setLayer2(String value) {
        setLayer(2, value);  
    }
    
    public void setLayer3(String value) {
        setLayer(3, value);  
    }
    
    public void setLayer4(String value) {
        setLayer(4, value);  
    }
    
    public void setLayer5(String value) {
        setLayer(5, value);  
    }
    
    public void setLayer6(String value) {
        setLayer(6, value);  
    }
    
    public void setLayer7(String value) {
        setLayer(7, value);  
    }

    public void setLayerPageName(String layerPageName) {
        this.layerPageName = layerPageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setTestCode(String testCode) {
        this.testCode = testCode;
    }

    /**
     * Uses SparseArray's output, which lists only the layer entries and none of the fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
