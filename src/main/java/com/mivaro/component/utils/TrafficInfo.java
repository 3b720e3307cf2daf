package com.mivaro.component.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * 应用流量统计的Info
 */
public class TrafficInfo {

    // 应用名称
    public String appname;
    // 上传流量(Byte)
    public long tx;
    // 下载流量(Byte)
    public long rx;
    // APP包名
    public String packname;
    // 下载流量(MB)
    public long downloadMB;
    // 上传流量(MB)
    public long uploadMB;
    // APP图标
    public Drawable icon;

    public String getAppname() {
        return appname;
    }

    public long getDownloadMB() {
        return downloadMB;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackname() {
        return packname;
    }

    public long getRx() {
        return rx;
    }

    public long getTx() {
        return tx;
    }

    public long getUploadMB() {
        return uploadMB;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public void setRx(long rx) {
        this.rx = rx;
        // Keeps downloadMB in step with rx as whole MB rounded down (shift by 20 bits), e.g.
        // 3,000,000 bytes gives 2; assigning rx directly leaves it stale.
        downloadMB = rx >> 10 >> 10;
        // For negative rx the shift rounds down but division rounds toward zero, so -1 logs -1 and
        // 0.
        Log.i("LCHD", "下载MB = " + downloadMB + "    " + rx / 1024 / 1024);
    }

    public void setTx(long tx) {
        this.tx = tx;
        // Same conversion as setRx, from tx into uploadMB.
        uploadMB = tx >> 10 >> 10;
        Log.i("LCHD", "上传MB = " + uploadMB + "    " + tx / 1024 / 1024);
    }

}
