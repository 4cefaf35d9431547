// Stand-in for the mPaaS MA decoder (com.alipay.ma.decode): one decoded code.
package com.alipay.ma.decode;

import com.alipay.ma.common.result.ResultMaType;

public class DecodeResult {
    public ResultMaType resultMaType;
    public String strCode;
}
