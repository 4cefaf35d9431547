// Stand-in for the mPaaS MA decoder (com.alipay.ma.common.result): the kind of a decoded code.
package com.alipay.ma.common.result;

public enum ResultMaType {
    QR, PRODUCT
}
