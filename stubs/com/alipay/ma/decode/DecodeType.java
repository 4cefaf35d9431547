// Stand-in for the mPaaS MA decoder (com.alipay.ma.decode): which codes a decode looks for.
package com.alipay.ma.decode;

public enum DecodeType {
    QRCODE, BARCODE
}
