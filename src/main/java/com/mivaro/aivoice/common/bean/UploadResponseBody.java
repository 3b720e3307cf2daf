package com.mivaro.aivoice.common.bean;

/**
 * Reply to the invoke-info upload: status 200 on success, and the server's current engine version.
 */
public class UploadResponseBody {
    public int status;
    public String message;
    public String version;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
