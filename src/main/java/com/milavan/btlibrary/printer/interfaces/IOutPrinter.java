/*
 * Declares the printer API used by callers: text-style and color constants, serial number and
 * firmware queries, page setup, drawing primitives, printing, status, read timeout, configuration,
 * a print listener and firmware update. Implementations such as ZicoxNewPrinter turn each call
 * into device commands written over their connection. That implementation expects setPage first,
 * then draw calls, then print, which reports its result to the listener.
 */
package com.milavan.btlibrary.printer.interfaces;

import android.graphics.Bitmap;

import com.milavan.btlibrary.interfaces.PrintListener;
import com.milavan.btlibrary.printer.PrinterConfig;

import java.io.File;

/**
    对外打印接口
*/

public interface IOutPrinter {
    /**
     * Each style is a separate bit, so combinations are sums: bold plus underline is 5 and all
     * three are 7; implementations switch on these sums.
     */
    public static final int STYLE_NO = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINE = 4;

    /**
     * Unlike WHITE, BLACK is not final, so its value can be reassigned at runtime.
     */
    public static int CNC_BLUETOOTH_PRINT_COLOR_BLACK = 0;
    public static final int CNC_BLUETOOTH_PRINT_COLOR_WHITE = 1;

    /**
     * 获取打印机序列号
     */
    String getSN();

    /**
     * 获取固件版本号
     */
    String getFirmwareVersion();

    /**
     * 初始化
     */
    boolean init();

    /**
     * ZicoxNewPrinter treats the third argument as a rotation; any nonzero value makes print send
     * its rotated-print command.
     */
    void setPage(int pageHeight, int pageWidth, int align);

    /**
     * 绘制文字
     */
    void drawText(String text, int layer, int startX, int startY, int textHeight, int textStyle, int orientation);

    /**
     * 绘制矩形
     */
    void drawRect(int layer, int startX, int startY, int endX, int endY, int endY2);

    /**
     * 绘制线段
     */
    void drawLine(int layer, int startX, int startY, int endX, int endY, int endY2);


    /**
     * 绘制条形码
     */
    void drawBarCode(String text, int layer, int startX,
                     int startY,int codeWidth, int codeType, int drawText);

    /**
     * 绘制填充矩形
     */
    void drawRectFill(int layer, int xBeg, int yBeg, int xEnd, int yEnd);

    /**
     * 绘制虚线
     */
    void drawDashLine(int layer, int startX, int startY, int endX, int endY, int lineWidth, int dashLength, int gap);

    /**
     * 绘制二维码
     */
    void drawQRCode(String text, int startX,
                           int startY, int qrcodeWidth, int top, int left, int right);

    /**
     * 绘制位图
     */
    void drawImage(Bitmap map, int x, int y);

    /**
     * 绘制缩放到指定宽高的位图
     */
    void drawImage(Bitmap map, int x, int y, int width, int height);

    /**
     * 按灰度阈值绘制位图
     */
    void drawImage(Bitmap bitmap, int offsetx, int offsety, int threshold);

    /**
     * 切到下一张纸
     */
    void feedToNextLabel();

    /**
     * 打印
     */
    void print();


    int getPrintStatus();

    /**
     * 设置读超时时间
     */
    void setReadTimeOut(int readTimeOut);

    /**
     * 打印多张
     */
    void print(int printNun);

    void setPrintConfig(PrinterConfig printConfig);

    /**
     * 设置打印监听
     */
    void setPrintListener(PrintListener printListener);

    /**
     * 升级固件
     *
     * @param file         固件文件
     * @param updateProgress 进度监听
     */
    void updateFirmware(File file, IUpdateProgress updateProgress);



}
