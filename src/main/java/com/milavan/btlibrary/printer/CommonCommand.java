/*
 * Holds string constants only, with no behavior. The first six are command keywords. The rest are
 * symbology names, ordered CODE128 through I2OF5 to match the 0 to 8 type numbers; QrPrinter
 * writes its own names instead, such as CODA and 25.
 */
package com.milavan.btlibrary.printer;

/**
 * CPCL 指令名与一维码类型名。
 */
public class CommonCommand {
    public static final String TEXT = "TEXT";
    public static final String TEXT90 = "TEXT90";
    public static final String TEXT180 = "TEXT180";
    public static final String TEXT270 = "TEXT270";

    public static final String BARCODE = "BARCODE";
    public static final String VBARCODE = "VBARCODE";

    public static final String CODE128 = "128";
    public static final String CODE39 = "39";
    public static final String CODE93 = "93";
    public static final String CODABAR = "CODABAR";
    public static final String EAN8 = "EAN8";
    public static final String EAN13 = "EAN13";
    public static final String UPCA = "UPCA";
    public static final String UPCE = "UPCE";
    public static final String I2OF5 = "I2OF5";
}
