/*
 * Turns each drawing call into one or more TSPL command lines passed to the inherited write, in
 * call order. A page starts with setPage, whose CLS clears the previous image, followed by the
 * draw calls and then print, which sends PRINT and checks a status reply. Two helpers are shared:
 * bar picks horizontal or vertical from the larger span, and rotation folds any angle other than
 * 90, 180 or 270 to 0.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;

/**
 * 启锐 QR-386 标签机，TSPL 指令：每条指令以 CRLF 结束，文字按 GBK 编码，坐标单位为点（8 点/毫米）。
 */
public class QrPrinter extends AbsPrinter {

    public QrPrinter(BluetoothSocket socket) {
        super(socket);
    }

    /**
     * 如 576x400、方向 0 写 "SIZE 72 mm,50 mm"、"GAP 2 mm,0 mm"、"DIRECTION 0"、"CLS"。
     */
    @Override
    public void setPage(int width, int height, int direction) {
        // Millimetres come from integer division by 8, so leftover dots are dropped; for example,
        // 580 dots wide still gives 72 mm.
        write(String.format("SIZE %d mm,%d mm\r\nGAP 2 mm,0 mm\r\nDIRECTION %d\r\nCLS\r\n",
                width / 8, height / 8, direction == 0 ? 0 : 1));
    }

    /**
     * 中文点阵字体 TSS24.BF2，字号按 24 点的倍数放大（至少 1 倍），如 48 为 2 倍。
     */
    @Override
    public void drawText(String text, int x, int y, int width, int size, int style, int rotation) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Math.round rounds halves up: size 30 gives 1.25, which becomes 1, and 36 gives 1.5,
        // which becomes 2. Any size under 12 would round to 0 and is lifted to 1.
        int mul = Math.max(1, Math.round(size / 24f));
        // Each double quote becomes \["] so it cannot close the string argument early.
        write(String.format("TEXT %d,%d,\"TSS24.BF2\",%d,%d,%d,\"%s\"\r\n",
                x, y, rotation(rotation), mul, mul, text.replace("\"", "\\[\"]")));
    }

    @Override
    public void drawRect(int type, int x0, int y0, int x1, int y1, int width) {
        write(String.format("BOX %d,%d,%d,%d,%d\r\n", x0, y0, x1, y1, width));
    }

    /**
     * 横线（横向跨度不小于纵向）与竖线都画作 BAR 实心条。
     */
    @Override
    public void drawLine(int type, int x0, int y0, int x1, int y1, int width) {
        bar(x0, y0, x1, y1, width);
    }

    @Override
    public void drawBarCode(String text, int x, int y, int height, int narrow, int codeType, int rotation) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String code;
        switch (codeType) {
            case 1:
                code = "39";
                break;
            case 2:
                code = "93";
                break;
            case 3:
                code = "CODA";
                break;
            case 4:
                code = "EAN8";
                break;
            case 5:
                code = "EAN13";
                break;
            case 6:
                code = "UPCA";
                break;
            case 7:
                code = "UPCE";
                break;
            case 8:
                code = "25";
                break;
            // Type 0 and any number outside 1 to 8 fall back to Code 128.
            default:
                code = "128";
                break;
        }
        // The 0 after the height turns off the human-readable line. The wide bar is always twice
        // the narrow one; for example, narrow 2 sends 2,4.
        write(String.format("BARCODE %d,%d,\"%s\",%d,0,%d,%d,%d,\"%s\"\r\n",
                x, y, code, height, rotation(rotation), narrow, narrow * 2, text));
    }

    /** 区域反白 */
    @Override
    public void drawRectFill(int type, int x0, int y0, int x1, int y1) {
        // Corners are normalized first, so (100,50) to (20,10) sends REVERSE 20,10,80,40.
        write(String.format("REVERSE %d,%d,%d,%d\r\n", Math.min(x0, x1), Math.min(y0, y1),
                Math.abs(x1 - x0), Math.abs(y1 - y0)));
    }

    /** 横或竖的虚线：沿线逐段画 dash 长的 BAR，段间空 gap */
    @Override
    public void drawDashLine(int type, int x0, int y0, int x1, int y1, int width, int dash, int gap) {
        if (dash <= 0) {
            bar(x0, y0, x1, y1, width);
            return;
        }
        // Uses the same orientation rule as bar: a diagonal is laid out along its longer axis, at
        // y0 or x0.
        boolean horizontal = Math.abs(x1 - x0) >= Math.abs(y1 - y0);
        int start = horizontal ? Math.min(x0, x1) : Math.min(y0, y1);
        int end = horizontal ? Math.max(x0, x1) : Math.max(y0, y1);
        StringBuilder sb = new StringBuilder();
        // Steps by dash plus a non-negative gap and clips the last dash at the end. For example, 0
        // to 20 with dash 10 and gap 5 gives a bar at 0 (10 long) and one at 15 (5 long).
        for (int p = start; p < end; p += dash + Math.max(gap, 0)) {
            int len = Math.min(dash, end - p);
            if (horizontal) {
                sb.append(String.format("BAR %d,%d,%d,%d\r\n", p, y0, len, width));
            } else {
                sb.append(String.format("BAR %d,%d,%d,%d\r\n", x0, p, width, len));
            }
        }
        // All dashes go out in a single write; a zero-length line writes an empty string.
        write(sb.toString());
    }

    @Override
    public void drawQRCode(String text, int x, int y, int unit, int version, int level, int rotation) {
        if (TextUtils.isEmpty(text) || unit < 1) {
            return;
        }
        String ecc;
        switch (level) {
            case 0:
                ecc = "L";
                break;
            case 1:
                ecc = "M";
                break;
            case 2:
                ecc = "Q";
                break;
            // Levels 3 and above, and negative levels, all select H.
            default:
                ecc = "H";
                break;
        }
        write(String.format("QRCODE %d,%d,%s,%d,A,%d,\"%s\"\r\n", x, y, ecc, unit, rotation(rotation), text));
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        drawImage(bitmap, x, y, 128);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        drawImage(ImageUtils.resizeImage(bitmap, width, height), x, y);
    }

    /**
     * BITMAP 指令，灰度低于阈值的像素打印；TSPL 中位 0 为打印点，故按位取反后发送。
     */
    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int threshold) {
        if (bitmap == null) {
            return;
        }
        // Rows are padded to whole bytes; for example, a 100-pixel-wide image sends 13 bytes per
        // row, with the last 4 bits unused.
        int bytesPerLine = (bitmap.getWidth() + 7) / 8;
        byte[] data = ImageUtils.getCompressedBinaryzationBytesQuick(bitmap, threshold, false);
        // The header, the raw bitmap bytes and the closing CRLF go out as three separate writes,
        // with the data directly after the header's final comma.
        write(String.format("BITMAP %d,%d,%d,%d,0,", x, y, bytesPerLine, ImageUtils.getCropHeight(bitmap)));
        write(data);
        write("\r\n");
    }

    @Override
    public void feedToNextLabel() {
        write("FORMFEED\r\n");
    }

    /**
     * 打印一张后查询状态（ESC ! ?）：应答首字节为 0 报成功，其余（开盖 0x01、卡纸 0x02、缺纸 0x04 …）报失败；
     * 无应答时不通知。
     */
    @Override
    public void print() {
        write("PRINT 1,1\r\n");
        write(new byte[]{0x1B, 0x21, 0x3F});
        // The read happens before the listener check, so the status query runs even without a
        // listener; only the first reply byte is examined.
        byte[] status = read(readTimeOut);
        if (CollectionUtils.isEmpty(status) || mPrintListener == null) {
            return;
        }
        if (status[0] == 0) {
            mPrintListener.onPrintSuccess();
        } else {
            // Masked to 0 to 255, so a status byte such as 0x80 reports 128 rather than -128.
            mPrintListener.onPrintFail(status[0] & 0xFF);
        }
    }

    private void bar(int x0, int y0, int x1, int y1, int width) {
        // Ties count as horizontal. A horizontal bar uses y0 and a vertical one uses x0, so
        // (10,20) to (110,30) gives BAR 10,20,100,width.
        if (Math.abs(x1 - x0) >= Math.abs(y1 - y0)) {
            write(String.format("BAR %d,%d,%d,%d\r\n", Math.min(x0, x1), y0, Math.abs(x1 - x0), width));
        } else {
            write(String.format("BAR %d,%d,%d,%d\r\n", x0, Math.min(y0, y1), width, Math.abs(y1 - y0)));
        }
    }

    private static int rotation(int degree) {
        switch (degree) {
            case 90:
            case 180:
            case 270:
                return degree;
            default:
                return 0;
        }
    }
}
