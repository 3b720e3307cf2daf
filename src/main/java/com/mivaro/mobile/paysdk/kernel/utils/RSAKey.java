package com.mivaro.mobile.paysdk.kernel.utils;

public class RSAKey {

    private String prdPublicKey;
    private String prdPwdPublicKey;
    private String prdGfPublicKey;
    private String testPublicKey;
    private String testPwdPublicKey;
    private String testGfPublicKey;

    public String getPrdPublicKey() {
        return prdPublicKey;
    }

    public void setPrdPublicKey(String prdPublicKey) {
        this.prdPublicKey = prdPublicKey;
    }

    public String getPrdPwdPublicKey() {
        return prdPwdPublicKey;
    }

    public void setPrdPwdPublicKey(String prdPwdPublicKey) {
        this.prdPwdPublicKey = prdPwdPublicKey;
    }

    public String getPrdGfPublicKey() {
        return prdGfPublicKey;
    }

    public void setPrdGfPublicKey(String prdGfPublicKey) {
        this.prdGfPublicKey = prdGfPublicKey;
    }

    public String getTestPublicKey() {
        return testPublicKey;
    }

    public void setTestPublicKey(String testPublicKey) {
        this.testPublicKey = testPublicKey;
    }

    public String getTestPwdPublicKey() {
        return testPwdPublicKey;
    }

    public void setTestPwdPublicKey(String testPwdPublicKey) {
        this.testPwdPublicKey = testPwdPublicKey;
    }

    public String getTestGfPublicKey() {
        return testGfPublicKey;
    }

    public void setTestGfPublicKey(String testGfPublicKey) {
        this.testGfPublicKey = testGfPublicKey;
    }
}
