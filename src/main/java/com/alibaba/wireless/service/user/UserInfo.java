package com.alibaba.wireless.service.user;

/**
 * A member's profile as AliMemberService hands it out.
 */
public class UserInfo {
    private String addressCodePath;

    public String getAddressCodePath() {
        return addressCodePath;
    }
}
