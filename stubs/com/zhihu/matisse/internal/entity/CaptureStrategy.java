/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse; no registry serves it). Where captured media is stored: public or not, and the FileProvider authority.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
