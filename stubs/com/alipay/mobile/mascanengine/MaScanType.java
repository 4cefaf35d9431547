// Stand-in for the mPaaS scan engine (com.alipay.mobile.mascanengine): the kind of a decoded code,
// QR codes apart from product (1D) barcodes.
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    PRODUCT, QR
}
