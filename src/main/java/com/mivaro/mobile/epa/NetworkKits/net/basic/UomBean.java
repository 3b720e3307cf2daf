package com.mivaro.mobile.epa.NetworkKits.net.basic;

/**
 * Where a request comes from, for the operation monitor: the product (business module), the page
 * id and the screen's name.
 */
public class UomBean {
    public String productId;
    public String pageId;
    public String activityName;

    public UomBean(String productId, String pageId, String activityName) {
        this.productId = productId;
        this.pageId = pageId;
        this.activityName = activityName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public String toString() {
        return productId + "/" + pageId + "/" + activityName;
    }
}
