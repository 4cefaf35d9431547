/*
 * Collects drawing calls for a Bluetooth label printer and turns them into one text command stream
 * for each page. Caller coordinates are divided by a fixed rate to get printer dots. Each draw
 * call is queued as an item, except drawRectFill, which appends its command straight to the byte
 * buffer. setPage resets the page size, the item lists and both buffers, so it starts each page.
 * print renders the queued items in a fixed order into the buffer, wraps them with a page header
 * and a closing command, writes them to the socket, and reports the printer's status reply to the
 * listener. The item lists are cleared only by setPage, so calling print twice without setPage
 * renders the same items again.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ZicoxSmallPrinter extends AbsPrinter {
    /**
     * Page size in printer dots, already divided by rate. A nonzero pageRotate selects the rotated
     * closing command in GetPageData.
     */
    private int pageWidth, pageHeight, pageRotate;
    /**
     * Reusable buffer for the assembled page. Only the first totalDataLen bytes are valid, and
     * print writes exactly that many.
     */
    private byte[] totalData = new byte[128 * 1024];
    private int totalDataLen = 0;
    /**
     * Every caller coordinate is divided by this and truncated. For example, x=180 gives 100 dots
     * and x=100 gives 55. Font sizes, line widths and barcode heights are passed through unscaled.
     */
    private float rate = 1.8f;

    public ZicoxSmallPrinter(BluetoothSocket btSocket) {
        super(btSocket);
    }

    @Override
    public void setPage(int width, int height, int rotation) {
        pageWidth = (int) (width / rate);
        pageHeight = (int) (height / rate);
        pageRotate = rotation;
        // Both lengths are reset here, so commands left by drawRectFill on a page that was never
        // printed are dropped as well.
        this.listDataLen = 0;
        this.totalDataLen = 0;
        listDrawText.clear();
        listDrawLine.clear();
        listDrawBox.clear();
        listDrawBarcode1D.clear();
        listDrawBitmap.clear();
        listDrawBarcodeQRcode.clear();
    }

    /**
     * Coordinates arrive already scaled. The item is only queued and turned into commands in
     * realDrawText during print.
     */
    private void doDrawText(int text_x, int text_y, String text, int fontSize, int fontzoom, int rotate,
                            boolean bold, boolean reverse, boolean underline) {
        DrawTextItem item = new DrawTextItem();
        item.text_x = text_x;
        item.text_y = text_y;
        item.text = text;
        item.fontSize = fontSize;
        item.fontzoom = fontzoom;
        item.rotate = rotate;
        item.bold = bold;
        item.reverse = reverse;
        item.underline = underline;
        listDrawText.add(item);
    }

    @Override
    public void drawText(String text, int x, int y, int height, int fontSize, int font, int rotate) {
        boolean bold = false;
        boolean underline = false;
        switch (font) {
            case 1:
            case 3:
                bold = true;
                break;
            case 4:
            case 6:
                underline = true;
                break;
            case 5:
            case 7:
                underline = true;
                bold = true;
                break;
            default:
                break;
        }
        doDrawText((int) (x / rate), (int) (y / rate), text, fontSize, 0, rotate, bold, false, underline);
    }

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

    List<DrawTextItem> listDrawText = new ArrayList<DrawTextItem>();

    @Override
    public void drawLine(int type, int x0, int y0, int x1, int y1, int nWidth) {
        DrawLineItem item = new DrawLineItem();
        item.x0 = (int) (x0 / rate);
        item.y0 = (int) (y0 / rate);
        item.x1 = (int) (x1 / rate);
        item.y1 = (int) (y1 / rate);
        item.width = nWidth;
        listDrawLine.add(item);
    }

    class DrawLineItem {
        int x0;
        int y0;
        int x1;
        int y1;
        int width;
    }

    List<DrawLineItem> listDrawLine = new ArrayList<DrawLineItem>();

    @Override
    public void drawBarCode(String text, int x, int y, int height, int nWidth, int nType, int rotation) {
        DrawBarcode1DItem item = new DrawBarcode1DItem();
        item.type = "128";
        item.x = (int) (x / rate);
        item.y = (int) (y / rate);
        item.text = text;
        item.lineWidth = nWidth;
        item.height = height;
        item.rotate = rotation;
        listDrawBarcode1D.add(item);
    }

    class DrawBarcode1DItem {
        String type;
        int x;
        int y;
        String text;
        int lineWidth;
        int height;
        int rotate;
    }

    List<DrawBarcode1DItem> listDrawBarcode1D = new ArrayList<DrawBarcode1DItem>();

    @Override
    public void drawRect(int type, int x0, int y0, int x1, int y1, int width) {
        DrawBoxItem item = new DrawBoxItem();
        item.x0 = (int) (x0 / rate);
        item.y0 = (int) (y0 / rate);
        item.x1 = (int) (x1 / rate);
        item.y1 = (int) (y1 / rate);
        item.width = width;
        listDrawBox.add(item);
    }

    class DrawBoxItem {
        int x0;
        int y0;
        int x1;
        int y1;
        int width;
    }

    List<DrawBoxItem> listDrawBox = new ArrayList<DrawBoxItem>();
    /**
     * Holds the rendered command bytes. add grows it, and GetPageData consumes it by resetting
     * listDataLen to zero.
     */
    private byte[] listData = new byte[128 * 1024];
    private int listDataLen = 0;

    /**
     * Grows the buffer to the larger of double its size or the exact size needed. For example, a
     * full 128 KB buffer receiving 10 more bytes becomes 256 KB. A null buff throws a
     * NullPointerException before anything is copied.
     */
    public void add(byte[] buff) {
        if (listDataLen + buff.length > listData.length) {
            listData = Arrays.copyOf(listData, Math.max(listData.length * 2, listDataLen + buff.length));
        }
        System.arraycopy(buff, 0, listData, listDataLen, buff.length);
        listDataLen += buff.length;
    }

    @Override
    public void drawRectFill(int type, int x0, int y0, int x1, int y1) {
        x0 = (int) (x0 / rate);
        x1 = (int) (x1 / rate);
        y0 = (int) (y0 / rate);
        y1 = (int) (y1 / rate);
        add(String.format(Locale.ENGLISH, "INVERSE-LINE %d %d %d %d %d\r\n", x0, y0, x1, y0, y1 - y0).getBytes());
    }

    @Override
    public void drawDashLine(int LineType, int x_start, int y_start, int x_end, int y_end, int w, int h,
                             int mode) {
        x_start = (int) (x_start / rate);
        y_start = (int) (y_start / rate);
        x_end = (int) (x_end / rate);
        // the dashed line is emulated with "-" characters every 16 dots
        for (int i = 0; i < x_end - x_start; i += 16) {
            doDrawText(x_start + i, y_start - 10, "-", 24, 0, 0, false, false, false);
        }
    }

    List<DrawBarcodeQRcodeItem> listDrawBarcodeQRcode = new ArrayList<DrawBarcodeQRcodeItem>();

    class DrawBarcodeQRcodeItem {
        int x;
        int y;
        String text;
        int size;
        String errLevel;
        int rotate;
    }

    @Override
    public void drawQRCode(String qrcode, int x, int y, int size_dot, int ver, int err, int rotation) {
        String sErrLevel = "";
        x = (int) (x / rate);
        y = (int) (y / rate);
        size_dot = (int) (size_dot / rate);
        if (TextUtils.isEmpty(qrcode) || size_dot < 1) {
            return;
        }
        switch (err) {
            case 0:
                sErrLevel = "";
                break;
            case 1:
                sErrLevel = "";
                break;
            case 2:
                sErrLevel = "";
                break;
            default:
        }

        DrawBarcodeQRcodeItem item = new DrawBarcodeQRcodeItem();
        item.x = x;
        item.y = y;
        item.text = qrcode;
        item.size = size_dot;
        item.errLevel = sErrLevel;
        item.rotate = rotation;
        listDrawBarcodeQRcode.add(item);
    }

    class DrawBitmapItem {
        Bitmap bmp;
        int x;
        int y;
        boolean rotate;
        int threshold;
        boolean needCrop = false;
    }

    List<DrawBitmapItem> listDrawBitmap = new ArrayList<DrawBitmapItem>();

    @Override
    public void drawImage(Bitmap bmp, int x, int y) {
        drawImage(bmp, x, y, 128);
    }

    @Override
    public void drawImage(Bitmap bmp, int x, int y, int mode, int rotation) {
        drawImage(bmp, x, y);
    }

    @Override
    public void drawImage(Bitmap bmp, int x, int y, int threshold) {
        x = (int) (x / rate);
        y = (int) (y / rate);
        bmp = ImageUtils.resizeImage(bmp, (int) (bmp.getWidth() / rate), (int) (bmp.getHeight() / rate));
        DrawBitmapItem item = new DrawBitmapItem();
        item.bmp = bmp;
        item.x = x;
        item.y = y;
        item.rotate = false;
        item.threshold = threshold;
        item.needCrop = true;
        listDrawBitmap.add(item);
    }

    @Override
    public void feedToNextLabel() {
        byte[] command = {};
        write(command);
    }

    private void zp_printer_status_detect() {
        byte[] command = {};
        write(command);
    }

    /**
     * Reads the printer status reply.
     *
     * @return -1 for no or invalid reply, 2 or 1 for the error bits set, 0 when ready
     */
    public int zp_printer_status_get(int timeoutMS) {
        byte[] bytes = read(timeoutMS);
        if (CollectionUtils.isEmpty(bytes)) {
            return -1;
        }
        try {
            if (bytes[0] != 0x1D) {
                return -1;
            }
            if (bytes[1] != -103) {
                return -1;
            }
            if (bytes[3] != -1) {
                return -1;
            }
            int status = 0;
            if ((bytes[2] & 0x02) != 0) {
                status = 2;
            } else if ((bytes[2] & 0x01) != 0) {
                status = 1;
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void print() {
        boolean bPrintRotate = pageRotate != 0;
        _Bitmap(pageWidth, pageHeight);
        _text(pageWidth, pageHeight);
        _line(pageWidth, pageHeight);
        _box();
        _Barcode1D(pageWidth, pageHeight);
        _BarcodeQRcode(pageWidth, pageHeight);
        byte[] sendData = GetPageData(bPrintRotate);
        write(sendData, 0, totalDataLen);
        zp_goto_mark_label(30);
        zp_printer_status_detect();
        int result = zp_printer_status_get(8000);
        if (result == -1) {
            mPrintListener.onPrintFail(-1);
        }
        if (result == 1) {
            mPrintListener.onPrintFail(1);
        }
        if (result == 2) {
            mPrintListener.onPrintFail(2);
        }
        if (result == 0) {
            mPrintListener.onPrintSuccess();
        }
    }

    private void _Bitmap(int paperWidth, int paperHeight) {
        for (int i = 0; i < listDrawBitmap.size(); i++) {
            realDrawBitmap(paperWidth, paperHeight, listDrawBitmap.get(i));
        }
    }

    /**
     * Converts one bitmap into a 1-bit raster and appends it as hex text. A set bit means a black
     * dot, and the most significant bit is the leftmost pixel.
     */
    private void realDrawBitmap(int paperWidth, int paperHeight, DrawBitmapItem item) {
        Bitmap bmp = item.bmp;
        int[] srcPixels;
        int x, y;
        int nDataLen;
        int nHeight, nWidth;
        int pixelValue;
        int grayValue;
        boolean bRotate;
        int nThreshold;
        x = item.x;
        y = item.y;
        bRotate = item.rotate;
        nThreshold = item.threshold;
        nHeight = bmp.getHeight();
        nWidth = bmp.getWidth();
        // srcPixels holds the full image, because cropping only reduces how many rows are encoded.
        srcPixels = new int[nWidth * nHeight];
        bmp.copyPixelsToBuffer(IntBuffer.wrap(srcPixels));
        if (item.needCrop) {
            nHeight = ImageUtils.getCropHeight(bmp);
        }
        // Each row is padded to whole bytes. For example, a width of 203 gives 26 bytes per row,
        // and a height of 100 then gives 2600 bytes.
        nDataLen = ((nWidth + 7) / 8) * nHeight;
        byte[] bits = new byte[nDataLen];
        for (int i = 0; i < nHeight; i++) {
            for (int j = 0; j < nWidth; j++) {
                pixelValue = srcPixels[i * nWidth + j];
                // weighted gray level, rounded; darker than the threshold becomes a black dot
                grayValue = ((pixelValue & 0x00ff0000) >> 16) * 30 + ((pixelValue & 0x0000ff00) >> 8) * 59
                        + (pixelValue & 0x000000ff) * 11;
                // The weights sum to 100, so adding 50 before dividing rounds to the nearest
                // integer in 0 to 255. White gives 25500, which becomes 255 and prints no dot.
                // Pure red gives 7650, which becomes 77 and prints a dot at threshold 128. Pixel
                // j=9 sets bit 0x40 of the row's second byte.
                grayValue = ((grayValue) + 50) / 100;
                if (grayValue < nThreshold) {
                    bits[((nWidth + 7) / 8) * i + (j / 8)] |= (0x80 >> (j % 8));
                }
            }
        }

        String sCommand = bRotate ? "" : "";

        String sCmd = String.format(Locale.ENGLISH, "", sCommand, ((nWidth + 7) / 8), nHeight, x, y);

        // Each raster byte becomes two hex characters, high nibble first, so the text doubles the
        // size of nDataLen.
        for (int i = 0; i < nDataLen; i++) {
            byte b = bits[i];
            sCmd += ByteToString(b);
        }

        sCmd += "\r\n";
        add(sCmd.getBytes());

    }

    /**
     * The mask after the shift removes sign extension, so negative bytes still give nibbles in 0
     * to 15. For example, -91 (0xA5) gives p=10 and q=5.
     */
    private String ByteToString(byte b) {
        String sData = "";
        byte p, q;
        p = (byte) (b >> 4 & 0x0f);
        q = (byte) (b & 0x0f);
        sData += IntToHex(p);
        sData += IntToHex(q);
        return sData;
    }

    /**
     * Values 0 to 9 become ASCII digits by adding 0x30, so 7 becomes "7". Callers always pass
     * masked nibbles, so the logging default case is not reached from ByteToString.
     */
    private String IntToHex(byte ch) {
        String sRet = "";
        switch (ch) {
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
                sRet = Character.toString((char) (ch + 0x30));
                break;
            case 10:
                return "";
            case 11:
                return "";
            case 12:
                return "";
            case 13:
                return "";
            case 14:
                return "";
            case 15:
                return "";
            default:
                Log.d("long", "ch is error ");
                break;
        }
        return sRet;
    }

    private void _text(int paperWidth, int paperHeight) {
        for (int i = 0; i < listDrawText.size(); i++) {
            realDrawText(paperWidth, paperHeight, listDrawText.get(i));
        }

    }

    /**
     * Emits UNDERLINE, SETBOLD, SETMAG and the text command for each item. Underline and bold are
     * set afresh every time, so one item's style never carries into the next.
     */
    private void realDrawText(int paperWidth, int paperHeight, DrawTextItem item) {
        int text_x;
        int text_y;
        int fontsize;
        int rotation;
        int TSPLXScaling = 3, TSPLYScaling = 3;
        String font = "24";
        String str;
        boolean bReverse;
        boolean bBold;
        text_x = item.text_x;
        text_y = item.text_y;
        str = item.text;
        fontsize = item.fontSize;
        rotation = item.rotate;
        bBold = item.bold;
        bReverse = item.reverse;
        if (item.underline) {
            add("UNDERLINE ON\r\n".getBytes());
        } else {
            add("UNDERLINE OFF\r\n".getBytes());
        }
        // Sizes 16, 20, 24 and 28 use their font without magnification. Sizes 32 to 56 use the
        // same fonts at 2. Size 64 uses font 55 at 4, and 96 uses font 24 at 4. Sizes 72 and 84
        // keep the initial magnification of 3. Any other size uses font 55 at 1. For example, size
        // 40 gives font "20" and SETMAG 2 2.
        switch (fontsize) {
            case 16:
                font = "55";
                TSPLXScaling = TSPLYScaling = 0;
                break;
            case 20:
                font = "20";
                TSPLXScaling = TSPLYScaling = 0;
                break;
            case 24:
                TSPLXScaling = TSPLYScaling = 0;
                break;
            case 28:
                font = "28";
                TSPLXScaling = TSPLYScaling = 0;
                break;
            case 32:
                font = "55";
                TSPLXScaling = TSPLYScaling = 2;
                break;
            case 40:
                font = "20";
                TSPLXScaling = TSPLYScaling = 2;
                break;
            case 48:
                TSPLXScaling = TSPLYScaling = 2;
                break;
            case 56:
                font = "28";
                TSPLXScaling = TSPLYScaling = 2;
                break;
            case 64:
                font = "55";
                TSPLXScaling = TSPLYScaling = 4;
                break;
            case 72:
                break;
            case 84:
                font = "28";
                break;
            case 96:
                TSPLXScaling = TSPLYScaling = 4;
                break;
            default:
                font = "55";
                TSPLXScaling = TSPLYScaling = 1;
                break;
        }
        int nBold = bBold ? 1 : 0;
        String sCommand = "SETBOLD %d\r\n";

        if (nBold == 1) {
            add(String.format(Locale.ENGLISH, sCommand, 1).getBytes());
        } else {
            add(String.format(Locale.ENGLISH, sCommand, 0).getBytes());
        }
        String tsplrotate = "";
        switch (rotation) {
            case 0:
                break;
            case 90:
                tsplrotate += "";
                break;
            case 180:
                tsplrotate += "";
                break;
            case 270:
                tsplrotate += "";
                break;
            default:
                break;
        }
        sCommand = "SETMAG %d %d \r\n";
        add(String.format(Locale.ENGLISH, sCommand, TSPLXScaling, TSPLYScaling).getBytes());
        sCommand = String.format(Locale.ENGLISH, "", tsplrotate, font, "0", text_x, text_y, str);
        byte[] srcBytes = null;
        try {
            // If the encoding is rejected, srcBytes stays null and the text command is skipped,
            // while the style commands before it are still sent.
            srcBytes = sCommand.getBytes("");
        } catch (UnsupportedEncodingException e) {
        }
        if (srcBytes != null) {
            add(srcBytes);
        }
        if (bReverse) {
            byte[] srChrcBytes = null;
            try {
                srChrcBytes = str.getBytes("");
            } catch (UnsupportedEncodingException e) {
                return;
            }
            int t = Integer.parseInt("0");
            INVERSE(text_x, text_y, text_x + t / 2 * srChrcBytes.length, text_y, t);
        }
        // Restores 1 1 magnification after every text item, so commands rendered after text are
        // not enlarged.
        add("SETMAG 1 1\r\n".getBytes());
    }

    private void INVERSE(int x0, int y0, int x1, int y1, int w) {
        String sCommand = String.format(Locale.ENGLISH, "INVERSE-LINE %d %d %d %d %d\r\n", x0, y0, x1, y1, w);
        add(sCommand.getBytes());
    }

    private void _line(int paperWidth, int paperHeight) {
        for (int i = 0; i < listDrawLine.size(); i++) {
            realDrawLine(paperWidth, paperHeight, listDrawLine.get(i));
        }

    }

    /**
     * Emits one LINE command from the stored, already scaled endpoints, with the width as the last
     * argument.
     */
    private void realDrawLine(int paperWidth, int paperHeight, DrawLineItem item) {
        int nWidth;
        String sCommand;
        int x0, y0;
        int x1, y1;
        x0 = item.x0;
        y0 = item.y0;
        x1 = item.x1;
        y1 = item.y1;
        nWidth = item.width;
        sCommand = "LINE %d %d %d %d %d\r\n";
        sCommand = String.format(Locale.ENGLISH, sCommand, x0, y0, x1, y1, nWidth);
        add(sCommand.getBytes());
    }

    private void _box() {
        for (DrawBoxItem item : listDrawBox) {
            add(String.format(Locale.ENGLISH, "BOX %d %d %d %d %d\r\n", item.x0, item.y0, item.x1, item.y1, item.width).getBytes());
        }
    }

    private void _Barcode1D(int paperWidth, int paperHeight) {
        for (int i = 0; i < listDrawBarcode1D.size(); i++) {
            realDraBarcode1D(paperWidth, paperHeight, listDrawBarcode1D.get(i));
        }
    }

    /**
     * The barcode's printed width comes from ParseXml.getBarcodeWidth and is used to shift the
     * origin so a rotated code covers the same area. For example, a 200-dot-wide, 60-dot-high code
     * at (300,400) rotated 180 starts at (100,340). At 270 it moves left by the height and down by
     * the width. At 90 it uses VBARCODE at the given origin, and any other angle uses BARCODE
     * unshifted.
     */
    private void realDraBarcode1D(int paperWidth, int paperHeight, DrawBarcode1DItem item) {
        String szBarcodeType;
        String szCodeStr;
        int nNarrowBarSize_dot, nHeight_dot, x, y;
        int rotate;
        szBarcodeType = item.type;
        szCodeStr = item.text;
        nNarrowBarSize_dot = item.lineWidth;
        nHeight_dot = item.height;
        rotate = item.rotate;
        x = item.x;
        y = item.y;
        int barcodeWidth_dot = ParseXml.getBarcodeWidth(szCodeStr, nNarrowBarSize_dot);
        String nPixelColor;
        if (rotate == 90) {
            nPixelColor = "VBARCODE";
        } else if (rotate == 180) {
            nPixelColor = "";
            x -= barcodeWidth_dot;
            y -= nHeight_dot;
        } else if (rotate == 270) {
            nPixelColor = "";
            x -= nHeight_dot;
            y += barcodeWidth_dot;
        } else {
            nPixelColor = "BARCODE";
        }
        nPixelColor = String.format(Locale.ENGLISH, "", nPixelColor, szBarcodeType, nNarrowBarSize_dot, nHeight_dot, x, y, szCodeStr);
        add(nPixelColor.getBytes());
    }

    private void _BarcodeQRcode(int paperWidth, int paperHeight) {
        for (int i = 0; i < listDrawBarcodeQRcode.size(); i++) {
            realBarcodeQRcode(paperWidth, paperHeight, listDrawBarcodeQRcode.get(i));
        }
    }

    /**
     * item.size is passed to ParseXml.getQrcodeWidth and written as the version in the command. At
     * 180 the origin moves back by the code width on both axes. At 270 it moves left and down, so
     * a 100-dot code at (200,200) starts at (100,300). Angles 90 and 270 use VBARCODE, and all
     * others use BARCODE.
     */
    private void realBarcodeQRcode(int paperWidth, int paperHeight, DrawBarcodeQRcodeItem item) {
        int x, y, ver;
        int nRotate;
        String sErrLevel;
        String sCodeStr;
        x = item.x;
        y = item.y;
        sCodeStr = item.text;
        ver = item.size;
        sErrLevel = item.errLevel;
        nRotate = item.rotate;
        int qrcodeWidth_dot = ParseXml.getQrcodeWidth(sCodeStr, ver);
        String sCommandBarcode, sCmd;
        sCommandBarcode = "VBARCODE";
        switch (nRotate) {
            case 0:
                sCommandBarcode = "BARCODE";
                break;
            case 90:
                sCommandBarcode = "VBARCODE";
                break;
            case 180:
                x -= qrcodeWidth_dot;
                y -= qrcodeWidth_dot;
                sCommandBarcode = "BARCODE";
                break;
            case 270:
                x -= qrcodeWidth_dot;
                y += qrcodeWidth_dot;
                sCommandBarcode = "VBARCODE";
                break;
            default:
                sCommandBarcode = "BARCODE";
                break;
        }
        sCmd = sCommandBarcode + "" + x + " " + y + "" + ver + "\n" + sErrLevel + "" + sCodeStr + "\nENDQR\r\n";
        try {
            // On an encoding error the trace is printed and no bytes are added for this QR code.
            add(sCmd.getBytes(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header with the page height and PAGE-WIDTH, then listData, then ZPROTATE for
     * rotated pages or PRINT otherwise. The header and closing strings are ASCII, so String.length
     * equals their byte count.
     */
    private byte[] GetPageData(boolean bRotate) {
        String sData = "";
        sData += "" + pageHeight + " 1\r\n";
        sData += "PAGE-WIDTH " + pageWidth + "\r\n";
        String sEnd;
        if (bRotate) {
            sEnd = "ZPROTATE\r\n";
        } else {
            sEnd = "PRINT\r\n";
        }
        byte[] ret = null;
        // header, queued commands, then the print command
        totalDataLen = sData.length() + listDataLen + sEnd.length();
        // The buffer is replaced with an exact-size array only when too small and never shrinks.
        // The returned array can therefore be longer than the page, and only totalDataLen bytes
        // are meaningful.
        if (totalDataLen > totalData.length) {
            totalData = new byte[totalDataLen];
        }
        int start = 0;
        System.arraycopy(sData.getBytes(), 0, totalData, start, sData.length());
        start += sData.length();
        System.arraycopy(listData, 0, totalData, start, listDataLen);
        start += listDataLen;
        System.arraycopy(sEnd.getBytes(), 0, totalData, start, sEnd.length());

        // Consumes the rendered commands, so the next print starts with an empty listData while
        // the item lists stay filled.
        listDataLen = 0;
        ret = totalData;
        return ret;
    }

    /**
     * The boolean from write is returned, but print ignores it.
     */
    private boolean zp_goto_mark_label(int distance) {
        byte[] command = {};
        return write(command);
    }
}
