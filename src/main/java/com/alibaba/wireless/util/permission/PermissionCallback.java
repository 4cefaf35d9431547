/*
 * Callback reporting whether a permission request was granted.
 */
package com.alibaba.wireless.util.permission;

public interface PermissionCallback {
    /**
     * 授权
     */
    void onGranted();

    /**
     * 拒绝
     */
    void onDenied();
}
