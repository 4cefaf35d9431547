/*
 * Public mutable fields with defaults. SocketService.getPrinter hands the object to each new
 * driver through setPrintConfig and skips that call when the config is null.
 */
package com.milavan.btlibrary.printer;

/**
 * 一次打印的配置。templateType 为排版基准：0 为 40 宽模板，1 为 60，2 为 72（按打印机点数），
 * 驱动按 72 / 基准 缩放坐标；printId 小于 0 时不带任务号打印；ts_* 为特殊排版（SF-、SF1-、SF2- 前缀文字）的字号。
 */
public class PrinterConfig {
    /**
     * The default of 1 selects the 60 base, so coordinates scale by 72 / 60 = 1.2; for example, x
     * 100 becomes 120.
     */
    public int templateType = 1;
    public int printId = -1;
    public boolean isPrintLogo;

    public int ts_sf = 26;
    public int ts_sf_letter = 16;
    public int ts_sf1_center_40 = 12;
    public int ts_sf1_left_40 = 16;
    public int ts_sf2_center_40 = 38;
    public int ts_sf2_left_40 = 50;

    @Override
    public String toString() {
        return "PrinterConfig{templateType=" + templateType + ", printId=" + printId
                + ", isPrintLogo=" + isPrintLogo + ", ts_sf=" + ts_sf + ", ts_sf_letter=" + ts_sf_letter
                + ", ts_sf1_center_40=" + ts_sf1_center_40 + ", ts_sf1_left_40=" + ts_sf1_left_40
                + ", ts_sf2_center_40=" + ts_sf2_center_40 + ", ts_sf2_left_40=" + ts_sf2_left_40 + "}";
    }
}
