/*
 * Turns drawing calls into text label commands and writes them to the printer. setPage opens the
 * label, the draw methods add text, lines, boxes, barcodes, QR codes and images, and print closes
 * the form, sends PRINT and then queries status. Images are thresholded into a 1-bit buffer by
 * ImageFormatConvert, inverted so dark pixels are set, cleared of padding bits, put in top-down
 * row order and sent as hex text.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;

import java.util.Arrays;

public class BtpPrinter extends AbsPrinter {
    protected int mOrientation;

    public BtpPrinter(BluetoothSocket socket) {
        super(socket);
    }

    /**
     * Sends a header carrying the height, then dot units, page width and page height; width 384
     * and height 240 give "! 0 200 200 240 1", "IN-DOTS", "PW 384", "PH 240". direction is only
     * stored in mOrientation.
     */
    public void setPage(int width, int height, int direction) {
        mOrientation = direction;
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(String.format("! 0 200 200 %d 1\r\n", height));
        strBuf.append(String.format("IN-DOTS\r\nPW %d\r\n", width));
        strBuf.append(String.format("PH %d\r\n", height));
        write(strBuf.toString());
    }

    public void drawText(String text, int x, int y, int lineHeight, int charWidth, int isBold, int orientation) {
        if (TextUtils.isEmpty(text))
            return;
        String font = "4";
        String cmd = CommonCommand.TEXT;

        // Any orientation other than 90, 180 or 270 keeps the unrotated TEXT command.
        switch (orientation) {
            case 0:
                cmd = CommonCommand.TEXT;
                break;
            case 90:
                cmd = CommonCommand.TEXT90;
                break;
            case 180:
                cmd = CommonCommand.TEXT180;
                break;
            case 270:
                cmd = CommonCommand.TEXT270;
                break;
        }

        int fontw = 1;
        // Only bit 0 of isBold counts, so 1 and 3 mean bold and 2 means normal.
        boolean bold = (isBold & 0x1) == 0x1;//0001

        // Widths 20, 24, 28 and 32 use fonts 3, 8, 7 and 4 at magnification 1; 40 to 64 reuse
        // those fonts at 2 and 72, 84 and 96 at 3, so 48 gives font 8 at 2. Any other width,
        // including 60, falls to font 55 at 1.
        switch (charWidth) {
            case 20:
                font = "3";
                break;
            case 24:
                font = "8";
                break;
            case 28:
                font = "7";
                break;
            case 32:
                font = "4";
                break;
            case 40:
                font = "3";
                fontw = 2;
                break;
            case 48:
                font = "8";
                fontw = 2;
                break;

            case 56:
                font = "7";
                fontw = 2;
                break;

            case 64:
                font = "4";
                fontw = 2;
                break;

            case 72:
                font = "8";
                fontw = 3;
                break;
            case 84:
                font = "7";
                fontw = 3;
                break;

            case 96:
                font = "4";
                fontw = 3;
                break;

            default:
                font = "55";
                break;
        }

        try {
            if (bold) {
                setBold("1");
            }

            // Magnification is reset to 1 1 and bold cleared after the text, so later commands
            // start from normal settings; exceptions are printed, not rethrown.
            setMag(String.valueOf(fontw), String.valueOf(fontw));

            write(String.format("%s %s %s %d %d %s\r\n", cmd
                    , font, "0", x, y,
                    text));
            setMag("1", "1");

            if (bold) {
                setBold("0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void drawDashLine(int x, int y, int lineWidth, int lineHeight, int dashLength, int dashOffset, int maxLength, int cycle) {
    }

    public void drawLine(int type, int x1, int y1, int x2, int y2, int width) {
        write(String.format("LINE %d %d %d %d %d\r\n", x1, y1, x2, y2, width));
    }

    public void drawBarCode(String text, int x, int y, int lineWidth, int lineHeight, int codeFormat, int direction) {
        if (TextUtils.isEmpty(text))
            return; 
        int barWidth = ParseXml.getBarcodeWidth(text, lineHeight);
        int px = x;
        int py = y;
        String cmd;
        // 90 and 270 use VB and the rest use B. 180 moves the origin left by barWidth and up by
        // lineWidth, 270 left by lineWidth and down by barWidth: direction 180 at (300,200) with
        // barWidth 120 and lineWidth 60 gives (180,140).
        switch (direction) {
            case 90:
                cmd = "VB";
                break;
            case 180:
                cmd = "B";
                px = x - barWidth;
                py = y - lineWidth;
                break;
            case 270:
                cmd = "VB";
                px = x - lineWidth;
                py = y + barWidth;
                break;
            default:
                cmd = "B";
                break;
        }

        String code;
        // Format codes 0 to 8 pick a symbology; any other code uses the same CODE128 command as 0.
        switch (codeFormat) {
            case 0:
                code = CommonCommand.CODE128;
                break;
            case 1:
                code = CommonCommand.CODE39;
                break;
            case 2:
                code = CommonCommand.CODE93;
                break;
            case 3:
                code = CommonCommand.CODABAR;
                break;
            case 4:
                code = CommonCommand.EAN8;
                break;
            case 5:
                code = CommonCommand.EAN13;
                break;
            case 6:
                code = CommonCommand.UPCA;
                break;
            case 7:
                code = CommonCommand.UPCE;
                break;
            case 8:
                code = CommonCommand.I2OF5;
                break;
            default:
                code = CommonCommand.CODE128;
                break;
        }
        write(String.format("%s %s %d 1 %d %d %d %s\r\n",
                cmd, code, lineHeight, lineWidth, px, py, text));
    }

    public void drawRect(int type, int x, int y, int w, int h, int width) {
        write(String.format("BOX %d %d %d %d %d\r\n",
                x, y, w, h, width));
    }

    public void drawRectFill(int type, int x, int y, int w, int h )
    {
        // Fills with one inverse line along row y from x to w, as thick as the distance from y to
        // h, so w and h act as end coordinates: y 10 and h 50 give thickness 40. type is not used.
        int lineWidth = Math.abs(h - y);
        write(String.format("INVERSE-LINE %d %d %d %d %d\r\n",
                x, y, w, y, lineWidth));
    }

    /**
     * @param data             文本数据
     * @param x                起始坐标
     * @param y                起始坐标
     * @param elementWidth     元素的单元宽度
     * @param qrcodeSizeConfig QR code配置信息
     * @param errorCorrection  纠错级别
     * @param rotationDegree   旋转角度
     */
    public void drawQRCode(String data, int x, int y, int
            elementWidth, int qrcodeSizeConfig, int errorCorrection, int rotationDegree) {
        // Null or empty data, or an element width below 1, sends nothing.
        if (TextUtils.isEmpty(data))
            return;
        if (elementWidth < 1)
            return;
        String cmd = CommonCommand.BARCODE;
        int size = ParseXml.getQrcodeWidth(data, elementWidth);
        int px = x;
        int py = y;

        // Rotation 90 only switches to the vertical command; 180 moves the origin left and up by
        // the ParseXml.getQrcodeWidth size, 270 left and down by it. Other values keep the
        // horizontal command at x,y.
        switch (rotationDegree) {
            case 90:
                cmd = CommonCommand.VBARCODE;
                break;
            case 180:
                cmd = CommonCommand.BARCODE;
                py = y - size;
                px = x - size;
                break;
            case 270:
                cmd = CommonCommand.VBARCODE;
                py = y + size;
                px = x - size;
                break;
        }
        // Levels 0 to 3 map to L, M, Q, H; any other value keeps H.
        String config = "H";
        switch (errorCorrection) {
            case 0:
                config = "L";
                break;
            case 1:
                config = "M";
                break;
            case 2:
                config = "Q";
                break;
            case 3:
                config = "H";
                break;
        }

        StringBuffer buffer = new StringBuffer();
        // The block holds a header with command, origin and element width, then the level letter,
        // "A," and the data, then ENDQR. qrcodeSizeConfig is not sent.
        buffer.append(String.format("%s QR %d %d M 2 U %d\r\n%sA,",
                cmd, px, py, elementWidth, config));
        buffer.append(data);
        buffer.append(new String("\r\nENDQR\r\n"));
        write(buffer.toString());
    }

    public void drawImage(Bitmap bm, int x1, int y1) {
        if (bm == null) {
            throw new IllegalArgumentException();
        }

        int w = bm.getWidth();
        int h = bm.getHeight();

        // Bytes per row, padded to a multiple of 32 pixels: width 100 gives 131/32 = 4, 4*32/8 =
        // 16 bytes. ImageFormatConvert steps rows by the same amount.
        int bwidth = (w + 31) / 32 * 32 / 8;
        int bheight = h;

        byte[] bitmapBuffer = new byte[bheight * bwidth];
        Arrays.fill(bitmapBuffer, (byte) 0x00);

        byte[] tmpImgData = new byte[bheight * bwidth * 2];
        byte[] chars = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        // Sets a bit for each pixel with grey above 127, storing the bitmap's bottom row first.
        if (ImageFormatConvert(bm, bitmapBuffer, 127) < 0) {
            throw new IllegalArgumentException();
        }

        // Inversion makes dark pixels 1, but it also sets the padding bits past the image width.
        for (int i = 0; i < bheight * bwidth; i++) {
            bitmapBuffer[i] = (byte) ~bitmapBuffer[i];
        }

        byte zero_chars[] = {(byte) 0x7f, (byte) 0xbf, (byte) 0xdf, (byte) 0xef, (byte) 0xf7, (byte) 0xfb,
                (byte) 0xfd, (byte) 0xfe};

        // Each mask clears one bit, most significant first, so this zeroes columns w up to the
        // padded width; for width 100 that is the low four bits of byte 12 and all of bytes 13 to
        // 15 in each row.
        for (int y = 0; y < bheight; y++) {
            for (int x = w; x < bwidth * 8; x++) {
                bitmapBuffer[y * bwidth + (x / 8)] &= zero_chars[x & 0x07];
            }
        }

        // Swaps rows end for end to undo the bottom-up fill; with an odd height the middle row
        // stays in place.
        for (int i = 0; i < (bheight / 2); i++) {
            byte tmp[] = new byte[bwidth];
            java.lang.System.arraycopy(bitmapBuffer, (bheight - 1 - i) * bwidth, tmp, 0, bwidth);
            java.lang.System.arraycopy(bitmapBuffer, i * bwidth, bitmapBuffer, (bheight - 1 - i) * bwidth, bwidth);
            java.lang.System.arraycopy(tmp, 0, bitmapBuffer, i * bwidth, bwidth);
        }

        // Each byte becomes two uppercase hex digits, high nibble first, so 0xA5 becomes "A5";
        // masking with 0xf0 keeps the index within 0 to 15 despite sign extension.
        for (int i = 0; i < (bheight * bwidth); i++) {
            byte tmp = bitmapBuffer[i];
            tmpImgData[2 * i] = chars[(byte) ((tmp & 0xf0) >> 4)];
            tmpImgData[2 * i + 1] = chars[(byte) (tmp & 0x0f)];
        }

        // Header with bytes per row, row count and origin, then the hex data, then CRLF ending the
        // command.
        String imgHeader = String.format("EG %d %d %d %d ", bwidth, bheight, x1, y1);
        write(imgHeader);
        write(tmpImgData);
        write(new String("\r\n"));
    }

    @Override
    public void drawImage(Bitmap bmp, int x, int y, int wPixel, int hPixel) {
        Bitmap newBitmap = ImageUtils.resizeImage(bmp, wPixel, hPixel);
        drawImage(newBitmap, x, y);

    }

    public void drawImage(Bitmap bm, int x, int y, int gray) {
        if (bm == null) {
            throw new IllegalArgumentException();
        }

        int w = bm.getWidth();

        int bwidth = (w + 31) / 32 * 32 / 8;
        // The row count comes from ImageUtils.getCropHeight rather than the bitmap height; the
        // other steps match drawImage(Bitmap, int, int).
        int bheight = ImageUtils.getCropHeight(bm);

        byte[] bitmapBuffer = new byte[bheight * bwidth];
        Arrays.fill(bitmapBuffer, (byte) 0x00);

        byte[] tmpImgData = new byte[bheight * bwidth * 2];
        byte chars[] = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        // The threshold is 255 - gray: gray 128 gives 127, as in the plain drawImage, and a larger
        // gray lowers it so more pixels print white.
        if (ImageFormatConvert(bm, bitmapBuffer, 255 - gray) < 0) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < bheight * bwidth; i++) {
            bitmapBuffer[i] = (byte) ~bitmapBuffer[i];
        }

        byte zero_chars[] = {(byte) 0x7f, (byte) 0xbf, (byte) 0xdf, (byte) 0xef, (byte) 0xf7, (byte) 0xfb,
                (byte) 0xfd, (byte) 0xfe};

        for (int y1 = 0; y1 < bheight; y1++) {
            for (int x1 = w; x1 < bwidth * 8; x1++) {
                bitmapBuffer[y1 * bwidth + (x1 / 8)] &= zero_chars[x1 & 0x07];
            }
        }

        for (int i = 0; i < (bheight / 2); i++) {
            byte tmp[] = new byte[bwidth];
            java.lang.System.arraycopy(bitmapBuffer, (bheight - 1 - i) * bwidth, tmp, 0, bwidth);
            java.lang.System.arraycopy(bitmapBuffer, i * bwidth, bitmapBuffer, (bheight - 1 - i) * bwidth, bwidth);
            java.lang.System.arraycopy(tmp, 0, bitmapBuffer, i * bwidth, bwidth);
        }

        for (int i = 0; i < (bheight * bwidth); i++) {
            byte tmp = bitmapBuffer[i];
            tmpImgData[2 * i] = chars[(byte) ((tmp & 0xf0) >> 4)];
            tmpImgData[2 * i + 1] = chars[(byte) (tmp & 0x0f)];
        }

        String imgHeader = String.format("EG %d %d %d %d ", bwidth, bheight, x, y);
        write(imgHeader);
        write(tmpImgData);
        write(new String("\r\n"));
    }

    public void feedToNextLabel() {
        write("FORM\r\n");
    }

    /**
     * After PRINT, resolve() sends its status query on the same connection and reports to the
     * listener.
     */
    public void print() {
        write("FORM\r\nPRINT\r\n");
        resolve();
    }

    // 查询打印机状态并通知结果
    private void resolve() {
        // Sends a fixed three-byte query and asks for 30 bytes; a reply CollectionUtils.isEmpty
        // treats as empty returns without calling the listener.
        write(new byte[]{0x10, 0x04, 0x02});
        byte[] status = read(30);
        if (CollectionUtils.isEmpty(status))
            return;
        if (mPrintListener != null) {
            try {
                // Only the first byte is checked: bit 0x04 or 0x20 gives onPrintFail(1), otherwise
                // onPrintSuccess; listener exceptions are printed, not rethrown.
                boolean fail = (status[0] & 0x04) == 0x04;
                boolean fullBuffer = (status[0] & 0x20) == 0x20;
                if (fail || fullBuffer) {
                    mPrintListener.onPrintFail(1);
                } else {
                    mPrintListener.onPrintSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns -1 for a null bitmap and 0 otherwise. bitmapOut must hold height times the padded
     * row size and start zeroed, since bits are only set with OR.
     */
    public int ImageFormatConvert(Bitmap bitmapIn, byte[] bitmapOut, int threshold) {
        int voffset = 0;
        byte zero_chars[] = {(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04,
                (byte) 0x02, (byte) 0x01};

        if (bitmapIn == null) {
            return -1;
        }

        int h = bitmapIn.getHeight();
        int w = bitmapIn.getWidth();

        // Rows go bottom-up, so the bottom row fills the first bytes; pixel x lands in bit 7 - (x
        // mod 8) of byte x/8 of its row.
        for (int y = h - 1; y >= 0; y--) {
            int c = 0;   // bit
            int v = voffset;
            for (int x = 0; x < w; x++) {
                int pix = bitmapIn.getPixel(x, y);
                int grey = _getGreyLevel(pix, 1.0f);

                if (grey > threshold) {
                    bitmapOut[v] |= zero_chars[c];
                }

                c++;
                if (c >= 8) {
                    v++;
                    c = 0;
                }
            }
            voffset += (w + 31) / 32 * 32 / 8;  // byte per line
        }
        return 0;
    }

    /**
     * Plain mean of red, green and blue times factor, capped at 255, with alpha ignored; pure red
     * gives 255/3 = 85.
     */
    public int _getGreyLevel(int color, float factor) {
        int grey = (int) ((float) (
                (Color.red(color) + Color.green(color)
                        + Color.blue(color)) / 3.0) * factor);

        if (grey > 255) {
            grey = 255;
        }

        return grey;
    }

}
