package com.mivaro.mobile.paysdk.kernel.businessdelegate.model;


public class BusinessQueryResult {

    private String status;
    private ValidateFaceElement validateFaceElement;
    private String statusTips;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ValidateFaceElement getValidateFaceElement() {
        return validateFaceElement;
    }

    public void setValidateFaceElement(ValidateFaceElement validateFaceElement) {
        this.validateFaceElement = validateFaceElement;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public void setStatusTips(String statusTips) {
        this.statusTips = statusTips;
    }
}
