package com.mivaro.mobile.epa.NetworkKits.net.basic;

/**
 * Where a request comes from, for the operation monitor: the business module, the page code and
 * the page name.
 */
public class UomBean {
    public String moduleName;
    public String pageCode;
    public String pageName;

    public UomBean(String moduleName, String pageCode, String pageName) {
        this.moduleName = moduleName;
        this.pageCode = pageCode;
        this.pageName = pageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public String toString() {
        return moduleName + "/" + pageCode + "/" + pageName;
    }
}
