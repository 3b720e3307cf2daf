package com.mivaro.snmessenger;

/**
 * 请求权限
 */
public interface IRequestPermission {

    /**
     * 请求 弹出系统框
     * 
     * @param permissions 权限集合
     * @param permissionResultAction 权限处理回调函数
     */
    void requestPermissionsIfNecessary(String[] permissions, PermissionResultAction permissionResultAction);

    /**
     * 请求 弹出系统框
     * 
     * @param runMode 运行模式
     * @param permissions 权限集合
     * @param permissionResultAction 权限处理回调函数
     */
    void requestPermissionsIfNecessary(int runMode, String[] permissions,
            PermissionResultAction permissionResultAction);

    /**
     * 请求 悬浮窗权限
     * 
     * @param dialogMsg 对话框提示文字
     * @param permissionResultAction 权限处理回调函数
     */
    void requestOverlayPermission(String dialogMsg, PermissionResultAction permissionResultAction);

    /**
     * 请求 修改系统设置权限
     * 
     * @param permissionResultAction 权限处理回调函数
     */
    void requestWriteSettingsPermission(PermissionResultAction permissionResultAction);
}
