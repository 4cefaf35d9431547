package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.user.UserInfo;

/**
 * The signed-in member's profile.
 */
public interface AliMemberService extends Service {
    /**
     * Null while nobody is signed in or the profile is not known.
     */
    UserInfo getUserInfo();
}
