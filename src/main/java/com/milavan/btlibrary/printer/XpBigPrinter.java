/*
 * Drives a Bluetooth label printer by writing text commands, mostly GBK-encoded, and by reading
 * the printer's replies on a background thread. Each draw method divides the caller's coordinates
 * by `rate`, so `setPrintConfig` should run before drawing. A typical job is `setPage`, then draw
 * calls, then `print` or `print(int)`. The monitor thread started in the constructor passes every
 * received byte to `rcvFsm`: framed status and print-result packets update `printerConfig` or
 * reach the listener, and all other bytes collect in `queryResultBuffer`. The query methods clear
 * that buffer, send a command, then poll it (or the `printerConfigUpdated` flag) about five times
 * at 100 ms.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class XpBigPrinter extends AbsPrinter {
    private static final String tag = "XpBigPrinter";
    /**
     * Bit flags tested with `&` in `drawTextFunc`, so bold and underline can be combined, e.g.
     * style 5 gives both.
     */
    int STYLE_NO = 0;
    int STYLE_BOLD = 1;
    int STYLE_UNDERLINE = 4;

    /**
     * Selects the branch in `drawTextFunc`: vector text uses font "88" with magnification equal to
     * the size, and bitmap text picks a font and magnification from size bands.
     */
    int FONT_BITMAP = 0;
    int FONT_VECTOR = 1;

    //字体高度
    private int ts_sf = 26;
    /**
     * Font sizes used for texts prefixed "SF-", "SF1-" and "SF2-" and for centered text with
     * letters; `setPrintConfig` overwrites all of them from the config.
     */
    private int ts_sf_letter = 20;
    private int ts_sf1_center_40 = 12;
    private int ts_sf1_left_40 = 20;
    private int ts_sf2_center_40 = 38;
    private int ts_sf2_left_40 = 50;
    /**
     * Divisor from caller units to printer dots, set to 72 / `print_rate`; template 0 gives 1.8, 1
     * gives 1.2, 2 gives 1.0.
     */
    private float rate = 1.2f;
    private float print_rate = 60f;

    /**
     * Single shared object that the monitor thread updates in place and `getPrinterConfig`
     * returns, so later status frames change what callers already hold.
     */
    private PrinterConfigBean printerConfig = null;
    /**
     * Set by the monitor thread after a status frame and cleared by pollers. Because it is
     * volatile, a poller that sees true also sees the status fields written before it.
     */
    private volatile boolean printerConfigUpdated = false;
    /**
     * Static, so a new printer instance stops the previous instance's reader, and only one thread
     * at a time reads under this flag.
     */
    private static MyThread monitorThread;

    // 非状态帧的回传数据（查询结果）
    private byte[] queryResultBuffer = new byte[1024];
    /**
     * Write position in `queryResultBuffer`; on reaching 1024 it wraps to 0, so later reply bytes
     * overwrite the start of the buffer.
     */
    private int queryResultBufferCnt = 0;

    public XpBigPrinter(BluetoothSocket socket) {
        super(socket);
        printerConfig = new PrinterConfigBean();
        printerConfigUpdated = false;
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        // The loop runs until `interrupt` sets `exit`, and it only checks that flag between reads.
        monitorThread = new MyThread() {
            @Override
            public void run() {
                while (!exit) {
                    byte[] buf = read(10);
                    if (CollectionUtils.isEmpty(buf)) {
                        continue;
                    }
                    // Bytes are fed one at a time because a frame can span several reads; `rcvFsm`
                    // keeps its position in fields between calls.
                    for (byte b : buf) {
                        int ret = rcvFsm(b);
                        // A return of -1 means the byte did not belong to a valid frame, so it is
                        // kept as plain reply text for the query methods.
                        if (ret == -1) { //fsm failed, return
                            queryResultBuffer[queryResultBufferCnt++] = b;
                            if (queryResultBufferCnt >= queryResultBuffer.length) {
                                queryResultBufferCnt = 0;
                            }
                        }
                    }
                }
            }
        };
        monitorThread.start();
    }

    /**
     * Little-endian: bytes {0x10, 0x27, 0, 0} give 0x2710 = 10000. Two-byte fields are passed
     * padded with zeros.
     */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8) | ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
    }

    /**
     * Decodes a type-1 frame: bit 0 of byte 0 is lack of paper, bit 1 carriage open and bit 2
     * over-temperature; bytes 1 to 4 are copied into the remaining fields.
     */
    private void updatePrinterStatus(byte[] data) {
        printerConfig.setLackPaper((data[0] & 0x01) == 0x01);
        printerConfig.setCarriageOpen((data[0] & 0x02) == 0x02);
        printerConfig.setOverTemperature((data[0] & 0x04) == 0x04);
        printerConfig.setElectric(data[1]);
        printerConfig.setDormancyTime(data[2]);
        printerConfig.setCloseCarriageFeed(data[3] > 0);
        printerConfig.setConcentration(data[4]);
        printerConfig.setChargeError(false);
        printerConfig.setPositionError(false);
        // Set last so a poller that sees true reads fields already filled from this frame.
        printerConfigUpdated = true;
    }

    /**
     * Decodes a type-2 frame: byte 0 holds the error bits, bytes 1 to 4 the task ID, bytes 5 to 6
     * the feed length and bytes 7 to 8 the time, each little-endian.
     */
    private void reportPrintResult(byte[] data) {
        PrintJobResult result = new PrintJobResult();
        result.setSuccess(data[0] == 0x00);
        result.setLackPaper((data[0] & 0x01) == 0x01);
        result.setCarriageOpen((data[0] & 0x02) == 0x02);
        result.setTaskID(bytesToInt(new byte[]{data[1], data[2], data[3], data[4]}));
        result.setFeedLen(bytesToInt(new byte[]{data[5], data[6], 0, 0}));
        result.setTimeConsumption(bytesToInt(new byte[]{data[7], data[8], 0, 0}));

        String res = "";
        if (result.isSuccess()) {
            res = "打印成功";
        } else {
            if (result.isLackPaper()) {
                res += "缺纸,";
            }
            if (result.isCarriageOpen()) {
                res += "开盖,";
            }
        }
        res += "任务号:" + result.getTaskID() + ",";
        res += "耗时:" + result.getTimeConsumption() + ",";
        res += "长度:" + result.getFeedLen();
        // Listener status is 0 for success, 1 for lack of paper and 2 for carriage open; with both
        // bits set (0x03) the later check wins and gives 2.
        int status = 0;
        if (result.isLackPaper()) {
            status = 1;
        }
        if (result.isCarriageOpen()) {
            status = 2;
        }
        PrintLog.i(TAG, "打印结果：" + result.toString());

        // Passes the task ID given to `print(int)` back with the result, so the caller can match
        // results to jobs.
        if (mPrintListener != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("printLength", result.getFeedLen());
            jsonObject.put("printTime", result.getTimeConsumption());
            jsonObject.put("savedBitmapId", 0);
            jsonObject.put("printResult", status);
            jsonObject.put("printId", result.getTaskID());
            mPrintListener.onGetMessage(result.getTaskID(), status, jsonObject.toJSONString());
        }
        Log.d(tag, "reportPrintResult: " + result.toString());
    }

    /**
     * Dispatches on the frame's type byte; any type other than 1 or 2 is consumed and dropped.
     */
    void rcvFunc(int type, byte[] rcvBuffer) {
        switch (type) {
            case 1:
                updatePrinterStatus(rcvBuffer);
                break;
            case 2:
                reportPrintResult(rcvBuffer);
                break;
        }
    }

    /**
     * States of the receive parser, in frame order: 0xAA head, one type byte, two little-endian
     * length bytes, the data, then a 0xFF trailer.
     */
    private enum FsmStatus {
        FSM_RCV_HEAD,
        FSM_RCV_TYPE,
        FSM_RCV_LEN,
        FSM_RCV_DAT,
        FSM_RCV_END
    }

    /**
     * Parser state persists across `rcvFsm` calls and is touched only by the monitor thread.
     */
    private FsmStatus rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
    private int rcvLen = 0;
    private int rcvCnt = 0;
    private int rcvType = 0;
    /**
     * Reused for every frame, so bytes past the current frame's length still hold data from
     * earlier frames.
     */
    private byte[] rcvBuffer = new byte[128];

    /**
     * Returns 0 when the byte was taken as part of a frame and -1 when it was not. For example,
     * the bytes AA 01 05 00 then five data bytes then FF deliver a 5-byte type-1 frame to
     * `rcvFunc`.
     */
    private int rcvFsm(byte rcvData) {
        switch (rcvFsmStatus) {
            case FSM_RCV_HEAD:
                // Before a head byte is seen, every byte is reported as not framed; this is how
                // plain-text replies reach `queryResultBuffer`.
                if (rcvData == (byte) 0xAA)
                    rcvFsmStatus = FsmStatus.FSM_RCV_TYPE;
                else
                    return -1;
                break;
            case FSM_RCV_TYPE:
                rcvType = rcvData;
                rcvFsmStatus = FsmStatus.FSM_RCV_LEN;
                rcvCnt = 0;
                rcvLen = 0;
                break;
            case FSM_RCV_LEN:
                // The first length byte is the low byte and the second is shifted by 8; bytes
                // 0x05, 0x00 give 5.
                rcvLen |= ((rcvData & 0xff) << (rcvCnt * 8));
                rcvCnt++;
                if (rcvCnt >= 2) {
                    // Rejects lengths over 128 so the data bytes cannot overrun `rcvBuffer`. The
                    // parser restarts at the head, and the length byte is returned as unframed.
                    if (rcvLen > rcvBuffer.length) {
                        rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
                        return -1;
                    }
                    rcvFsmStatus = FsmStatus.FSM_RCV_DAT;
                    rcvCnt = 0;
                }
                break;
            case FSM_RCV_DAT:
                rcvBuffer[rcvCnt++] = rcvData;
                if (rcvCnt >= rcvLen) {
                    rcvFsmStatus = FsmStatus.FSM_RCV_END;
                }
                break;
            // The state resets before the trailer is checked, so a bad trailer also restarts the
            // parser, and that byte goes to the query buffer.
            case FSM_RCV_END:
                rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
                if (rcvData != (byte) 0xFF)
                    return -1;

                // Runs on the monitor thread, so the listener in `reportPrintResult` is called
                // from that thread.
                rcvFunc(rcvType, rcvBuffer);
                break;
        }
        return 0;
    }

    /**
     * Holds a stop flag so the reader loop ends once `interrupt` is called, even when the blocking
     * read returns without an interrupt exception.
     */
    private class MyThread extends Thread {
        public boolean exit = false;

        @Override
        public void interrupt() {
            exit = true;
            super.interrupt();
        }

        @Override
        public void run() {
            super.run();
        }
    }

    /**
     * True only for template 0, the 40-based layout; without a config it is false.
     */
    private boolean isWid40() {
        return mPrintConfig != null && mPrintConfig.templateType == 0;
    }

    @Override
    public void setPrintConfig(PrinterConfig config) {
        super.setPrintConfig(config);
        if (config != null) {
            // Any other template value leaves `print_rate` as it was, and `rate` is recomputed
            // from it.
            switch (config.templateType) {
                case 0:
                    print_rate = 40f;
                    break;
                case 1:
                    print_rate = 60f;
                    break;
                case 2:
                    print_rate = 72f;
                    break;
            }
            rate = 72f / print_rate;

            ts_sf = config.ts_sf;
            ts_sf_letter = config.ts_sf_letter;
            ts_sf1_center_40 = config.ts_sf1_center_40;
            ts_sf1_left_40 = config.ts_sf1_left_40;
            ts_sf2_center_40 = config.ts_sf2_center_40;
            ts_sf2_left_40 = config.ts_sf2_left_40;
        }
    }

    /**
     * @param angle 0 为 PRINT-ORIENT 0，其余为 PRINT-ORIENT 1
     */
    @Override
    public void setPage(int width, int height, int angle) {
        StringBuffer sb = new StringBuffer();
        // Height and width are converted to printer dots: with rate 1.2, a height of 720 becomes
        // 600. The "1" at the end is the label quantity field of the page header.
        sb.append("! 0 200 200 " + (int) (height / rate) + " 1 \r\n");
        sb.append("PW " + (int) (width / rate) + "\r\n");

        if (angle == 0) {
            sb.append("PRINT-ORIENT 0\r\n");
        } else {
            sb.append("PRINT-ORIENT 1\r\n");
        }
        write(sb.toString(), "GBK");
    }

    /**
     * Builds one text command with its setup and reset lines. Position, size and alignment must
     * already be in printer dots, because `drawText` converts them first.
     */
    private void drawTextFunc(String text, int x, int y, int size_type, int size, int style, boolean align_mid, int angle) {
        String font = "88";
        int hor_mul = 8;
        int ver_mul = 8;
        if (size_type == FONT_VECTOR) {
            // Centered vector text falls back to `ts_sf_letter` when it holds letters, or when it
            // is longer than 8 characters on a 40-rate layout.
            if (align_mid && (StringUtils.isContainLetter(text) || (print_rate <= 40f && text.length() > 8))) {
                size = ts_sf_letter;
            }
            font = "88";
            ver_mul = hor_mul = size;
        } else {
            font = "1";
            hor_mul = ver_mul = 1;
            // Bitmap sizes map to a font and a magnification by bands: 40 gives font "0" times 2,
            // 60 gives font "1" times 4, and exactly 28 uses font "99" times 8. Above 110 it uses
            // font "0" unmagnified.
            if (size <= 16) {
                font = "1";
                hor_mul = ver_mul = 1;
            } else if (size <= 24) {
                font = "0";
                hor_mul = ver_mul = 1;
            } else if (size == 28) {
                font = "99";
                hor_mul = ver_mul = 8;
            } else if (size <= 32) {
                font = "1";
                hor_mul = ver_mul = 2;
            } else if (size <= 48) {
                font = "0";
                hor_mul = ver_mul = 2;
            } else if (size <= 64) {
                font = "1";
                hor_mul = ver_mul = 4;
            } else if (size <= 72) {
                font = "0";
                hor_mul = ver_mul = 3;
            } else if (size <= 110) {
                font = "0";
                hor_mul = ver_mul = 4;
            } else {
                font = "0";
                hor_mul = ver_mul = 1;
            }
        }
        // Angles other than 0, 90, 180 and 270 fall back to the unrotated "T" command.
        String hv = "T";//normal horizontal
        if (angle == 0) {
            hv = "T";
        } else if (angle == 90) {
            hv = "T90";
        } else if (angle == 180) {
            hv = "T180";
        } else if (angle == 270) {
            hv = "T270";
        }

        String format = "";
        // With CENTER active, the printer positions text across the full width, so the coordinate
        // along the text direction is zeroed. "LEFT" is sent afterwards so later commands are not
        // centered.
        if (align_mid) {
            format = "CENTER\r\n";
            if (angle == 0 || angle == 180) {
                x = 0;
            } else {
                y = 0;
            }
        }

        // Bold and underline are turned off again after the text so they do not carry over to the
        // next command.
        if ((style & STYLE_BOLD) == STYLE_BOLD) {
            format += "SETBOLD 2\r\n";
        }
        if ((style & STYLE_UNDERLINE) == STYLE_UNDERLINE) {
            format += "UNDERLINE ON\n";
        }

        format += String.format("SETMAG %d %d\r\n", hor_mul, ver_mul);

        format += String.format("%s %s %d %d %d %s\r\n", hv, font, 0, x, y, text);

        if (align_mid) {
            format += "LEFT\r\n";
        }
        if ((style & STYLE_BOLD) == STYLE_BOLD) {
            format += "SETBOLD 0\r\n";
        }
        if ((style & STYLE_UNDERLINE) == STYLE_UNDERLINE) {
            format += "UNDERLINE OFF\n";
        }
        write(format, "GBK");
    }

    /**
     * @param text         文本
     * @param txtfont_size 字体大小
     * @param angle        旋转角度
     */
    @Override
    public void drawText(String text, int x, int y, int not_used_width, int txtfont_size, int style, int angle) {
        // Coordinates and the bitmap size are converted once here, before the prefix checks. The
        // "SF" branches ignore `txtfont_size` and use their configured sizes.
        x = (int) (x / rate);
        y = (int) (y / rate);
        txtfont_size = (int) (txtfont_size / rate);
        // Each prefix is removed with `replace`, which strips every occurrence of it in the text,
        // not only the leading one.
        if (text.startsWith("SF-")) {
            int size = ts_sf;
            text = text.replace("SF-", "");
            drawTextFunc(text, x, y, FONT_VECTOR, size, style, true, angle);
        } else if (text.startsWith("SF1-")) {
            text = text.replace("SF1-", "");
            if (isWid40()) {
                drawTextFunc(text, x, y, FONT_VECTOR, ts_sf1_center_40, style, true, angle);
            } else {
                drawTextFunc(text, x, y, FONT_VECTOR, ts_sf1_left_40, style, false, angle);
            }
        } else if (text.startsWith("SF2-")) {
            text = text.replace("SF2-", "");
            int size;
            if (isWid40()) {
                // "SF2-" text longer than 4 characters is drawn 5 units smaller, e.g. 38 becomes
                // 33.
                if (text.length() > 4) {
                    size = ts_sf2_center_40 - 5;
                } else {
                    size = ts_sf2_center_40;
                }
                drawTextFunc(text, x, y, FONT_VECTOR, size, style, true, angle);
            } else {
                if (text.length() > 4) {
                    size = ts_sf2_left_40 - 5;
                } else {
                    size = ts_sf2_left_40;
                }
                drawTextFunc(text, x, y, FONT_VECTOR, size, style, false, angle);
            }
        } else if (PlaceholderUtil.isContainSLPlaceholder(text)) {
            String placeholder = PlaceholderUtil.getSLPlaceholder(text);
            text = text.replace(placeholder, "");
            // The placeholder's scale is multiplied by 8 to give the vector size, so scale 3 gives
            // 24; a non-numeric scale makes `Integer.parseInt` throw NumberFormatException.
            int size = Integer.parseInt(PlaceholderUtil.getScaleFromSLPlaceHolder(placeholder));
            drawTextFunc(text, x, y, FONT_VECTOR, size * 8, style, false, angle);
        } else if (PlaceholderUtil.isContainSCPlaceholder(text)) {
            String placeholder = PlaceholderUtil.getSCPlaceholder(text);
            text = text.replace(placeholder, "");
            int size = Integer.parseInt(PlaceholderUtil.getScaleFromSCPlaceHolder(placeholder));
            drawTextFunc(text, x, y, FONT_VECTOR, size * 8, style, true, angle);

        } else if (text.startsWith("BC-")) {
            text = text.replace("BC-", "");
            drawTextFunc(text, x, y, FONT_BITMAP, txtfont_size, style, true, angle);
        } else {
            drawTextFunc(text, x, y, FONT_BITMAP, txtfont_size, style, false, angle);
        }
    }

    @Override
    public void drawLine(int not_used_height, int x0, int y0, int x1, int y1, int width) {
        // Endpoints are converted but the line width is sent unchanged, which `drawRectFill`
        // depends on.
        x0 = (int) (x0 / rate);
        y0 = (int) (y0 / rate);
        x1 = (int) (x1 / rate);
        y1 = (int) (y1 / rate);
        write(String.format("LINE %d %d %d %d %d\r\n", x0, y0, x1, y1, width), "GBK");
    }

    /**
     * Converts position and sizes to dots before the empty check and writes one Code 128 command.
     * The fields are written in the order height, 1, width, x, y, then the data.
     */
    private void drawBarCodeFunc(String code, int x, int y, int width, int height, boolean align_mid, int angle) {
        x = (int) (x / rate);
        y = (int) (y / rate);
        width = (int) (width / rate);
        height = (int) (height / rate);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String format = "", hv;
        // Vertical angles use the rotated barcode command "VB"; 0, 180 and any other angle use
        // "B".
        if (angle == 0) {
            hv = "B";
        } else if (angle == 90) {
            hv = "VB";
        } else if (angle == 180) {
            hv = "B";
        } else if (angle == 270) {
            hv = "VB";
        } else {
            hv = "B";
        }

        if (align_mid) {
            format = "CENTER\r\n";
            if (angle == 0 || angle == 180) {
                x = 0;
            } else {
                y = 0;
            }
        }

        format += String.format("%s %s %d %d %d %d %d %s\r\n", hv, "128", height, 1, width, x, y, code);
        if (align_mid) {
            format += "LEFT\r\n";
        }
        write(format, "GBK");
    }

    /**
     * @param code     条码内容
     * @param x        条码x
     * @param y        条码y
     * @param space    间距
     * @param height   高度
     * @param angle    角度
     * @param use_dash 未使用
     */
    @Override
    public void drawBarCode(String code, int x, int y, int space, int height, int use_dash, int angle) {
        // A "BC-" prefix selects centered placement; `space` is passed on as the barcode width.
        if (code.startsWith("BC-")) {
            code = code.replace("BC-", "");
            drawBarCodeFunc(code, x, y, space, height, true, angle);
        } else {
            drawBarCodeFunc(code, x, y, space, height, false, angle);
        }
    }

    /**
     * @param not_used
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param width    线宽
     */
    @Override
    public void drawRect(int not_used, int x0, int y0, int x1, int y1, int width) {
        // Unlike `drawLine`, the border width is also divided by `rate`.
        x0 = (int) (x0 / rate);
        y0 = (int) (y0 / rate);
        x1 = (int) (x1 / rate);
        y1 = (int) (y1 / rate);
        width = (int) (width / rate);
        write("BOX " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n", "GBK");
    }

    @Override
    public void drawRectFill(int ver, int x0, int y0, int x1, int y1) {
        //画实心矩形，模拟矩形，只能指定x,y,x1,y1
        //然后使用LINE画粗线
        int LINE_x = x0;
        int LINE_y = y0;
        int LINE_x1 = x1;
        // Draws one horizontal line along the top edge, with a thickness equal to the rectangle
        // height already in dots: y0 = 0 and y1 = 60 with rate 1.2 give 50. The coordinates are
        // left in caller units because `drawLine` converts them itself.
        int hor = (int) ((y1 - y0) / rate);
        drawLine(ver, LINE_x, LINE_y, LINE_x1, LINE_y, hor);
    }

    /**
     * @param code  二维码
     * @param x     x
     * @param y     y
     * @param rate  rate
     * @param ver   ver
     * @param level level
     * @param angle angle (not support)
     */
    @Override
    public void drawQRCode(String code, int x, int y, int rate, int ver, int level, int angle) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        y = (int) (y / this.rate);
        // The `rate` parameter shadows the field, so the module size is divided by `this.rate`,
        // e.g. 6 becomes 5 with rate 1.2.
        rate = (int) (rate / this.rate);

        String levels;
        // Maps 0 to 3 onto error-correction levels L, M, Q and H; any other value also gives H.
        switch (level) {
            case 0:
                levels = "L";
                break;
            case 1:
                levels = "M";
                break;
            case 2:
                levels = "Q";
                break;
            default:
                levels = "H";
                break;
        }
        int x_mode = 2;
        // x is converted inline and y above; `ver` and `angle` are not written into the command.
        String format = String.format("BARCODE QR %d %d M %d U %d\r\n",
                (int) (x / this.rate), y, x_mode, rate);
        format += String.format("%sA,%s\r\n", levels, code);
        format += "ENDQR\r\n";
        write(format, "GBK");
    }

    @Override
    public void drawDashLine(int length, int x0, int y0, int x1, int y1, int width, int space, int angle) {
        //not support
    }

    public void drawImageWithBitArray(byte[] imgByte, int widthBit, int h, int x, int y) {
        // `widthBit` is bytes per row. Position is converted here, so callers pass caller units;
        // the raw bitmap bytes follow the header directly and a CRLF ends the command.
        String format = "CG " + widthBit + " " + h + " " + (int) (x / rate) + " " + (int) (y / rate) + " ";
        write(format, "GBK");
        write(imgByte);
        write("\r\n", "GBK");
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        // The bitmap is shrunk by `rate` so its pixels match printer dots, e.g. 300 px wide with
        // rate 1.2 becomes 250.
        int targetWidth = (int) (bitmap.getWidth() / rate);
        int targetHeight = (int) (bitmap.getHeight() / rate);
        Bitmap resizedBitmap = ImageUtils.resizeImage(bitmap, targetWidth, targetHeight);

        // Rows are padded to whole bytes: width 250 gives 32 bytes.
        int widthBit = resizedBitmap.getWidth() % 8 == 0 ? resizedBitmap.getWidth() / 8 : resizedBitmap.getWidth() / 8 + 1;
        byte[] res = ImageUtils.getCompressedBinaryzationBytes(resizedBitmap, true);
        drawImageWithBitArray(res, widthBit, targetHeight, x, y);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int targetWidth, int targetHeight) {
        // The bitmap is resized to the target and then divided by `rate` again in the
        // three-argument overload, so the targets are in caller units.
        drawImage(ImageUtils.resizeImage(bitmap, targetWidth, targetHeight), x, y);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int threshold) {
        int targetWidth = (int) (bitmap.getWidth() / rate);
        int targetHeight = (int) (bitmap.getHeight() / rate);
        Bitmap resizedBitmap = ImageUtils.resizeImage(bitmap, targetWidth, targetHeight);

        // Same row padding as the other overload, written as a ceiling division.
        int widthBit = (resizedBitmap.getWidth()+7) / 8;
        // The height sent comes from `ImageUtils.getCropHeight` and not from the resized height,
        // so it must match the rows that `getCompressedBinaryzationBytesQuick` produces.
        int h = ImageUtils.getCropHeight(resizedBitmap);

        byte[] res = ImageUtils.getCompressedBinaryzationBytesQuick(resizedBitmap, threshold, true);
        drawImageWithBitArray(res, widthBit, h, x, y);
    }

    @Override
    public void feedToNextLabel() {
        //nextpaper
        write("HOME\r\n");
    }

    @Override
    public void print() {
        // The listener is told of success as soon as the command is written, without waiting for
        // any reply.
        write("PRINT\r\n", "GBK");
        if (mPrintListener != null) {
            mPrintListener.onPrintSuccess();
        }
    }

    @Override
    public void print(int printId) {
        // This form gets its result later: the printer's type-2 frame carries the same ID, and the
        // monitor thread passes it through `reportPrintResult`.
        write("PRINTID " + printId + "\r\n", "GBK");
        Log.d(tag, "reportPrintResult: task_id " + printId);
    }

    public PrinterConfigBean getPrinterConfig() {
        // Cleared before the request so a frame that arrived earlier does not count as the answer.
        printerConfigUpdated = false;
        write("MILAVAN_REPORT\r\n");
        // The flag is checked about five times, 100 ms apart. On timeout the object is returned
        // with its last known values.
        int cont = 5;
        while (!printerConfigUpdated) {
            if (cont-- <= 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        printerConfigUpdated = false;
        return printerConfig;
    }

    @Override
    public int getPrintStatus() {
        printerConfigUpdated = false;
        write("MILAVAN_REPORT\r\n");
        int cont = 5;
        while (!printerConfigUpdated) {
            if (cont-- <= 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        printerConfigUpdated = false;
        // Checked in priority order: carriage open 1, lack of paper 2, over-temperature 3,
        // otherwise 0. After a timeout the answer rests on the last status received.
        if (printerConfig.isCarriageOpen()) {
            return 1;
        }
        if (printerConfig.isLackPaper()) {
            return 2;
        }
        if (printerConfig.isOverTemperature()) {
            return 3;
        }
        return 0;
    }

    /**
     * Runs a two-step challenge with the printer. CERT1 sends four challenge bytes as hex, and the
     * reply between "[" and "," must equal them XORed with `key`. The part after "," is XORed with
     * `key` and sent back in CERT2. The check passes if the second reply has no "FAIL".
     */
    public boolean cert() {
        int[] key = {0x00, 0x00, 0x00, 0x00};
        int[] rand = new int[4];
        for (int i = 0; i < 4; i++) {
            rand[i] = (int) (System.currentTimeMillis() & 0xff);
        }
        int[] sec = new int[4];
        for (int i = 0; i < 4; i++) {
            sec[i] = (rand[i] ^ key[i]);
        }
        // `%02x` writes each value as two lowercase hex digits, so the packet carries 8 hex
        // characters.
        String secpkt_1 = String.format("CERT1 %02x%02x%02x%02x\r\n", rand[0], rand[1], rand[2], rand[3]);
        Arrays.fill(queryResultBuffer, (byte) 0);
        queryResultBufferCnt = 0;
        write(secpkt_1, "GBK");

        String buf = "";
        int cont = 5;
        // Checks the buffer up to five times with a 100 ms sleep after each miss, then returns
        // false. A reply counts once it holds both "[" and a CRLF.
        while (true) {
            if (cont-- <= 0) {
                return false;
            }
            buf = new String(queryResultBuffer);
            if (buf.contains("[") && buf.contains("\r\n")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (buf.contains("[") && buf.contains("\r\n")) {
            int[] tmp = new int[4];
            // Parses 8 hex digits into 4 bytes, in either case, e.g. "0a1B2c3d" gives 0x0a, 0x1b,
            // 0x2c, 0x3d. Any other character makes the check fail.
            String left = buf.substring(buf.indexOf("[") + 1, buf.indexOf(","));
            int lefttmp;
            for (int i = 0; i < 4; i++) {
                lefttmp = 0;
                for (int j = 0; j < 2; j++) {
                    lefttmp <<= 4;
                    char c = left.charAt(i * 2 + j);
                    if (c >= '0' && c <= '9') {
                        c -= '0';
                    } else if (c >= 'A' && c <= 'F') {
                        c += (10 - 'A');
                    } else if (c >= 'a' && c <= 'f') {
                        c += (10 - 'a');
                    } else {
                        return false;
                    }
                    lefttmp += c;
                }
                tmp[i] = lefttmp;
            }
            // Every byte must match the expected response, or the check fails before CERT2 is
            // sent.
            for (int i = 0; i < 4; i++) {
                if (tmp[i] != sec[i]) {
                    return false;
                }
            }

            String right = buf.substring(buf.indexOf(",") + 1, buf.indexOf("]"));
            int[] sec2 = new int[4];
            for (int i = 0; i < 4; i++) {
                lefttmp = 0;
                for (int j = 0; j < 2; j++) {
                    lefttmp <<= 4;
                    char c = right.charAt(i * 2 + j);
                    if (c >= '0' && c <= '9') {
                        c -= '0';
                    } else if (c >= 'A' && c <= 'F') {
                        c += (10 - 'A');
                    } else if (c >= 'a' && c <= 'f') {
                        c += (10 - 'a');
                    } else {
                        return false;
                    }
                    lefttmp += c;
                }
                sec2[i] = lefttmp;
            }

            for (int i = 0; i < 4; i++) {
                sec2[i] = sec2[i] ^ key[i];//decrypt
            }

            // The buffer is cleared before sending so the wait below sees only the CERT2 reply and
            // not the CERT1 text.
            String secpkt_2 = String.format("CERT2 %02x%02x%02x%02x\r\n", sec2[0], sec2[1], sec2[2], sec2[3]);
            Arrays.fill(queryResultBuffer, (byte) 0);
            queryResultBufferCnt = 0;
            write(secpkt_2, "GBK");

            cont = 5;
            while (true) {
                if (cont-- <= 0) {
                    return false;
                }
                buf = new String(queryResultBuffer);
                if (buf.contains("[") && buf.contains("\r\n")) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (buf.contains("[") && buf.contains("\r\n")) {
                // Any reply without "FAIL" counts as success.
                return !buf.contains("FAIL");
            }
        }
        return false;
    }

    @Override
    public String getFirmwareVersion() {
        Arrays.fill(queryResultBuffer, (byte) 0);
        queryResultBufferCnt = 0;
        // Asks the printer to print "Ver=" followed by its version variable, so the reply arrives
        // as plain text in `queryResultBuffer`.
        String cmd = "OUT \"Ver=\";_VERSION$\r\n";
        write(cmd, "GBK");

        String buf = "";
        int cont = 5;
        while (true) {
            if (cont-- <= 0) {
                return "";
            }
            buf = new String(queryResultBuffer);
            if (buf.contains("Ver=") && buf.contains("\r\n")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String version = "";
        int st;
        if (buf.contains("Ver=") && buf.contains("\r\n")) {
            // Takes the text after "Ver=" up to the next CRLF, so "Ver=X1\r\n" gives "X1". A
            // timeout gives the empty string.
            st = buf.indexOf("Ver=") + "Ver=".length();
            version = buf.substring(st, buf.indexOf("\r\n", st));
            Log.d(tag, "getPrinterVersion: " + version);
        } else {
            return "";
        }
        return version;
    }

    @Override
    public String getSN() {
        Arrays.fill(queryResultBuffer, (byte) 0);
        queryResultBufferCnt = 0;
        // Same pattern as `getFirmwareVersion`, with the marker "Ser=" and the serial variable.
        String cmd = "OUT \"Ser=\";_SERIAL$\r\n";
        write(cmd, "GBK");

        String buf = "";
        int cont = 5;
        while (true) {
            if (cont-- <= 0) {
                return "";
            }
            buf = new String(queryResultBuffer);
            if (buf.contains("Ser=") && buf.contains("\r\n")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String version = "";
        int st;
        if (buf.contains("Ser=") && buf.contains("\r\n")) {
            // "Ver=" has the same 4-character length as "Ser=", so this skips the marker and
            // "Ser=AB12\r\n" gives "AB12".
            st = buf.indexOf("Ser=") + "Ver=".length();
            version = buf.substring(st, buf.indexOf("\r\n", st));
            Log.d(tag, "getPrinterVersion: " + version);
        } else {
            return "";
        }
        return version;
    }

    @Override
    public void updateFirmware(File file, IUpdateProgress uploadListener) {
        boolean failed = false;
        InputStream inputStream = null;
        // The file is streamed in 4 KB chunks. Progress is reported once, as 1, after the whole
        // file is written, and a failed write or exception reports `onFail` instead.
        byte[] buf = new byte[1024 * 4];
        try {
            inputStream = new FileInputStream(file);
            int bufferedSize;
            while ((bufferedSize = inputStream.read(buf)) != -1) {
                // A write that returns false stops the upload; the stream is still closed after
                // the listener is notified.
                boolean res = write(buf, 0, bufferedSize);
                if (!res) {
                    failed = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }

        if (failed) {
            uploadListener.onFail();
        } else {
            uploadListener.onProgress(1);
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadBitmap(Bitmap bitmap, int index) {
        boolean transparent = false;
        String fileName = index + ".BMP";
        byte[] bitmapData = BmpUtil.changeToMonochromeBitmap(bitmap, transparent);
        // Sends a header naming the file "<index>.BMP" with the byte count and a trailing comma,
        // then the monochrome BMP bytes right after it; index 3 gives "3.BMP".
        String deleteCmd = "DOWNLOAD F,\"" + fileName + "\"," + bitmapData.length + ",";
        write(deleteCmd);
        write(bitmapData);
    }

    public List<String> getBitmapList() {
        List<String> ls = new LinkedList<>();
        String buf = "";
        int cont = 5;
        Arrays.fill(queryResultBuffer, (byte) 0);
        queryResultBufferCnt = 0;
        // Brackets the file list between two printed markers, so the wait can tell when the whole
        // listing has arrived.
        write("OUT \"STARTFILES\"\r\nFILELIST\r\nOUT \"ENDFILES\"\r\n", "GBK");
        while (true) {
            if (cont-- <= 0) {
                return ls;
            }
            buf = new String(queryResultBuffer);
            if (buf.contains("STARTFILES") && buf.contains("ENDFILES")) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (buf.contains("STARTFILES") && buf.contains("ENDFILES")) {
            // Keeps only the text between "FLASH:" and the next "CARD:", splits it on CRLF and
            // keeps entries ending in ".BMP". A timeout returns an empty list.
            int st = buf.indexOf("FLASH:") + "FLASH:".length();
            buf = buf.substring(st, buf.indexOf("CARD:", st));
            String[] filelist = buf.split("\r\n");
            for (String file : filelist) {
                if (file.endsWith(".BMP")) {
                    ls.add(file);
                }
            }
        }
        return ls;
    }

    public void drawDownloadedBitmap(int index, int x, int y) {
        String fileName = index + ".BMP";
        // Uses the same "<index>.BMP" name as `downloadBitmap`, with the position converted by
        // `rate`.
        String putCmd = "PUTBMP " + (int) (x / rate) + "," + (int) (y / rate) + ",\"" + fileName + "\"\r\n";
        write(putCmd);
    }
}
