/*
 * Drives a Bluetooth label printer by writing GBK-encoded text commands for page setup, text,
 * lines, boxes, barcodes, QR codes and bitmaps, dividing layout coordinates by rate to turn caller
 * units into printer dots. The constructor starts a reader thread that passes each received byte
 * through a framing state machine: framed type-1 packets refresh the shared status snapshot,
 * type-2 packets are reported to the print listener, and other bytes collect in a text reply
 * buffer. Text queries (handshake, firmware version, serial number, file list) clear that buffer,
 * write a command, then poll it up to five times 100 ms apart. Status queries instead wait on a
 * volatile flag set by the reader. setPrintConfig should be called before drawing because it sets
 * rate and the font sizes.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;
import com.milavan.btlibrary.util.BmpUtil;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.PlaceholderUtil;
import com.milavan.btlibrary.util.PrintLog;
import com.milavan.btlibrary.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class XprinterMobile extends AbsPrinter {
    String tag = "Xprinter";

    /**
     * Style bit flags tested by mask in drawTextFunc: bold is 1 and underline is 4, so both
     * together is 5.
     */
    int STYLE_NO = 0;
    int STYLE_BOLD = 1;
    int STYLE_UNDERLINE = 1 << 2;

    /**
     * Font kinds for drawTextFunc. Vector fonts use the size directly as magnification, while
     * bitmap fonts map the size to a font number and magnification.
     */
    int FONT_BITMAP = 0;
    int FONT_VECTOR = 1;

    /**
     * Default sizes for prefixed text in drawText. setPrintConfig overwrites them from the config.
     */
    private int ts_sf = 26;
    private int ts_sf_letter = 16;

    private int ts_sf1_center_40 = 12;
    private int ts_sf1_left_40 = 16;

    private int ts_sf2_center_40 = 38;
    private int ts_sf2_left_40 = 50;

    /**
     * Divisor from caller units to printer dots, equal to 72 / print_rate. The default 1.2 equals
     * 72 / 60, the templateType 1 value.
     */
    private float rate = 1.2f;
    private float print_rate = 60;

    /**
     * Creates an empty status holder and clears the update flag, then replaces the shared reader
     * thread before any command is sent.
     */
    public XprinterMobile(BluetoothSocket bluetoothSocket) {
        super(bluetoothSocket);

        printerConfig = new PrinterConfigBean();
        printerConfigUpdated = false;

        // monitorThread is static, so this stops the reader of any earlier instance; its
        // overridden interrupt sets exit, which ends that loop.
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        monitorThread = new MyThread() {
            @Override
            public void run() {
                // Polls the socket for up to 10 bytes at a time until interrupt sets exit.
                while (!exit) {
                    byte[] buf = read(10);
                    if (!CollectionUtils.isEmpty(buf)) {
                        for (byte rcv : buf) {
                            // A byte that rcvFsm rejects (outside a packet, or a bad end byte) is
                            // treated as text reply data for the polling queries.
                            if (rcvFsm(rcv) == -1) {
                                queryResultBuffer[queryResultBufferCnt++] = rcv;
                                // At 1024 bytes the write index returns to 0, so later bytes
                                // overwrite the start of the buffer.
                                if (queryResultBufferCnt >= queryResultBuffer.length) {
                                    queryResultBufferCnt = 0;
                                }
                            }
                        }
                    }
                }
            }

        };

        monitorThread.start();
    }

    /**
     * Little-endian: byte 0 is least significant. For {0x10, 0x27, 0, 0} the result is 0x2710 =
     * 10000.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = bytes[0] & 0xff | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
        return addr;
    }

    /**
     * Status payload layout: byte 0 holds flag bits (bit 0 paper out, bit 1 carriage open, bit 2
     * over temperature), then electric, dormancy time, close-carriage feed and concentration in
     * bytes 1 to 4.
     */
    private void updatePrinterStatus(byte[] buffer) {
        printerConfig.setLackPaper((buffer[0] & (1 << 0)) == (1 << 0));//0x01
        printerConfig.setCarriageOpen((buffer[0] & (1 << 1)) == (1 << 1));//0x02
        printerConfig.setOverTemperature((buffer[0] & (1 << 2)) == (1 << 2));//0x04
        printerConfig.setElectric(buffer[1]);
        printerConfig.setDormancyTime(buffer[2]);
        printerConfig.setCloseCarriageFeed(buffer[3] > 0);
        printerConfig.setConcentration(buffer[4]);
        // The packet carries no bits for charge or position errors, so every status update clears
        // them.
        printerConfig.setChargeError(false);
        printerConfig.setPositionError(false);
        // Set last, after all fields, so a caller polling the volatile flag sees a complete
        // snapshot.
        printerConfigUpdated = true;
    }


    /**
     * Result payload: byte 0 status (0 means success), bytes 1 to 4 task id, bytes 5 and 6 feed
     * length, bytes 7 and 8 time, each little-endian, and byte 9 a paper code.
     */
    private void reportPrintResult(byte[] buffer) {
        PrintJobResult pr = new PrintJobResult();
        pr.setSuccess(buffer[0] == 0);
        pr.setLackPaper((buffer[0] & (1 << 0)) == (1 << 0));//0x01
        pr.setCarriageOpen((buffer[0] & (1 << 1)) == (1 << 1));//0x02
        pr.setTaskID(bytesToInt(new byte[]{buffer[1], buffer[2], buffer[3], buffer[4]}));
        pr.setFeedLen(bytesToInt(new byte[]{buffer[5], buffer[6], 0, 0}));
        pr.setTimeConsumption(bytesToInt(new byte[]{buffer[7], buffer[8], 0, 0}));
        // rcvLen is the declared length of the packet being dispatched; shorter packets leave the
        // paper code unset.
        if (this.rcvLen >= 10) {
            pr.setPaperCode(buffer[9]);
        }

        // Error code 0 is success, 1 lack of paper and 2 carriage open. With byte 0 = 0x03 both
        // texts appear, giving "lackPaper,carriageOpen,", and the code is 2 because it is assigned
        // last.
        int erroCode = 0;
        String result = "";
        JSONObject rs = new JSONObject();
        if (pr.isSuccess()) {
            erroCode = 0;
            result += "success,";
        } else {
            if (pr.isLackPaper()) {
                erroCode = 1;
                result += "lackPaper,";
            }
            if (pr.isCarriageOpen()) {
                erroCode = 2;
                result += "carriageOpen,";
            }
        }

        rs.put("printLength", pr.getFeedLen());
        rs.put("printTime", pr.getTimeConsumption());
        rs.put("savedBitmapId", 0);
        rs.put("printResult", result);
        rs.put("printId", pr.getTaskID());
        rs.put("paperCode", pr.getPaperCode());

        if (mPrintListener != null) {
            mPrintListener.onGetMessage(pr.getTaskID(), erroCode, rs.toJSONString());
        }

        Log.d(tag, "reportPrintResult: " + rs.toJSONString());
    }

    /**
     * Dispatches by the type byte of a framed packet; types other than 1 and 2 are dropped.
     */
    void rcvFunc(int type, byte[] buffer) {
        if (type == 1) {
            updatePrinterStatus(buffer);
        } else if (type == 2) {
            reportPrintResult(buffer);
        }
    }

    /**
     * States in wire order: head byte 0xAA, one type byte, two length bytes, payload, end byte
     * 0xFF.
     */
    private enum FsmStatus {
        FSM_RCV_HEAD,
        FSM_RCV_TYPE,
        FSM_RCV_LEN,
        FSM_RCV_DAT,
        FSM_RCV_END
    }
    /**
     * rcvCnt counts length bytes and then payload bytes. rcvBuffer is reused for every packet, so
     * bytes past the current length keep older values.
     */
    private int rcvLen;
    private int rcvCnt;
    private int rcvType;
    private byte[] rcvBuffer = new byte[128];
    // Parses status packets: 0xAA, type, 2-byte length, data, 0xFF. Returns -1 for bytes outside a packet.
    private int rcvFsm(byte rcv) {
        // Called once per received byte. The state lives in rcvFsmStatus, so a packet may be split
        // across several reads.
        switch (rcvFsmStatus) {
            case FSM_RCV_HEAD:
                if (rcv == (byte)0xAA) {
                    rcvFsmStatus = FsmStatus.FSM_RCV_TYPE;
                } else
                {
                    // Returning -1 makes the reader thread put this byte in the text reply buffer.
                    return -1;
                }
                break;
            case FSM_RCV_TYPE:
                // The counters reset here so that the length and payload states start from zero.
                rcvType = rcv;

                rcvFsmStatus = FsmStatus.FSM_RCV_LEN;
                rcvCnt = 0;
                rcvLen = 0;
                break;
            case FSM_RCV_LEN:
                // The two length bytes are little-endian: 0x0A then 0x00 gives 10.
                rcvLen = rcvLen | ((rcv & 0xFF) << (rcvCnt * 8));
                rcvCnt++;
                if (rcvCnt >= 2) {
                    // A declared length above 128 abandons the packet and goes back to searching
                    // for 0xAA.
                    if (rcvLen > rcvBuffer.length) {
                        rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
                    } else {
                        rcvFsmStatus = FsmStatus.FSM_RCV_DAT;
                    }
                    rcvCnt = 0;
                }
                break;
            case FSM_RCV_DAT:
                // Keeps writes inside the 128-byte buffer while the count still advances.
                if (rcvCnt < rcvBuffer.length) {
                    rcvBuffer[rcvCnt] = rcv;
                }
                rcvCnt++;
                if (rcvCnt >= rcvLen) {
                    rcvFsmStatus = FsmStatus.FSM_RCV_END;
                }
                break;
            case FSM_RCV_END:
                // The state returns to the head whatever this byte is. Only 0xFF dispatches the
                // packet; any other byte discards it and goes to the text buffer.
                rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
                if (rcv == (byte)0xFF) {
                    rcvFunc(rcvType, rcvBuffer);
                }
                else
                {
                    return -1;
                }
                break;
        }
        return 0;
    }

    /**
     * Thread whose exit flag is the stop condition of the reader loop; interrupt alone would not
     * end that loop.
     */
    private class MyThread extends Thread {
        public boolean exit;

        MyThread() {
            super();
            this.exit = false;
        }

        @Override
        public void interrupt() {
            exit = true;
            super.interrupt();
        }

        /**
         * The base run does nothing; the instance built in the constructor supplies the reader
         * loop.
         */
        @Override
        public void run() {
            super.run();

        }
    }

    /**
     * Static, so one reader thread serves the whole process and each new instance replaces it.
     */
    private static MyThread monitorThread;
    /**
     * Written by the reader thread and read by waiting callers; volatile makes the change visible
     * across threads.
     */
    private volatile boolean printerConfigUpdated;
    private PrinterConfigBean printerConfig = null;
    private FsmStatus rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
    /**
     * Text replies from the printer. Queries zero it before writing so that new String sees only
     * the new reply followed by NUL characters.
     */
    private byte[] queryResultBuffer = new byte[1024];
    private int queryResultBufferCnt = 0;

    /**
     * templateType 0 is the layout that setPrintConfig maps to print_rate 40.
     */
    private boolean isWid40() {
        if (mPrintConfig != null && mPrintConfig.templateType == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setPrintConfig(PrinterConfig config) {
        super.setPrintConfig(config);

        if (config != null) {
            switch (config.templateType) {
                case 0:
                    print_rate = 40;
                    break;
                case 1:
                    print_rate = 60;
                    break;
                case 2:
                    print_rate = 72;
                    break;
            }

            // For example, print_rate 40 gives rate 1.8 and print_rate 72 gives 1.0, so
            // coordinates pass through unchanged at 72.
            rate = 72 / print_rate;

            ts_sf = config.ts_sf;
            ts_sf_letter = config.ts_sf_letter;

            ts_sf1_center_40 = config.ts_sf1_center_40;
            ts_sf1_left_40 = config.ts_sf1_left_40;

            ts_sf2_center_40 = config.ts_sf2_center_40;
            ts_sf2_left_40 = config.ts_sf2_left_40;
        }
    }

    @Override
    public void setPage(int w, int h, int offset) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SHIFT " + 0 + "," + 0 + "\r\n");
        // h / rate is cut to a whole number. For example, h = 600 at rate 1.2 writes "500".
        buffer.append("! 0 200 200 " + (int) (h / rate) + " 1 " + "\r\n");
        // Width is truncated in the same way: w = 384 at rate 1.2 writes "PW 320".
        buffer.append("PW " + (int) (w / rate) + "\r\n");
        // Any nonzero offset selects orientation 1; the offset value itself is not sent.
        if (offset == 0) {
            buffer.append("PRINT-ORIENT 0" + "\r\n");
        } else {
            buffer.append("PRINT-ORIENT 1" + "\r\n");
        }
        write(buffer.toString(), "GBK");
    }

    /**
     * Builds one block: optional centering, bold and underline, then SETMAG, then the text line,
     * then resets so that the styles do not carry into later commands.
     */
    private void drawTextFunc(String data, int x, int y, int type, int size, int style, boolean isAlignCenter, int direction //旋转方向
    ) {
        String cmd = "";
        int mw = 8;
        int mh = 8;
        String fontStyle = "88";
        if (type == FONT_VECTOR) {
            if (isAlignCenter) {
                // && binds tighter than ||, so centered vector text shrinks to ts_sf_letter if it
                // contains a letter, or if it is longer than 8 characters on a 40 template.
                if (StringUtils.isContainLetter(data) || print_rate <= 40 && data.length() > 8) {
                    size = ts_sf_letter;
                }
            }

            mw = size;
            mh = size;
            fontStyle = "88";
        } else if (type == FONT_BITMAP) {

            // Bitmap size table: up to 16 gives font 1 ×1, 17 to 24 font 0 ×1, exactly 28 font 99
            // ×8, up to 32 font 1 ×2, up to 48 font 0 ×2, up to 64 font 1 ×4, up to 72 font 4 ×2,
            // 73 to 110 font 0 ×4, and above 110 font 0 ×1. For example, size 40 gives font 0 ×2.
            mw = 1;
            mh = 1;
            fontStyle = "0";
            if (size <= 16) {
                mw = 1;
                mh = 1;
                fontStyle = "1";
            } else if (size > 24) {
                if (size == 28) {
                    mw = 8;
                    mh = 8;
                    fontStyle = "99";
                } else if (size <= 32) {
                    mw = 2;
                    mh = 2;
                    fontStyle = "1";
                } else if (size <= 48) {
                    mw = 2;
                    mh = 2;
                    fontStyle = "0";
                } else if (size <= 64) {
                    mw = 4;
                    mh = 4;
                    fontStyle = "1";
                } else if (size <= 72) {
                    mw = 2;
                    mh = 2;
                    fontStyle = "4";
                } else if (size > 110) {
                    mw = 1;
                    mh = 1;
                    fontStyle = "0";
                } else {
                    mw = 4;
                    mh = 4;
                    fontStyle = "0";
                }
            }
        }

        String dir = "T";
        // Directions other than 90, 180 and 270 fall through the default case to the plain
        // 0-degree command T.
        switch (direction) {
            default:
            case 0:
                dir = "T";
                break;
            case 90:
                dir = "T90";
                break;
            case 180:
                dir = "T180";
                break;
            case 270:
                dir = "T270";
                break;
        }

        String alignCmd = "";
        // When centering, the coordinate along the text line is zeroed so the printer places it;
        // the other coordinate is kept.
        if (isAlignCenter) {
            alignCmd += "CENTER\r\n";
            if (direction == 0 || direction == 180) {
                x = 0;
            } else {
                y = 0;
            }
        }

        if ((style & STYLE_BOLD) == STYLE_BOLD) {
            alignCmd += "SETBOLD 2\r\n";
        }
        if ((style & STYLE_UNDERLINE) == STYLE_UNDERLINE) {
            alignCmd += "UNDERLINE ON\n";
        }
        cmd += alignCmd;

        cmd += String.format("SETMAG %d %d\r\n",
                mw,
                mh
        );

        // Fields in order: rotation command, font, a fixed 0, x, y and the text.
        cmd += String.format("%s %s %d %d %d %s\r\n",
                dir,
                fontStyle,
                0,
                x,
                y,
                data
        );

        // LEFT restores left alignment so that later commands are not centered.
        if (isAlignCenter) {
            cmd += "LEFT\r\n";//取消居中
        }

        alignCmd = "";
        if ((style & STYLE_BOLD) == STYLE_BOLD) {
            alignCmd += "SETBOLD 0\r\n";
        }
        if ((style & STYLE_UNDERLINE) == STYLE_UNDERLINE) {
            alignCmd += "UNDERLINE OFF\n";
        }
        cmd += alignCmd;
        write(cmd, "GBK");
    }

    @Override
    public void drawText(String text, int x, int y, int w, int h, int style, int direction) {
        x /= rate;
        y /= rate;
        h /= rate;

        int size = h;

        // replace removes every occurrence of the prefix, not just the leading one.
        if (text.startsWith("SF-")) {
            text = text.replace("SF-", "");
            size = ts_sf;
            drawTextFunc(text, x, y, FONT_VECTOR, size, style, true, direction);
        } else if (text.startsWith("SF1-")) {
            text = text.replace("SF1-", "");

            if (isWid40()) {
                size = ts_sf1_center_40;
                drawTextFunc(text, x, y, FONT_VECTOR, size, style, true, direction);
            } else {
                size = ts_sf1_left_40;
                drawTextFunc(text, x, y, FONT_VECTOR, size, style, false, direction);
            }
        } else if (text.startsWith("SF2-")) {
            text = text.replace("SF2-", "");

            if (isWid40()) {
                // SF2 text longer than 4 characters is drawn 5 smaller; with ts_sf2_center_40 =
                // 38, "12345" uses 33.
                size = text.length() > 4 ? ts_sf2_center_40 - 5 : ts_sf2_center_40;
                drawTextFunc(text, x, y, FONT_VECTOR, size, style, true, direction);
            } else {
                size = text.length() > 4 ? ts_sf2_left_40 - 5 : ts_sf2_left_40;
                drawTextFunc(text, x, y, FONT_VECTOR, size, style, false, direction);
            }

        } else if (text.startsWith("RY-")) {
            text = text.replace("RY-", "");
            // Scaled heights above 40 jump to a fixed 66; smaller heights are used as is.
            size = h > 40 ? 66 : h;
            drawTextFunc(text, x, y, FONT_VECTOR, size, style, false, direction);

        } else if (PlaceholderUtil.isContainSLPlaceholder(text)) {
            String temp = PlaceholderUtil.getSLPlaceholder(text);
            text = text.replace(temp, "");
            size = Integer.parseInt(PlaceholderUtil.getScaleFromSLPlaceHolder(temp));
            drawTextFunc(text, x, y, FONT_VECTOR, size * 8, style, false, direction);
        } else if (PlaceholderUtil.isContainSCPlaceholder(text)) {
            String temp = PlaceholderUtil.getSCPlaceholder(text);
            text = text.replace(temp, "");
            size = Integer.parseInt(PlaceholderUtil.getScaleFromSCPlaceHolder(temp));
            drawTextFunc(text, x, y, FONT_VECTOR, size * 8, style, true, direction);

        } else if (text.startsWith("BC-")) {
            text = text.replace("BC-", "");
            drawTextFunc(text, x, y, FONT_BITMAP, size, style, true, direction);

        } else {
            drawTextFunc(text, x, y, FONT_BITMAP, size, style, false, direction);

        }
    }

    @Override
    public void drawDashLine(int type, int mode, int x0, int y0, int xn, int yn, int dw, int dh) {

    }

    @Override
    public void drawLine(int style, int x0, int y0, int xn, int yn, int lineWidth) {
        x0 /= rate;
        y0 /= rate;
        xn /= rate;
        yn /= rate;

        int bdw = lineWidth;

        if (y0 == yn && bdw < 5) {
            bdw += 2;
        }

        write(String.format("LINE %d %d %d %d %d\r\n"
                , x0
                , y0
                , xn
                , yn
                , bdw
        ), "GBK");
    }

    /**
     * Writes one Code 128 barcode, "VB" for 90 or 270 degrees and "B" otherwise. Values go out in
     * the order scaled h, 1, scaled w, x, y.
     */
    private void drawBarCodeFunc(String data, int x, int y, int w, int h, boolean isAlignment, int directionDegree) {
        x /= rate;
        y /= rate;
        w /= rate;
        h /= rate;

        // Empty data writes nothing; the scaling above has no effect in that case.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        String str = "";

        String dir = "";

        if (directionDegree == 90 || directionDegree == 270) {
            dir = "VB";
        } else {
            dir = "B";
        }

        // Centering zeroes the coordinate along the bar direction and wraps the command in CENTER
        // and LEFT, as drawTextFunc does.
        if (isAlignment) {
            if (directionDegree == 0 || directionDegree == 180) {
                x = 0;
            } else {
                y = 0;
            }
            str += "CENTER\r\n";
        }

        str += String.format("%s %s %d %d %d %d %d %s\r\n",
                dir,
                "128",
                h,
                1,
                w,
                x,
                y,
                data
        );

        if (isAlignment) {
            str += "LEFT\r\n";//取消居中
        }

        write(str, "GBK");
    }

    @Override
    public void drawBarCode(String data, int x, int y, int w, int h, int font, int directionDegree) {
        if (data.startsWith("BC-")) {
            data = data.replace("BC-", "");
            drawBarCodeFunc(data, x, y, w, h, true, directionDegree);
        } else {
            drawBarCodeFunc(data, x, y, w, h, false, directionDegree);
        }
    }

    @Override
    public void drawRect(int style, int x0, int y0, int xn, int yn, int line) {
        x0 /= rate;
        y0 /= rate;
        xn /= rate;
        yn /= rate;
        line /= rate;
        write("BOX " + x0 + " " + y0 + " " + xn + " " + yn + " " + line + "\r\n", "GBK");
    }

    @Override
    public void drawRectFill(int style, int x0, int y0, int xn, int yn) {
        // Fills are drawn as one horizontal line whose width is the height yn - y0. drawLine
        // scales only the coordinates, so this width is scaled here.
        drawLine(style, x0, y0, xn, y0, (int) ((yn - y0) / rate));
    }

    @Override
    public void drawQRCode(String data, int x, int y, int qrWidth, int unit, int correction, int spacing) {
        x /= rate;
        y /= rate;
        qrWidth /= rate;

        if (TextUtils.isEmpty(data)) {
            return;
        }

        String ec = "";
        switch (correction) {
            case 0:
                ec = "L";
                break;
            case 1:
                ec = "M";
                break;
            case 2:
                ec = "Q";
                break;
            default:
            case 3:
                ec = "H";
                break;
        }

        // The header carries a fixed 2 after M and the scaled qrWidth after U. The next line is
        // the error letter followed by "A," and the data, and ENDQR closes the block.
        String cmd = String.format("BARCODE QR %d %d M %d U %d\r\n"
                , x
                , y
                , 2
                , qrWidth
        );

        cmd += String.format("%sA,%s\r\n"
                , ec
                , data
        );

        cmd += "ENDQR\r\n";
        write(cmd, "GBK");
    }

    /**
     * Sends a CG header, the raw bit rows, then CRLF. Only x and y are scaled, so the byte width
     * and height must already be in printer dots.
     */
    public void drawImageWithBitArray(byte[] buffer, int byteCountPerLine, int heightPixel, int x, int y) {
        x /= rate;
        y /= rate;

        String str = "";

        str += "CG " + byteCountPerLine + " " + heightPixel + " " + x + " " + y + " ";
        write(str, "GBK");
        write(buffer);
        write("\r\n", "GBK");

    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap = ImageUtils.resizeImage(bitmap, (int) (width / rate), (int) (height / rate));

        int bytesPerLine = bitmap.getWidth() % 8 == 0 ? bitmap.getWidth() / 8 : bitmap.getWidth() / 8 + 1;
        bitmap.getHeight();

        boolean addBR = true;

        drawImageWithBitArray(ImageUtils.getCompressedBinaryzationBytes(
                bitmap, addBR), bytesPerLine,  (int) (height / rate), x, y);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int w, int h) {
        bitmap = ImageUtils.resizeImage(bitmap, w, h);

        drawImage(bitmap, x, y);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int threshold) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        bitmap = ImageUtils.resizeImage(bitmap, (int) (bitmapWidth / rate), (int) (bitmapHeight / rate));

        int bytesPerLine = (bitmap.getWidth() + 7) / 8;
        int cropHeight = ImageUtils.getCropHeight(bitmap);
        boolean isAutoBreak = true;
        byte[] pixelBuffer = ImageUtils.getCompressedBinaryzationBytesQuick(bitmap, threshold, isAutoBreak);
        drawImageWithBitArray(pixelBuffer, bytesPerLine, cropHeight, x, y);
    }

    @Override
    public void feedToNextLabel() {
        write("HOME\r\n");
    }

    @Override
    public void print() {
        write("PRINT\r\n", "GBK");
        if (mPrintListener != null) {
            mPrintListener.onPrintSuccess();
        }
    }

    @Override
    public void print(int taskID) {
        write("PRINTID " + taskID + "\r\n", "GBK");
    }

    /**
     * Requests a status report and waits for up to about 500 ms for the reader to set the flag. On
     * timeout it returns the same object, holding the previous values or defaults.
     */
    public PrinterConfigBean getPrinterConfig() {
        printerConfigUpdated = false;
        write("MILAVAN_REPORT\r\n");
        int countLimit = 5;
        while (!printerConfigUpdated) {
            if (countLimit-- <= 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cleared again so that the next call waits for a fresh packet instead of seeing this one.
        printerConfigUpdated = false;

        return printerConfig;
    }

    @Override
    public int getPrintStatus() {
        printerConfigUpdated = false;
        write("MILAVAN_REPORT\r\n");
        int countLimit = 5;
        while (!printerConfigUpdated) {
            if (countLimit-- <= 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        printerConfigUpdated = false;

        if (printerConfig.isCarriageOpen()) {
            return 1;
        } else if (printerConfig.isLackPaper()) {
            return 2;
        } else if (printerConfig.isOverTemperature()) {
            return 3;
        }

        return 0;
    }

    @Override
    public boolean init() {
        PrintLog.i("XprinterMobile", "Cert1:" + cert());
        boolean flag = false;
        flag = cert();
        PrintLog.i("XprinterMobile", "Cert2B:" + flag);

        return flag;
    }

    /**
     * Two-step handshake: CERT1 sends four challenge bytes, and the reply "[group1,group2]" must
     * echo the expected bytes in group 1. Group 2 is combined with key and sent back as CERT2, and
     * the second reply must not contain FAIL.
     */
    public boolean cert() {
        String command;

        int[] key = new int[]{0x00, 0x00, 0x00, 0x00};
        int[] v1 = new int[key.length];
        for (int i = 0; i < key.length; i++) {
            // Each challenge byte is the low byte of the current time in milliseconds, read on
            // each loop pass.
            v1[i] = (int) (System.currentTimeMillis() & 0xFF);
        }

        int[] v2 = new int[key.length];
        for (int i = 0; i < key.length; i++) {
            v2[i] = key[i] ^ v1[i];
        }
        command = String.format("CERT1 %02x%02x%02x%02x\r\n", v1[0], v1[1], v1[2], v1[3]);
        // Clearing first keeps an older reply from matching the bracket and CRLF test.
        Arrays.fill(queryResultBuffer, (byte) 0x00);
        queryResultBufferCnt = 0;
        write(command, "GBK");
        int countLimit = 5;
        String result = "";
        // Up to five checks, each followed by a 100 ms sleep. After the last check the loop exits,
        // and the test below decides.
        while (true) {
            if (countLimit-- <= 0) {
                break;
            }

            result = new String(queryResultBuffer);
            if (result.contains("[") && result.contains("\r\n")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (!result.contains("[") || !result.contains("\r\n")) {
            return false;
        }

        int[] v3 = new int[4];
        // The first 8 characters after "[" are parsed as four hex bytes, in either case: "1a2B..."
        // gives 0x1A, 0x2B. Any non-hex character fails the handshake.
        String v3Hex = result.substring(result.indexOf("[") + 1, result.indexOf(","));
        for (int i = 0; i < 4; i++) {
            int val = 0;
            for (int j = 0; j < 2; j++) {
                val <<= 4;
                char c = v3Hex.charAt(i * 2 + j);
                if (c >= '0' && c <= '9') {
                    val += (c - '0');
                } else if (c >= 'A' && c <= 'F') {
                    val += (c - 'A' + 10);
                } else if (c >= 'a' && c <= 'f') {
                    val += (c - 'a' + 10);
                } else {
                    return false;
                }
            }
            v3[i] = val;
        }
        // Every byte must match the expected echo in v2, or the handshake returns false.
        for (int i = 0; i < 4; i++) {
            if (v3[i] != v2[i]) {
                return false;
            }
        }

        // The second group, between "," and "]", is parsed the same way.
        result = result.substring(result.indexOf(",") + 1, result.indexOf("]"));
        int[] shaKey = new int[4];
        for (int i = 0; i < 4; i++) {
            int val = 0;
            for (int j = 0; j < 2; j++) {
                val <<= 4;
                char c = result.charAt(i * 2 + j);
                if (c >= '0' && c <= '9') {
                    val += (c - '0');
                } else if (c >= 'A' && c <= 'F') {
                    val += (c - 'A' + 10);
                } else if (c >= 'a' && c <= 'f') {
                    val += (c - 'a' + 10);
                } else {
                    return false;
                }
            }
            shaKey[i] = val;
        }

        for (int i = 0; i < shaKey.length; i++) {
            v2[i] = shaKey[i] ^ key[i];
        }
        command = String.format("CERT2 %02x%02x%02x%02x\r\n", v2[0], v2[1], v2[2], v2[3]);

        Arrays.fill(queryResultBuffer, (byte) 0x00);
        queryResultBufferCnt = 0;
        write(command, "GBK");

        // Here a timeout returns false directly instead of falling through to the test.
        countLimit = 5;
        while (true) {
            if (countLimit-- <= 0) {
                return false;
            }

            result = new String(queryResultBuffer);
            if (result.contains("[") && result.contains("\r\n")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!result.contains("[") || !result.contains("\r\n")) {
            return false;
        }

        return !result.contains("FAIL");
    }

    @Override
    public String getFirmwareVersion() {
        String result = "";
        // A local alias of the same shared array, not a copy.
        byte[] queryResultBuffer = this.queryResultBuffer;
        Arrays.fill(queryResultBuffer, (byte) 0x00);
        queryResultBufferCnt = 0;
        write("OUT \"Ver=\";_VERSION$\r\n", "GBK");

        int countLimit = 5;
        while (true) {
            if (countLimit-- <= 0) {
                return "";
            }

            result = new String(queryResultBuffer);
            if (result.contains("Ver=") && result.contains("\r\n")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int from = result.indexOf("Ver=") + "Ver=".length();
        int end = result.indexOf("\r\n", from);
        String firmwareVersion = result.substring(from, end);

        Log.d(tag, "getPrinterVersion: " + firmwareVersion);
        return firmwareVersion;
    }

    @Override
    public String getSN() {
        String result = "";

        Arrays.fill(queryResultBuffer, (byte) 0x00);
        queryResultBufferCnt = 0;
        write("OUT \"SN=\";_SERIAL$\r\n", "GBK");
        int countLimit = 5;
        while (true) {
            if (countLimit-- <= 0) {
                return "";
            }

            result = new String(queryResultBuffer);
            if (result.contains("SN=") && result.contains("\r\n")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int from = result.indexOf("SN=") + "SN=".length();
        int end = result.indexOf("\r\n", from);
        String sn = result.substring(from, end);
        Log.d(tag, "getSN: " + sn);
        return sn;
    }

    @Override
    public void updateFirmware(File file, IUpdateProgress updateProgress) {
        boolean error = false;
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[4 * 1024];
            int readLength = 0;
            long totalLength = file.length();
            long writeLength = 0;
            inputStream = new FileInputStream(file);
            while ((readLength = inputStream.read(buffer)) != -1) {
                writeLength += readLength;

                //写入蓝牙
                if (!write(buffer, 0, readLength)) {
                    error = true;
                    break;
                }

                updateProgress.onProgress((int) (writeLength * 100 / totalLength));
            }

        } catch (Exception e) {
            e.printStackTrace();
            error = true;
        }
        if (error) {
            updateProgress.onFail();
        } else {
            updateProgress.onProgress(100);
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1. The given stream is left open.
     */
    public byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * Stores the bitmap on the printer as "<id>.BMP" (7 gives "7.BMP"): a DOWNLOAD header with the
     * byte count, then the monochrome BMP bytes with no CRLF after them.
     */
    public void downloadBitmap(Bitmap bitmap, int bitmapID) {
        String name = bitmapID + ".BMP";
        byte[] bytes = BmpUtil.changeToMonochromeBitmap(bitmap, false);
        write("DOWNLOAD F,\"" + name + "\"," + bytes.length + ",");
        write(bytes);

    }

    /**
     * The file list is wrapped in STARTFILES and ENDFILES markers so that the poll can tell when
     * the reply is complete. Names ending in .BMP are taken from the text between "FLASH:" and
     * "CARD:". A timeout returns an empty list.
     */
    public List<String> getBitmapList() {
        List<String> result = new LinkedList<>();

        byte[] queryResultBuffer = this.queryResultBuffer;
        Arrays.fill(queryResultBuffer, (byte) 0x00);
        queryResultBufferCnt = 0;
        write("OUT \"STARTFILES\"\r\nFILELIST\r\nOUT \"ENDFILES\"\r\n", "GBK");

        int countLimit = 5;
        String str = "";
        while (true) {
            if (countLimit-- <= 0) {
                return result;
            }

            str = new String(queryResultBuffer);
            if (str.contains("STARTFILES") && str.contains("ENDFILES")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int startIndex = str.indexOf("FLASH:") + "FLASH:".length();
        int endIndex = str.indexOf("CARD:", startIndex);

        String allFiles = str.substring(startIndex, endIndex);
        // Each CRLF-separated line of the FLASH section is one candidate name.
        String[] files = allFiles.split("\r\n");

        for (String file : files) {
            if (file.endsWith(".BMP")) {
                result.add(file);
            }
        }

        return result;
    }

    /**
     * Places a bitmap stored by downloadBitmap, using the same "<id>.BMP" name, at coordinates
     * divided by rate.
     */
    public void drawDownloadedBitmap(int bitmapID, int x, int y) {

        x /= rate;
        y /= rate;

        String name = bitmapID + ".BMP";
        write("PUTBMP " + x + "," + y + ",\"" + name + "\"\r\n");
    }

    private void getTaskStatus() {
    }

}
