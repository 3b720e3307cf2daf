package com.mivaro.mobile.paysdk.kernel.businessdelegate.model;

import com.mivaro.imengine.util.Status;

public class BusinessQueryResult {

    private Status status;
    private ValidateFaceElement validateFaceElement;
    private String statusTips;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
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
