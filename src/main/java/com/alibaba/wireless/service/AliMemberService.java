package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.user.UserInfo;

/**
 * The member service that ServiceManager hands out: the signed-in member's profile.
 */
public interface AliMemberService extends Service {
    UserInfo getUserInfo();
}
