package com.alibaba.wireless.util.permission;

/**
 * The kinds of runtime permission that the JS bridge asks for. The auth type is the key under which
 * PermissionInfoUtils keeps the texts, the same string the plugins pass to MMCPermissionUtil
 * ("camera", "storage").
 */
public enum PermissionType {
    CAMERA("camera"),
    PHOTO("storage"),
    LBS("location"),
    LBSSERVICE("locationService"),
    MICROPHONE("audio");

    private final String authType;

    PermissionType(String authType) {
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }
}
