package com.alibaba.wireless.service.user;

/**
 * The signed-in member's profile as the member service gives it.
 */
public class UserInfo {
    private final String addressCodePath;

    public UserInfo(String addressCodePath) {
        this.addressCodePath = addressCodePath;
    }

    /** The codes of the member's address regions, from the province down. */
    public String getAddressCodePath() {
        return addressCodePath;
    }
}
