/*
 * Builds one label page for a Bluetooth label printer as text commands and sends it over the
 * socket held by AbsPrinter. setPage records the page size and rotation and empties every pending
 * queue, so it must be called before the draw calls for a page. Most draw methods only queue an
 * item in a per-kind list. The exception is drawRectFill, which appends command bytes to listData
 * at once. print() renders the queues in a fixed order into listData through add(), and
 * GetPageData wraps the result with a page header and a closing command in totalData. print() then
 * writes those bytes, asks for printer status and reports the outcome to mPrintListener.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.PrintLog;

import java.io.UnsupportedEncodingException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ZICOX_PRINTER USE
 */

public class ZicoxPrinter extends AbsPrinter {

    /**
     * Used only by GetPageData, in the PAGE-WIDTH line of the page header; pageHeight goes into
     * the header's first line.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Any nonzero value makes GetPageData end the page with ZPROTATE instead of PRINT.
     */
    private int _pagerotate;
    /**
     * Reused output buffer for a whole page. It is replaced by a larger array only when a page
     * needs more room, and it never shrinks, so only its first totalDataLen bytes are valid.
     */
    private byte[] totalData = new byte[128*1024];
    private int totalDataLen = 0;

    /**
     * Queued draw items are cleared only by setPage, not by print(), so a second print() without
     * setPage renders the same queued items again.
     */
    List<DrawTextItem> listDrawText = new ArrayList<DrawTextItem>();
    List<DrawLineItem> listDrawLine = new ArrayList<DrawLineItem>();
    List<DrawBarcode1DItem> listDrawBarcode1D = new ArrayList<DrawBarcode1DItem>();
    List<DrawBoxItem> listDrawBox = new ArrayList<DrawBoxItem>();
    /**
     * Holds command bytes appended by add(); listDataLen counts the valid bytes and is reset by
     * setPage and by GetPageData after each page is copied out.
     */
    private byte[] listData = new byte[128*1024];
    private int listDataLen = 0;

    List<DrawBarcodeQRcodeItem> listDrawBarcodeQRcode = new ArrayList<ZicoxPrinter.DrawBarcodeQRcodeItem>();
    List<DrawBitmapItem> listDrawBitmap = new ArrayList<DrawBitmapItem>();

    public ZicoxPrinter(BluetoothSocket socket) {
        super(socket);
    }

    /**
     * @param pageWidth  页宽度
     * @param pageHeight 页高度
     */
    @Override
    public void setPage(int pageWidth, int pageHeight, int pageRotate) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this._pagerotate = pageRotate;
        // Resetting listDataLen also discards any drawRectFill commands already appended for the
        // previous page.
        listDataLen = 0;
        totalDataLen = 0;
        listDrawText.clear();
        listDrawLine.clear();
        listDrawBox.clear();
        listDrawBarcode1D.clear();
        listDrawBitmap.clear();
        listDrawBarcodeQRcode.clear();
    }

    /**
     * Only records the text settings; no bytes are produced until print() calls realDrawText.
     */
    private void doDrawText(int x, int y, String text, int size, int Magn, int rotate, boolean bold, boolean reverse,
                           boolean undline) {
        DrawTextItem item = new DrawTextItem();
        item.text_x = x;
        item.text_y = y;
        item.text = text;
        item.fontSize = size;
        item.fontzoom = Magn;
        item.rotate = rotate;
        item.bold = bold;
        item.reverse = reverse;
        item.underline = undline;
        listDrawText.add(item);
    }



    @Override
    public void drawText(String str,int x, int y, int size, int width, int style, int orientation) {
        boolean undline;
        boolean bold;
        // Maps style codes to flags: 1 and 3 give bold, 4 and 6 give underline, 5 and 7 give both,
        // and any other value gives plain text.
        switch (style) {
        case 1:
        case 3:
            bold = true;
            undline = false;
            break;
        case 4:
        case 6:
            bold = false;
            undline = true;
            break;
        case 5:
        case 7:
            bold = true;
            undline = true;
            break;
        default:
            bold = false;
            undline = false;
            break;
        }
        // The width argument becomes the font size that realDrawText maps to a font and
        // magnification, while size is not used. Reverse is always false on this path, so the
        // INVERSE branch in realDrawText is not reached from drawText.
        doDrawText(x, y, str, width, 0, orientation, bold, false, undline);
    }



    @Override
    public void drawLine(int style,int x, int y, int lineWidth, int height, int weight) {
        // lineWidth and height are stored as the end point x1/y1 and are written verbatim into the
        // LINE command; style is not used.
        DrawLineItem drawLineItem = new DrawLineItem();
        drawLineItem.x0 = x;
        drawLineItem.y0 = y;
        drawLineItem.x1 = lineWidth;
        drawLineItem.y1 = height;
        drawLineItem.width = weight;
        listDrawLine.add(drawLineItem);
    }




    @Override
    public void drawBarCode(String str,int x, int y, int height, int lineWidth, int width, int orientation) {
        // The barcode type is always "128", and the width argument is not stored.
        DrawBarcode1DItem item = new DrawBarcode1DItem();
        item.type = "128";
        item.x = x;
        item.y = y;
        item.text = str;
        item.lineWidth = lineWidth;
        item.height = height;
        item.rotate = orientation;
        listDrawBarcode1D.add(item);
    }



    @Override
    public void drawRect(int style,int x, int y, int lineWidth, int height, int weight) {
        // As in drawLine, lineWidth and height become the BOX command's x1 and y1 fields, and
        // style is not used.
        DrawBoxItem drawBoxItem = new DrawBoxItem();
        drawBoxItem.x0 = x;
        drawBoxItem.y0 = y;
        drawBoxItem.x1 = lineWidth;
        drawBoxItem.y1 = height;
        drawBoxItem.width = weight;
        listDrawBox.add(drawBoxItem);
    }

    public void add(byte[] bytes) {
        // Grows to at least double the current size. For example, a 131072-byte buffer holding
        // 131000 bytes that receives 100 more becomes max(262144, 131100) = 262144 bytes.
        if (listDataLen + bytes.length > listData.length) {
            listData = Arrays.copyOf(listData, Math.max(listData.length * 2, listDataLen + bytes.length));
        }
        System.arraycopy(bytes, 0, listData, listDataLen, bytes.length);
        listDataLen += bytes.length;
    }




    @Override
    public void drawRectFill(int style, int x, int y, int width, int height) {
        // Appended at once rather than queued, so it lands ahead of every item that print()
        // renders later. The same y is used for both y fields, and height - y is the last field;
        // for example, y=10 and height=50 give 40.
        String erase = String.format(Locale.ENGLISH, "INVERSE-LINE %d %d %d %d %d\r\n", x, y, width, y, height
                - y);
        add(erase.getBytes());
    }





    @Override
    public void drawDashLine(int style, int x, int y, int lineWidth, int height, int weight, int off, int gap) {
        int xx;
        // Draws the dash as size-24 "-" text items every 16 dots from x up to lineWidth, raised 10
        // dots. For example, x=0 and lineWidth=40 give dashes at 0, 16 and 32, while lineWidth <=
        // x gives none. style, height, weight, off and gap are ignored.
        for (xx = 0; xx < lineWidth - x; xx += 16) {
            doDrawText(x + xx, y - 10, "-", 24, 0, 0, false, false, false);
        }
    }



    @Override
    public void drawQRCode(String str,int x, int y, int width, int style, int lineWidth, int orientation) {
        // Empty text or a width below 1 drops the QR code without any error.
        if (TextUtils.isEmpty(str) || width < 1) {
            return;
        }
        String err = "";
        switch (lineWidth) {
        case 0:
            err = "";
            break;
        case 1:
            err = "";
            break;
        case 2:
            err = "";
            break;
        default:
            err = "";
            break;
        }

        DrawBarcodeQRcodeItem item = new DrawBarcodeQRcodeItem();
        item.x = x;
        item.y = y;
        item.text = str;
        item.size = width;
        item.errLevel = err;
        item.rotate = orientation;
        listDrawBarcodeQRcode.add(item);

    }



    @Override
    public void drawImage(Bitmap bmp,int x, int y) {
        // A threshold of 128 means a pixel whose computed gray level is below 128 prints as a dot.
        drawImage(bmp,x, y, 128);
    }



    @Override
    public void drawImage(Bitmap bmp,int x,int y, int width, int height) {
        // The requested width and height are not applied; the bitmap is drawn at its own size with
        // threshold 128.
        drawImage(bmp,x, y);
    }

    /**
     * 将位图内容内容画到图形层
     *
     * @param x
     *            位图左上角的x坐标
     * @param y
     *            位图左上角的y坐标
     */


    @Override
    public void drawImage(Bitmap bmp,int x,int y, int threshold) {
        DrawBitmapItem item = new DrawBitmapItem();
        item.bmp = bmp;
        item.x = x;
        item.y = y;
        item.rotate = false;
        item.threshold = threshold;
        // Always true on this path, so realDrawBitmap emits only the rows up to
        // ImageUtils.getCropHeight; rotate is always false.
        item.needCrop = true;
        listDrawBitmap.add(item);
    }

    /**
     * 打印一页标签内容到打印机,并把打印机的指针移动到下一页开始位置
     *
     */


    @Override
    public void feedToNextLabel() {
        write(new byte[]{});
    }

    private void zp_printer_status_detect() {
        write(new byte[]{});
    }

    /**
     * 检查打印机状态
     *
     * @return 0 表示打印机正常， 1 表示打印机缺纸， 2 表示打印机开盖， <0 表示没有连接打印机
     */
    public int zp_printer_status_get(int waittimeout_ms) {

        // Returns -1 for an empty read, for a reply that does not start with the expected header
        // bytes, or for a reply too short to index, since the resulting exception is caught.
        int ret = -1;
        byte[] response = read(waittimeout_ms);
        if (CollectionUtils.isEmpty(response)) {
            return ret;
        }
        try {
            if (response[0] == 0x1d && response[1] == (byte) 0x99 && response[3] == (byte) 0xff) {
                int state = response[2];
                // Bit 0x02 is tested before bit 0x01, so a state byte of 0x03 returns 2.
                if ((state & 0x02) != 0x00) {
                    ret = 2;
                } else if ((state & 0x01) != 0x00) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    @Override
    public void print() {

        PrintLog.i("ZicoxPrinter", "print()");

        boolean rotate = false;
        if (_pagerotate != 0) {
            rotate = true;
        }
        // Items are emitted by kind in a fixed order: bitmaps, text, lines, boxes, 1D barcodes,
        // then QR codes. Later kinds therefore follow earlier ones in the byte stream whatever
        // order the draw calls were made in.
        _Bitmap(pageWidth, pageHeight);
        _text(pageWidth, pageHeight);
        _line(pageWidth, pageHeight);
        _box();
        _Barcode1D(pageWidth, pageHeight);
        _BarcodeQRcode(pageWidth, pageHeight);
        // The returned buffer can be longer than the page, so only totalDataLen bytes are written.
        byte d[] = GetPageData(rotate);
        write(d, 0, totalDataLen);
        zp_goto_mark_label(30);
        // The status request must go out before zp_printer_status_get reads the reply, which it
        // waits up to 8000 ms for.
        zp_printer_status_detect();  // 查询打印机状态
        int status = -1;
        status = zp_printer_status_get(8000);
        // Each status that zp_printer_status_get can return (-1, 0, 1 or 2) leads to exactly one
        // listener call, and mPrintListener is dereferenced for every one of them.
        if (status == -1) {
            mPrintListener.onPrintFail(-1);
        }
        if (status == 1) {
            mPrintListener.onPrintFail(1);
        }
        if (status == 2) {
            mPrintListener.onPrintFail(2);
        }
        if (status == 0) {
            mPrintListener.onPrintSuccess();
        }
    }



    /**
     * threshold is the gray cutoff below which a pixel becomes a dot; needCrop limits output to
     * ImageUtils.getCropHeight rows.
     */
    class DrawBitmapItem {
        Bitmap bmp;
        int x;
        int y;
        boolean rotate;
        int threshold;
        boolean needCrop = false;
    }

    private void _Bitmap(int h, int w) {
        for (int i = 0; i < listDrawBitmap.size(); i++) {
            DrawBitmapItem item = listDrawBitmap.get(i);
            realDrawBitmap(h, w, item);
        }
    }

    /**
     * 画位图
     *
     * @param x
     *            位图左上角的x坐标,单位是点
     * @param y
     *            位图左上角的y坐标,单位是点
     */



    private void realDrawBitmap(int PageWidth, int PageHeight, DrawBitmapItem item) {
        Bitmap bmp = item.bmp;
        int x = item.x;
        int y = item.y;
        boolean Rotation = item.rotate;
        int threshhold = item.threshold;


        String cmd = "";
        int Width;
        int Height;
        int ildata[];
        int widthBytes;
        int i, j;

        Width = bmp.getWidth();
        Height = bmp.getHeight();


        // Each row is packed to whole bytes; for example, a 100-pixel width needs 13 bytes, and
        // the last 4 bits of each row stay zero.
        widthBytes = (Width + 7) / 8;

        // Sized for the full bitmap because copyPixelsToBuffer copies every pixel, even when only
        // the cropped rows are converted afterwards.
        ildata = new int[Width * Height];
        cmd = "";

        if (item.needCrop) {
            // Cropping happens before breakdata is allocated, so the rows sent, and the row count
            // used in the command, both follow the cropped height.
            Height = ImageUtils.getCropHeight(bmp);
        }
        byte[] breakdata = new byte[widthBytes * Height];
        bmp.copyPixelsToBuffer(IntBuffer.wrap(ildata));
        for (i = 0; i < Height; i++) {
            for (j = 0; j < Width; j++) {
                int R, G, B;
                int color = ildata[j + i * Width];

                // Reads bits 0–7 as blue, 8–15 as green and 16–23 as red of each int copied from
                // the bitmap.
                B = (color >> 0) & 0xff;
                G = (color >> 8) & 0xff;
                R = (color >> 16) & 0xff;

                // Weighted gray with rounding: pure red (R=255) gives (7650 + 50) / 100 = 77,
                // which is below 128, so it prints as a dot.
                int gray = (R * 30 + G * 59 + B * 11 + 50) / 100;
                if (gray < threshhold) {
                    // Bits are packed most significant first; for example, pixel j=10 sets byte 1
                    // of its row with mask 0x80 >> 2 = 0x20.
                    breakdata[i * widthBytes + j / 8] |= (byte) (0x80 >> (j % 8));
                }
            }
        }

        if (!Rotation) {
            cmd = "";
        } else {
            cmd = "";
        }

        // The format arguments supply the bytes per row, the row count and the position, in that
        // order after the rotation string.
        cmd = String.format(Locale.ENGLISH, cmd, Rotation ? "" : "", widthBytes, Height, x, y);

        String strforamt = "";
        // Each packed byte becomes two text characters, its high nibble followed by its low
        // nibble, so the payload is twice breakdata.length characters long.
        for (int k = 0; k < breakdata.length; k++) {
            strforamt += ByteToString(breakdata[k]);
        }
        cmd += strforamt;
        cmd += "\r\n";

        add(cmd.getBytes());

    }

    private String ByteToString(byte b) {
        byte tmp[] = new byte[2];
        // Masking with 0x0f removes sign extension; for example, (byte)0xA5 is -91, -91 >> 4 is
        // -6, and -6 & 0x0f gives 10, with 5 as the low nibble.
        tmp[0] = (byte) (b >> 4 & 0x0f);
        tmp[1] = (byte) (b & 0x0f);
        String strTemp = IntToHex(tmp[0]) + IntToHex(tmp[1]);
        return strTemp;
    }

    private String IntToHex(byte intToChar) {
        char ch = 0;
        String temp = "";
        switch (intToChar) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            // Adding 0x30 turns a value from 0 to 9 into its ASCII digit; for example, 7 becomes
            // '7'.
            ch = (char) (intToChar + 0x30);
            temp = Character.toString(ch);
            break;
        case 10:
            temp = "";
            break;
        case 11:
            temp = "";
            break;
        case 12:
            temp = "";
            break;
        case 13:
            temp = "";
            break;
        case 14:
            temp = "";
            break;
        case 15:
            temp = "";
            break;
        // Values outside 0–15 cannot come from ByteToString's masked nibbles; they are logged
        // under the tag "long".
        default:
            temp = "";
            Log.d("long", "ch is error ");
            break;
        }
        return temp;
    }

    /**
     * fontzoom is stored but realDrawText does not read it; the font and magnification come from
     * fontSize alone.
     */
    class DrawTextItem {
        int text_x;
        int text_y;
        String text;
        int fontSize;
        int fontzoom;
        int rotate;
        boolean bold;
        boolean reverse;
        boolean underline;
    }

    private void _text(int h, int w) {
        for (int i = 0; i < listDrawText.size(); i++) {
            DrawTextItem item = listDrawText.get(i);
            realDrawText(h, w, item);
        }
    }

    /**
     * 写文字字符串
     */


    private void realDrawText(int PageWidth, int PageHeight, DrawTextItem item) {
        int x = item.text_x;
        int y = item.text_y;
        String text = item.text;
        int fontSize = item.fontSize;
        int Rotation = item.rotate;
        boolean Bold = item.bold;
        boolean Reverse = item.reverse;

        // Underline and bold are set explicitly for every item, so one item's settings do not
        // carry over to the next.
        if (item.underline) {
            String cmd = "UNDERLINE ON\r\n";
            add(cmd.getBytes());
        } else {
            String cmd = "UNDERLINE OFF\r\n";
            add(cmd.getBytes());
        }

        String fNum = "55";
        int cmdMagnLevel = 1;
        // A requested size is built from a base font plus a magnification level; for example, 48
        // gives font "24" at level 2 and 16 gives font "55" at level 0. Sizes not listed fall back
        // to font "55" at level 1.
        switch (fontSize) {
        case 16:
            fNum = "55";
            cmdMagnLevel = 0;
            break;
        case 20:
            fNum = "20";
            cmdMagnLevel = 0;
            break;
        case 24:
            fNum = "24";
            cmdMagnLevel = 0;
            break;
        case 28:
            fNum = "28";
            cmdMagnLevel = 0;
            break;

        case 32:
            fNum = "55";
            cmdMagnLevel = 2;
            break;
        case 40:
            fNum = "20";
            cmdMagnLevel = 2;
            break;
        case 48:
            fNum = "24";
            cmdMagnLevel = 2;
            break;
        case 56:
            fNum = "28";
            cmdMagnLevel = 2;
            break;

        case 64:
            fNum = "55";
            cmdMagnLevel = 4;

            break;

        case 72:
            fNum = "24";
            cmdMagnLevel = 3;
            break;

        case 84:
            fNum = "28";
            cmdMagnLevel = 3;
            break;
        case 96:
            fNum = "24";
            cmdMagnLevel = 4;
            break;
        default:
            break;
        }
        if (Bold) {
            String cmd = "SETBOLD 1\r\n";
            add(cmd.getBytes());
        } else {
            String cmd = "SETBOLD 0\r\n";
            add(cmd.getBytes());
        }
        String pattern = "";

        String Rotate = "";
        switch (Rotation) {
        case 0:
            Rotate = "";
            break;
        case 90:
            Rotate = "";
            break;
        case 180:
            Rotate = "";
            break;
        case 270:
            Rotate = "";
            break;
        }
        String cmd = "SETMAG %d %d \r\n";
        // The same level is used for both axes, so magnified text is scaled evenly.
        cmd = String.format(Locale.ENGLISH, cmd, cmdMagnLevel, cmdMagnLevel);
        add(cmd.getBytes());

        cmd = String.format(Locale.ENGLISH, pattern, Rotate, fNum, "0", x, y, text);

        byte[] buf = null;
        try {
            buf = cmd.getBytes("");
        } catch (UnsupportedEncodingException e) {
        }
        // If encoding fails, buf stays null and only the text command is skipped; the underline,
        // bold and magnification commands already appended remain.
        if (buf != null) {
            add(buf);
        }

        if (Reverse) {

            byte[] buff = null;
            int dist = 0;
            try {
                buff = text.getBytes("");
                int temp = Integer.parseInt("0");
                dist = temp / 2 * buff.length;
            } catch (UnsupportedEncodingException e) {
                // Returning here also skips the closing SETMAG 1 1 for this item.
                return;
            }
            int temp = Integer.parseInt("0");
            INVERSE(x, y, x + dist, y, temp);
        }
        // Ends every fully processed text item with magnification 1 1.
        cmd = "SETMAG 1 1\r\n";
        add(cmd.getBytes());
    }

    private void INVERSE(int x, int y, int Length, int y2, int Height) {
        String erase = "INVERSE-LINE %d %d %d %d %d\r\n";
        erase = String.format(Locale.ENGLISH, erase, x, y, Length, y2, Height);
        add(erase.getBytes());
    }

    class DrawBoxItem {

        int x0;
        int y0;
        int x1;
        int y1;
        int width;
    }

    class DrawBarcode1DItem {

        String type;
        String text;
        int lineWidth;
        int height;
        int rotate;
        int x;
        int y;
    }

    class DrawLineItem {

        int x0;
        int y0;
        int x1;
        int y1;
        int width;
    }

    private void _line(int h, int w) {
        for (int i = 0; i < listDrawLine.size(); i++) {
            DrawLineItem item = listDrawLine.get(i);
            realDrawLine(h, w, item);
        }
    }

    /**
     * 画直线
     *
     * @param x0
     *            直线起点的x坐标
     * @param y0
     *            直线起点的y坐标
     * @param x1
     *            直线终点的x坐标
     * @param y1
     *            直线终点的y坐标
     * @param width
     *            线宽
     */



    private void realDrawLine(int PageWidth, int PageHeight, DrawLineItem item) {
        int x0 = item.x0;
        int y0 = item.y0;
        int x1 = item.x1;
        int y1 = item.y1;
        int nWidth = item.width;
        // Fields are written in the order x0, y0, x1, y1, width.
        String cmd = "LINE %d %d %d %d %d\r\n";// y1为高度
        cmd = String.format(Locale.ENGLISH, cmd, x0, y0, x1, y1, nWidth);
        add(cmd.getBytes());
    }




    class DrawBarcodeQRcodeItem {

        int x;
        int y;
        String text;
        int size;
        String errLevel;
        int rotate;
    }

    /**
     * Boxes have no separate render helper; each one becomes a single BOX line with its fields in
     * stored order.
     */
    private void _box() {
        for (DrawBoxItem item : listDrawBox) {
            add(String.format(Locale.ENGLISH, "BOX %d %d %d %d %d\r\n", item.x0, item.y0, item.x1, item.y1, item.width).getBytes());
        }
    }

    private void _Barcode1D(int h, int w) {
        for (int i = 0; i < listDrawBarcode1D.size(); i++) {
            DrawBarcode1DItem item = listDrawBarcode1D.get(i);
            realDraBarcode1D(h, w, item);
        }
    }

    /**
     * 写一维条码字符串
     */



    private void realDraBarcode1D(int PageWidth, int PageHeight, DrawBarcode1DItem item) {
        String type = item.type;
        String text = item.text;
        int lineWidth = item.lineWidth;
        int height = item.height;
        int rotate = item.rotate;
        int x = item.x;
        int y = item.y;
        int left = x;
        int top = y;
        // The computed barcode width is used only to shift the origin for the 180 and 270 cases.
        int nWidth = ParseXml.getBarcodeWidth(text, lineWidth);
        String cmd = "";
        if (rotate == 90) {
            cmd = "VBARCODE";
        } else if (rotate == 180) {
            cmd = "";
            // For 180 the origin moves back by the width and height; for example, x=200, y=100,
            // width 150 and height 50 give a left of 50 and a top of 50.
            left -= nWidth;
            top -= height;
        } else if (rotate == 270) {
            cmd = "";
            // For 270 the origin moves left by the height and down by the width.
            left -= height;
            top += nWidth;
        } else {
            cmd = "BARCODE";
        }

        cmd = String.format(Locale.ENGLISH, "", cmd, type, lineWidth, height, left, top, text);
        add(cmd.getBytes());
    }

    private void _BarcodeQRcode(int h, int w) {
        for (int i = 0; i < listDrawBarcodeQRcode.size(); i++) {
            DrawBarcodeQRcodeItem item = listDrawBarcodeQRcode.get(i);
            realBarcodeQRcode(h, w, item);
        }
    }

    /**
     * 写二维码字符串
     */


    private void realBarcodeQRcode(int PageWidth, int PageHeight, DrawBarcodeQRcodeItem item) {
        int x = item.x;
        int y = item.y;
        String text = item.text;
        int size = item.size;
        String errLevel = item.errLevel;
        int rotate = item.rotate;
        int left = x;
        int top = y;
        // The QR code is treated as square, so one computed width shifts both axes.
        int width = ParseXml.getQrcodeWidth(text, size);
        String cmd = "";
        if (rotate == 90) {
            cmd = "VBARCODE";
        } else if (rotate == 180) {
            cmd = "BARCODE";
            left -= width;
            top -= width;
        } else if (rotate == 270) {
            cmd = "VBARCODE";
            // For example, width 80 at (100,100) with rotation 270 gives a left of 20 and a top of
            // 180.
            left -= width;
            top += width;
        } else {
            cmd = "BARCODE";
        }

        // The QR block ends with an ENDQR line; size is used both for the width calculation and in
        // the command itself.
        cmd += "" + left + " " + top + "" + size + "\n" +
                errLevel + "" + text + "\nENDQR\r\n";

        try {
            add(cmd.getBytes(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    private byte[] GetPageData(boolean rotate) {
        // The header carries pageHeight on its first line and pageWidth on a PAGE-WIDTH line, and
        // it precedes all the queued command bytes.
        String cmd0 = "" + String.valueOf(pageHeight) + " 1\r\n" + "PAGE-WIDTH " + String.valueOf(pageWidth) + "\r\n";

        String cmd2 = rotate ? "ZPROTATE\r\n" : "PRINT\r\n";
        // Total length = header + queued commands + closing command; totalDataLen is later used by
        // print() as the write length.
        totalDataLen = cmd0.length() + listDataLen + cmd2.length();
        if (totalDataLen > totalData.length) {
            totalData = new byte[totalDataLen];
        }
        System.arraycopy(cmd0.getBytes(), 0, totalData, 0, cmd0.length());
        System.arraycopy(listData, 0, totalData, cmd0.length(), listDataLen);
        System.arraycopy(cmd2.getBytes(), 0, totalData, cmd0.length() + listDataLen, cmd2.length());
        // Clearing listDataLen means the rendered commands, and any drawRectFill bytes, are not
        // repeated in the next page, but the queued item lists remain.
        listDataLen = 0;
        return totalData;
    }

    /**
     * waittimeout_ms is not used; the boolean result of write is returned, and print() ignores it.
     */
    private boolean zp_goto_mark_label(int waittimeout_ms) {
        byte[] bytesWrite = {};
        return write(bytesWrite);
    }
}
