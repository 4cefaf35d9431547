package com.milavan.btlibrary;

/**
 * 蓝牙打印常量
 */
public class BluetoothConstant {
    /**
     * 默认扫描过滤支持的打印机名称前缀，即 PrinterInitializer 注册了驱动的型号。
     */
    public static final String[] SUPPORT_BLUETOOTH_DEVICES = {
            "QR-386", "QR380", "HM-E200", "HM300-M2", "HM-A300", "WYH888", "JLP352",
            "ZTO588", "ZTO688", "XT423", "NYD", "CS2", "CS3", "BTP",
            "XP-P323B", "XP-P3301B", "XP1-XY", "XP1-KM"
    };
}
