/*
 * Emits a line-based label command stream over a Bluetooth socket. setPage() writes the page
 * header and records its gap argument as the orientation, each draw method writes one or a few
 * text commands with coordinates, and print() issues PRINT or POPRINT and then polls the printer
 * status to drive the print listener. Text, barcode and QR rotation is picked per call from 0, 90,
 * 180 and 270, and any other angle is handled like 0. drawText, drawLine and drawBarCode catch
 * their exceptions, so a failed write there shows at most as a printed stack trace.
 */
package com.milavan.btlibrary.printer.deprecated;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.printer.AbsPrinter;
import com.milavan.btlibrary.printer.CommonCommand;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.StringUtils;

class HprtOldPrinter extends AbsPrinter {

    /**
     * Set by setPage() from its gap argument; print() treats only the value 1 as the POPRINT
     * orientation.
     */
    protected int mOrientation;

    public HprtOldPrinter(BluetoothSocket socket) {
        super(socket);
    }

    @Override
    public void setPage(int width, int height, int gap) {
        mOrientation = gap;
        // The header line carries the page height and the next line the width, and both are
        // written ahead of whatever draw commands follow.
        write("! 0 200 200 " + height + " 1\r\n");
        write("PW " + width + "\r\n");
    }

    @Override
    public void drawText(String content, int x, int y, int width, int fontSize,
                         int style, int rotate) {

        if(TextUtils.isEmpty(content)){
            return;
        }

        String cmd = CommonCommand.TEXT;
        switch (rotate){
            case 0:
            default:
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

        boolean bold = false;
        // Only bit 0 of style is read, as the bold flag; other bits have no effect.
        if((style & 0x01) == 0x01){
            bold = true;
        }

        int magW = 1;
        String fName = "3";
        // Each listed size maps to a font name plus an integer magnification, for example 48 gives
        // font "8" at 2x; any size not listed falls back to font "55" at 1x.
        switch (fontSize){
            case 20:
                fName = "3";
                magW = 1;
                break;
            case 24:
                fName = "8";
                magW = 1;
                break;
            case 28:
                fName = "7";
                magW = 1;
                break;
            case 32:
                fName = "4";
                magW = 1;
                break;
            case 40:
                fName = "3";
                magW = 2;
                break;
            case 48:
                fName = "8";
                magW = 2;
                break;
            case 56:
                fName = "7";
                magW = 2;
                break;
            case 64:
                fName = "4";
                magW = 2;
                break;
            case 72:
                fName = "8";
                magW = 3;
                break;
            case 84:
                fName = "7";
                magW = 3;
                break;
            case 96:
                fName = "4";
                magW = 3;
                break;
            default:
                fName = "55";
                magW = 1;
                break;
        }

        try {
            if(bold){
                setBold("1");
            }
            setMag(String.valueOf(magW), String.valueOf(magW));
            write(cmd+ " "+fName+" 0 " + String.valueOf(x) + " " + String.valueOf(y) + " " + content + "\r\n");
            // Magnification and bold are reset right after the text line so they do not carry over
            // to the next drawText call.
            setMag("1","1");
            if(bold){
                setBold("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void drawDashLine(int inverse, int x, int y, int endX, int endY, int width, int dotW, int dotH) {

    }

    @Override
    public void drawLine(int inverse, int x, int y, int endX, int endY, int width) {
        try {
            doLine(x, y, endX, endY, width);
            // A non-zero inverse adds an INVERSE-LINE covering the line's padded bounding box,
            // built by inverseLine().
            if(inverse != 0){
                inverseLine(x, y, endX, endY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawBarCode(String content, int x, int y, int height, int sWidth, int type, int gap) {
        if(TextUtils.isEmpty(content)){
            return;
        }

        try {
            // The computed barcode width is used only by the 180 and 270 cases, which shift the
            // origin.
            int barcodeWidth = ParseXml.getBarcodeWidth(content, sWidth);
            String command = CommonCommand.BARCODE;
            String codeType = CommonCommand.CODE128;

            switch(gap){
                case 0:
                default:
                    command = CommonCommand.BARCODE;
                    break;
                case 90:
                    command = CommonCommand.VBARCODE;
                    break;
                case 180:
                    command = CommonCommand.BARCODE;
                    // Example: x=300, y=200 with computed width 150 and height 60 give an origin
                    // of (150, 140).
                    x -= barcodeWidth;
                    y -= height;
                    break;
                case 270:
                    command = CommonCommand.VBARCODE;
                    // Example: (300, 200) with height 60 and computed width 150 becomes (240,
                    // 350).
                    x -= height;
                    y += barcodeWidth;
                    break;
            }

            // Type values outside 0 to 8 fall back to Code 128 through the default branch.
            switch (type){
                case 0:
                default:
                    codeType = CommonCommand.CODE128;
                    break;
                case 1:
                    codeType = CommonCommand.CODE39;
                    break;
                case 2:
                    codeType = CommonCommand.CODE93;
                    break;
                case 3:
                    codeType = CommonCommand.CODABAR;
                    break;
                case 4:
                    codeType = CommonCommand.EAN8;
                    break;
                case 5:
                    codeType = CommonCommand.EAN13;
                    break;
                case 6:
                    codeType = CommonCommand.UPCA;
                    break;
                case 7:
                    codeType = CommonCommand.UPCE;
                    break;
                case 8:
                    codeType = CommonCommand.I2OF5;
                    break;
            }
            write(command+" " + codeType + " " + sWidth + " " +1 + " " + height + " " + x + " " + y + " " + content + "\r\n");
        } catch (Exception e) {

        }
    }

    @Override
    public void drawRect(int fill, int x, int y, int w, int h, int mWidth) {

        write("BOX " + x + " " + y + " " + w + " " + h + " " + mWidth + "\r\n");
    }

    @Override
    public void drawRectFill(int inverse, int x, int y, int w, int h) {
        doLine(x, y, w, y, h - y);
        if(inverse != 0){
            inverseRect(x, y, w, h);
        }
    }

    private void inverseRect(int x, int y, int w, int h){
        // Pads the rectangle by 10 dots on each side: start x and y move back 10 and are clamped
        // at 0, end x moves out 10, and the height grows by 20.
        int height = h - y + 20;
        x -= 10;
        if(x < 0){
            x = 0;
        }
        y -= 10;
        if(y < 0){
            y = 0;
        }
        write("INVERSE-LINE " + x + " " + y + " " + (w + 10) + " " + y + " " + height + "\r\n");
    }

    @Override
    public void drawQRCode(String content, int x, int y, int cellWidth, int screenWidth, int rank, int gap) {
        if(TextUtils.isEmpty(content)){
            return;
        }

        // A cell width below 1 draws nothing.
        if(cellWidth < 1){
            return;
        }

        String command = CommonCommand.BARCODE;
        String codeType = "M";
        int qrcodeWidth = ParseXml.getQrcodeWidth(content, cellWidth);

        switch(gap){
            case 0:
            default:
                command = CommonCommand.BARCODE;
                break;
            case 90:
                command = CommonCommand.VBARCODE;
                break;
            case 180:
                command = CommonCommand.BARCODE;
                x -= qrcodeWidth;
                y -= qrcodeWidth;
                break;
            case 270:
                command = CommonCommand.VBARCODE;
                x -= qrcodeWidth;
                y += qrcodeWidth;
                break;
        }

        // Rank 0, 1 and 2 choose L, M and Q; any other value, negatives included, chooses H.
        switch (rank){
            case 0:
                codeType = "L";
                break;
            case 1:
                codeType = "M";
                break;
            case 2:
                codeType = "Q";
                break;
            default :
                codeType = "H";
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(command+" QR "+x+" "+y+" M 2 U "+cellWidth);
        sb.append("\r\n");
        sb.append(codeType+"A");
        sb.append(",");
        sb.append(content);
        sb.append("\r\n");
        sb.append("ENDQR\r\n");
        // The whole QR block is written with the GB2312 charset, so non-ASCII content is encoded
        // in that charset.
        write(sb.toString(),"gb2312");
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        int width = 0, height = 0;

        // The width field counts bytes per row, rounding pixels up to whole bytes: 570 pixels give
        // 71 + 1 = 72.
        if(bitmap.getWidth() % 8 == 0){
            width = bitmap.getWidth()/8;
        }else{
            width = bitmap.getWidth()/8 + 1;
        }
        height = bitmap.getHeight();

        // Images wider than 999 bytes (7992 pixels) or taller than 65535 rows are skipped without
        // any message.
        if(width > 999 | height > 65535) {
            return;
        }

        String sb = StringUtils.printHexString(ImageUtils.getCompressedBinaryzationBytes(bitmap, true));
        write("CG " + width + " " + height + " " + x + " " + y + " ");
        write(sb);
        write("\r\n");

    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        // Resizes first, then reuses the plain drawImage() path and its size limits.
        Bitmap bm = ImageUtils.resizeImage(bitmap, width, height);
        drawImage(bm, x, y);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int threshold) {
        int width = 0, height = 0;

        if(bitmap.getWidth() % 8 == 0){
            width = bitmap.getWidth()/8;
        }else{
            width = bitmap.getWidth()/8 + 1;
        }
        height = bitmap.getHeight();

        if(width > 999 | height > 65535) {
            return;
        }

        String sb = StringUtils.printHexString(ImageUtils.getCompressedBinaryzationBytesQuick(bitmap, threshold, true));
        // The height field comes from ImageUtils.getCropHeight() rather than the bitmap height
        // checked above.
        write("CG " + width + " " + ImageUtils.getCropHeight(bitmap) + " " + x + " " + y + " ");
        write(sb);
        write("\r\n");
    }

    @Override
    public void feedToNextLabel() {
        write("FORM\r\n");
    }

    @Override
    public void print() {
        if(mOrientation == 0 || mOrientation != 1){
            write("PRINT\r\n");
        }else{
            write("POPRINT\r\n");
        }
        callbackProcess();
    }

    /**
     * Skipped entirely when no listener is set, so no status bytes are sent or read.
     */
    private void callbackProcess(){
        try {
            if (mPrintListener != null) {
                byte[] sendData = new byte[]{0x10, 0x04, 0x05};
                write(sendData);

                byte[] rData = read(30);
                if (!CollectionUtils.isEmpty(rData)) {
                    String rResult = new String(rData);
                    // An empty or null reply, a reply containing OK, and any reply other than an
                    // exact ERROR all report success.
                    if (rResult.contains("OK")) {
                        mPrintListener.onPrintSuccess();
                    } else if (rResult.equals("ERROR")) {
                        // On ERROR the status request is sent again and a single byte is read to
                        // find the cause.
                        write(sendData);
                        rData = read(1);

                        int result = 0;
                        if (rData.length > 0) {
                            byte rd = rData[0];
                            // Later bit tests overwrite earlier ones: a status byte of 0x11 first
                            // sets 0x0002 and then 0x0001, which is what gets reported.
                            if ((rd & (byte) 0x01) != 0) {
                                result = 0x0002;
                            }

                            if ((rd & (byte) 0x02) != 0) {
                                result = 0x0008;
                            }

                            if ((rd & (byte) 0x04) != 0) {
                                result = 0x0004;
                            }

                            if ((rd & (byte) 0x08) != 0) {
                                result = 0x0010;
                            }

                            if ((rd & (byte) 0x10) != 0) {
                                result = 0x0001;
                            }
                            // A status byte with none of the five low bits set still counts as
                            // success.
                            if (result == 0) {
                                mPrintListener.onPrintSuccess();
                            } else {
                                mPrintListener.onPrintFail(result);
                            }
                        } else {
                            mPrintListener.onPrintSuccess();
                        }
                    } else {
                        mPrintListener.onPrintSuccess();
                    }
                }else{
                    mPrintListener.onPrintSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLine(int x, int y, int w, int h, int lineWidth){
        write("LINE " + x + " " + y + " " + w + " " + h + " " + lineWidth + "\r\n");
    }

    private void inverseLine(int x, int y, int endX, int endY){
        // Normalizes the endpoints so the inverse box comes out the same whichever direction the
        // line was drawn.
        int minX = x < endX ? x : endX;
        int minY = y < endY ? y : endY;
        int maxX = x > endX ? x : endX;
        int maxY = y > endY ? y : endY;

        // Example: a line from (50, 30) to (5, 100) gives a start of (0, 20) after padding and
        // clamping, an end x of 60, and a height of 100 - 30 + 20 = 90.
        String inverseX = "" + (minX - 10 < 0 ? 0 : minX - 10);
        String inverseY = "" + (minY - 10 < 0 ? 0 : minY - 10);
        String inverseEndX = "" + (maxX + 10);
        // End y repeats start y; the vertical extent is carried only by the height field.
        String inverseEndY = inverseY;
        String height = "" + (maxY - minY + 20);
        write("INVERSE-LINE "+inverseX+" "+inverseY+" "+inverseEndX+" "+inverseEndY+" "+height+"\r\n");

    }
}
