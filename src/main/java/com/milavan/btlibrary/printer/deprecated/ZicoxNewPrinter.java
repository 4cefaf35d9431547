/*
 * Turns drawing calls into text commands for a label printer and sends them over a Bluetooth
 * socket through the inherited write methods. A job starts with setPage, which writes the page
 * header and stores the rotation in mOrientation. Each draw method then writes one or more command
 * lines. print closes the page with a command chosen by mOrientation, sends two control byte
 * sequences, and reads an 8-byte reply whose status bits decide which listener callback runs.
 * Images are binarized by ImageUtils and sent as text, and barcode and QR positions are shifted
 * for 180 and 270 degrees using sizes from ParseXml.
 */
package com.milavan.btlibrary.printer.deprecated;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.printer.AbsPrinter;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 新版 Zicox 打印机实现
 */
class ZicoxNewPrinter extends AbsPrinter {
    /**
     * Rotation given to setPage and only set there, so print before any setPage sees the default
     * 0; print treats any nonzero value, not just 90/180/270, as rotated.
     */
    protected int mOrientation;

    public ZicoxNewPrinter(BluetoothSocket bluetoothSocket) {
        super(bluetoothSocket);
    }

    @Override
    public void drawRect(int layer, int startX, int startY, int endX, int endY, int endY2) {

    }

    @Override
    public void setPage(int height, int width, int rotate) {
        // Height goes in the first header line and width in a second; height 400 and width 576
        // give "! 0 200 200 400 1" then "PAGE-WIDTH 576", each ending in CRLF.
        String command = "! 0 200 200 " + height + " 1\r\n" + "PAGE-WIDTH " + width + "\r\n";
        mOrientation = rotate;
        write(command);
    }

    @Override
    public void drawText(String text, int startX, int startY, int reserved, int textHeight, int style, int orientation) {
        boolean underline = false;
        boolean bold = false;
        // style is a sum of STYLE_ bits, e.g. 5 is underline (4) plus bold (1). Italic has no
        // command, so 2 on its own, 0, or any unlisted value leaves both flags off.
        switch (style) {
            case IOutPrinter.STYLE_BOLD:
                bold = true;
                break;
            case IOutPrinter.STYLE_UNDERLINE:
                underline = true;
                break;
            case IOutPrinter.STYLE_UNDERLINE + IOutPrinter.STYLE_BOLD:
                underline = true;
                bold = true;
                break;
            case IOutPrinter.STYLE_ITALIC + IOutPrinter.STYLE_BOLD:
                bold = true;
                break;
            case IOutPrinter.STYLE_ITALIC + IOutPrinter.STYLE_UNDERLINE:
                underline = true;
                break;
            case IOutPrinter.STYLE_ITALIC + IOutPrinter.STYLE_UNDERLINE + IOutPrinter.STYLE_BOLD:
                underline = true;
                bold = true;
                break;
        }
        // Underline and bold are written on every call, so one text's style never carries over
        // into the next.
        if (underline) {
            write("UNDERLINE ON\r\n".getBytes());
        } else {
            write("UNDERLINE OFF\r\n".getBytes());
        }

        String fontFamily = "24";
        int fontSize = 0;
        // Only the listed heights are matched. 48 gives family "24" with magnification 2, while 24
        // and 96 keep the initial "24". Any other height, such as 30, falls to family "55" with
        // magnification 1.
        switch (textHeight) {
            case 16:
                fontFamily = "55";
                fontSize = 0;
                break;
            case 20:
                fontFamily = "20";
                fontSize = 0;
                break;
            case 24:
                fontSize = 0;
                break;
            case 28:
                fontFamily = "28";
                fontSize = 0;
                break;
            case 32:
                fontFamily = "55";
                fontSize = 2;
                break;
            case 40:
                fontFamily = "20";
                fontSize = 2;
                break;
            case 48:
                fontFamily = "24";
                fontSize = 2;
                break;
            case 56:
                fontFamily = "28";
                fontSize = 2;
                break;
            case 64:
                fontFamily = "55";
                fontSize = 4;
                break;
            case 72:
                fontFamily = "24";
                fontSize = 3;
                break;
            case 84:
                fontFamily = "28";
                fontSize = 3;
                break;
            case 96:
                fontSize = 4;
                break;
            default:
                fontFamily = "55";
                fontSize = 1;
                break;
        }
        if (bold) {
            write("SETBOLD 1\r\n".getBytes());
        } else {
            write("SETBOLD 0\r\n".getBytes());
        }
        String rotation = "T";
        // Angles other than 0, 90, 180 and 270 keep the plain "T" command.
        switch (orientation) {
            case 0:
                rotation = "T";
                break;
            case 90:
                rotation = "T90";
                break;
            case 180:
                rotation = "T180";
                break;
            case 270:
                rotation = "T270";
                break;
        }
        // Magnification applies only to this text; it is reset to 1 1 after the text line is
        // written.
        write(String.format(Locale.ENGLISH,"SETMAG %d %d \r\n", fontSize, fontSize).getBytes());
        // Text "A" at (10, 20) with height 24 and orientation 0 gives "T 24 0 10 20 A".
        String command = String.format(Locale.ENGLISH,"%s %s %s %d %d %s\r\n",
                rotation, fontFamily, "0", startX, startY, text);
        byte[] bytes = null;
        try {
            // If the GBK charset is missing, bytes stays null: the text line is skipped but the
            // magnification reset is still sent.
            bytes = command.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
        }
        if (bytes != null) {
            write(bytes);
        }
        write("SETMAG 1 1\r\n".getBytes());
    }

    @Override
    public void drawLine(int layer, int startX, int startY, int endX, int endY, int endY2) {
        // Values go out in call order, with endY2 as the fifth field; drawDashLine fills that
        // field with its lineWidth.
        String command = String.format(Locale.ENGLISH,"LINE %d %d %d %d %d\r\n", startX, startY, endX, endY, endY2);
        write(command.getBytes());
    }

    @Override
    public void drawBarCode(String text, int startX, int startY, int startY2, int startY3, int textHeight, int orientation) {
        // ParseXml's width for this text and startY3, used to move the origin for the 180 and 270
        // cases. At 180 with width 120 and startY2 50, (200, 300) becomes (80, 250).
        int marginHeight = ParseXml.getBarcodeWidth(text, startY3);
        String rotation = "BARCODE";
        switch (orientation) {
            case 0:
                rotation = "BARCODE";
                break;
            case 90:
                rotation = "VBARCODE";
                break;
            case 180:
                rotation = "B";
                startX -= marginHeight;
                startY -= startY2;
                break;
            case 270:
                rotation = "VB";
                startX -= startY2;
                startY += marginHeight;
                break;
        }
        // Field order is command, textHeight, startY3, a fixed 1, startY2, x, y, text; unlike
        // drawText, the bytes use the platform default charset.
        String command = String.format(Locale.ENGLISH,"%s %s %d 1 %d %d %d %s\r\n",
                rotation, textHeight, startY3, startY2, startX, startY, text);
        write(command.getBytes());
    }

    @Override
    public void drawRectFill(int layer, int startX, int startY, int endX, int endY) {
        // One horizontal line from startX to endX at startY, as wide as the height, which is the
        // last value. For example, y from 10 to 30 gives 20.
        String command = String.format(Locale.ENGLISH,"INVERSE-LINE %d %d %d %d %d\r\n", startX, startY, endX, startY, endY - startY);
        write(command.getBytes());
    }

    @Override
    public void drawDashLine(int layer, int startX, int startY, int endX, int endY, int lineWidth, int dashLength, int gap) {
        // dashLength and gap are not used; a solid line is drawn with lineWidth as its fifth
        // field.
        drawLine(layer, startX, startY, endX, endY, lineWidth);
    }

    @Override
    public void drawQRCode(String text, int startX, int startY,
                           int qrcodeWidth, int top, int left, int right) {
        // Null or empty text, or a width below 1, writes nothing.
        if (TextUtils.isEmpty(text) || qrcodeWidth < 1) return;
        String level = "H";
        // left picks the QR error-correction level: 0 L, 1 M, 2 Q, 3 H; any other value keeps H.
        switch (left) {
            case 0:
                level = "L";
                break;
            case 1:
                level = "M";
                break;
            case 2:
                level = "Q";
                break;
            case 3:
                level = "H";
                break;
        }
        int marginHeight = ParseXml.getQrcodeWidth(text, qrcodeWidth);
        String rotation = "VBARCODE";
        // right is the angle. 270 keeps the initial VBARCODE, and 180 uses BARCODE; both shift the
        // origin by the QR size, so (300, 300) with size 100 at 180 becomes (200, 200). Unlisted
        // angles use BARCODE.
        switch (right) {
            case 0:
                rotation = "BARCODE";
                break;
            case 90:
                rotation = "VBARCODE";
                break;
            case 180:
                rotation = "BARCODE";
                startX -= marginHeight;
                startY -= marginHeight;
                break;
            case 270:
                startX -= marginHeight;
                startY += marginHeight;
                break;
            default:
                rotation = "BARCODE";
                break;
        }
        // The command spans three lines: position and module size, then level plus "A," and the
        // text, then ENDQR.
        String command = rotation + " QR " + startX + " " + startY +
                " M 2 U " + qrcodeWidth + "\n" +
                level + "A," +
                text + "\n" +
                "ENDQR\r\n";
        try {
            // If GB2312 is unavailable, the stack trace is printed and nothing is written.
            write(command.getBytes("GB2312"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawImage(Bitmap bitmap, int startX, int startY) {
        String command = "EG";
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds up to whole bytes: 100 pixels give 13 bytes per row.
        int widthBytes = (width + 7) / 8;
        command += String.format(Locale.ENGLISH," %d %d %d %d ", widthBytes, height, startX, startY);
        // black is true, so pixels with luminance below 128 become 1 bits;
        // StringUtils.printHexString turns the packed bytes into text.
        command += StringUtils.printHexString(ImageUtils.getCompressedBinaryzationBytes(bitmap,true)) + "\r\n";
        write(command.getBytes());
    }

    @Override
    public void drawImage(Bitmap bitmap, int startX, int startY, int imageWidth, int imageHeight) {
        // Scales to exactly imageWidth by imageHeight, so the header in the called overload
        // reports the new size.
        bitmap = ImageUtils.resizeImage(bitmap,imageWidth,imageHeight);
        drawImage(bitmap,startX,startY);
    }

    @Override
    public void drawImage(Bitmap bitmap, int startX, int startY, int threshold) {
        String command = "EG";//imageWidth imageHeight offsetx offsety data
        int width = bitmap.getWidth();
        // Uses the same getCropHeight as getCompressedBinaryzationBytesQuick, so the header row
        // count matches the rows of data.
        int height = ImageUtils.getCropHeight(bitmap);
        int widthBytes = (width + 7) / 8;
        command += String.format(Locale.ENGLISH," %d %d %d %d ", widthBytes, height, startX, startY);
        command += StringUtils.printHexString(ImageUtils.getCompressedBinaryzationBytesQuick(bitmap,threshold,true)) + "\r\n";
        write(command.getBytes());
    }

    @Override
    public void feedToNextLabel() {
        // Sent raw, with no CRLF.
        byte[] bytes = {0x1D, 0x0C};
        write(bytes);
    }

    @Override
    public void print() {
        // The steps run in order: the page command, then two control bytes, then a 4-byte request,
        // and only then the reply is read.
        String command = mOrientation != 0 ? "ZPROTATE\r\n" : "PRINT\r\n";
        write(command);
        byte head = 0x1D;
        byte feed = 0x0C;
        byte prepare = (byte) 0x99;
        byte[] data = {head, feed};
        write(data, 0, 2);
        data = new byte[]{head, prepare, 0x00, 0x00};
        write(data);
        // getStatus returns only -1, 0, 1 or 2, so exactly one of the callbacks below runs.
        int status = getStatus(8);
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
     * 获取打印机状态
     *
     * @param statNum 读取的字节数
     * @return 0表示正常，1、2对应状态位表示的异常，-1表示读取失败或应答无效
     */
    private int getStatus(int statNum) {
        byte[] bytes = read(statNum);
        if (CollectionUtils.isEmpty(bytes)) return -1;
        if (bytes[0] != 0x1D) return -1;
        if (bytes[1] != (byte) 0x99) return -1;
        if (bytes[3] != (byte) 0xFF) return -1;
        // Bit 1 is tested before bit 0, so when both are set (byte value 0x03) the result is 2.
        if ((bytes[2] & 0x02) != 0) return 2;
        if ((bytes[2] & 0x01) != 0) return 1;
        return 0;
    }
}
