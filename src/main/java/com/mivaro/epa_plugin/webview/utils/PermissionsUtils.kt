/*
 * Checks and requests runtime permissions in fixed groups: camera with storage, storage alone,
 * contacts, coarse location and phone state. A group check passes only when every permission in it
 * is granted. Requests go through the fragment's host activity, so results come back to that
 * activity's onRequestPermissionsResult with the given request code.
 */
package com.mivaro.epa_plugin.webview.utils

import android.Manifest
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsUtils {
    /**
     * Camera checks and requests also cover both storage permissions. A denied storage permission
     * therefore makes checkCameraPermissions false even when the camera is granted.
     */
    private val cameraAndStoragePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private val contactsPermissions = arrayOf(
        Manifest.permission.READ_CONTACTS
    )
    /**
     * 定位权限数组
     */
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Stops at the first missing permission, and an empty array returns true.
     */
    private fun areAllPermissionsGranted(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false
            }
        }
        return true
    }

    private fun requestPermissions(fragment: Fragment, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(fragment.activity, permissions, requestCode)
    }

    /**
     * True only when camera, read storage and write storage are all granted.
     */
    fun checkCameraPermissions(context: Context): Boolean {
        return areAllPermissionsGranted(context, cameraAndStoragePermissions)
    }

    fun checkContactsPermissions(context: Context): Boolean {
        return areAllPermissionsGranted(context, contactsPermissions)
    }

    /**
     * 检查定位所要的权限
     */
    fun checkLocationPermission(context: Context): Boolean {
        return areAllPermissionsGranted(context, locationPermissions)
    }

    /**
     * 检查获取手机状态的权限
     * 权限释意
     * READ_PHONE_STATE 手机IMEI等
     */
    fun checkPhoneStatePermission(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * 检查存储权限
     */
    fun checkStoragePermissions(context: Context): Boolean {
        return areAllPermissionsGranted(context, storagePermissions)
    }

    fun requestCameraPermissions(fragment: Fragment, requestCode: Int) {
        requestPermissions(fragment, cameraAndStoragePermissions, requestCode)
    }

    fun requestContactsPermissions(fragment: Fragment, requestCode: Int) {
        requestPermissions(fragment, contactsPermissions, requestCode)
    }

    /**
     * Uses the fixed request code 113, so the result handler must match that value.
     */
    fun requestStoragePermissions(fragment: Fragment) {
        requestPermissions(fragment, storagePermissions, 113)
    }
}
