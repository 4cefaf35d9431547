package com.alibaba.wireless.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.common.kv.KVPreferences;
import com.alibaba.wireless.service.user.UserInfo;

/**
 * AliMemberService over KV storage: the address code that web pages report for the member
 * (IAccountHandler.updateAddressCode); no profile until one is reported.
 */
public class KVMemberService implements AliMemberService {
    public static final String SP_KEY_ADDRESS_CODE = "sp_key_addressCode";

    @Override
    public UserInfo getUserInfo() {
        String addressCode = KVPreferences.get(SP_KEY_ADDRESS_CODE, "");
        return TextUtils.isEmpty(addressCode) ? null : new UserInfo(addressCode);
    }

    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destory() {
    }
}
