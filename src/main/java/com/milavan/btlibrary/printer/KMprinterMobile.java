/*
 * Builds a CPCL command stream for a Bluetooth label printer and also runs its query, firmware and
 * handshake exchanges. setPrintConfig picks the coordinate scale, setPage starts a fresh KmData
 * buffer with the page header, each draw method appends scaled commands to it, and print appends
 * the form and print commands, writes the whole buffer and clears it. The query methods send a
 * command with write and take the reply with read. print(taskId) also starts a background thread
 * that reads per-task result records while the static tasks counter is above zero. init performs a
 * two-way SHA-256 challenge with the printer.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.interfaces.PrintListener;
import com.milavan.btlibrary.manager.BluetoothManager;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;
import com.milavan.btlibrary.util.AppSigning;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.KMUtils;
import com.milavan.btlibrary.util.PrintLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.zip.Deflater;

/**
 * KM 标签打印机，使用 CPCL 指令
 */
public class KMprinterMobile extends AbsPrinter {

    //坐标缩放比例（72 / print_rate）
    private float rate = 1.2f;
    //排版基准，由 templateType 决定
    private float print_rate = 60;

    /**
     * Pending CPCL bytes for the current label: replaced by setPage, grown by every draw method,
     * written and set to null by print. A new label therefore starts with setPage.
     */
    public byte[] KmData;

    private byte[] queryResultBuffer = new byte[1024];                    //查询结果缓冲区,最大1024字节
    /**
     * Filled by getPrinterConfig and updatePrinterStatus, and returned to callers as the same
     * object, so a caller's reference sees later updates.
     */
    private PrinterConfigBean printerConfig = null;                        //打印机的配置信息
    /**
     * Set to true by updatePrinterStatus once a status record has been copied into printerConfig.
     */
    private boolean printerConfigUpdated = false;                        //查询结果是否已更新
    private int queryResultBufferCnt = 0;                                //查询结果缓冲区计数

    //打印方向
    private int orientation = 0;

    //特殊排版打印的字体设置
    private int ts_sf = 26;
    private int ts_sf_letter = 20;
    private int ts_sf1_center_40 = 12;
    private int ts_sf1_left_40 = 20;
    private int ts_sf2_center_40 = 38;
    private int ts_sf2_left_40 = 50;

    //打印样式：加粗和下划线
    int STYLE_BOLD = 0x01;
    int STYLE_UNDERLINE = 0x04;

    /**
     * The base class keeps the socket; a blank config bean is created here so getPrinterConfig and
     * updatePrinterStatus always have an object to fill.
     */
    public KMprinterMobile(BluetoothSocket socket) {
        super(socket);
        printerConfig = new PrinterConfigBean();
        printerConfigUpdated = false;
    }

    /**
     * A null listener is ignored, so the previous listener stays in place.
     */
    @Override
    public void setPrintListener(PrintListener listener){
        if (listener != null) {
            mPrintListener = listener;
        }
    }

    /**
     * Maps templateType 0, 1 and 2 to a layout base of 40, 60 or 72. Any other value keeps the
     * previous base, but rate is still recomputed from it. The special-layout font values are
     * copied from the config unchanged.
     */
    @Override
    public void setPrintConfig(PrinterConfig config) {
        super.setPrintConfig(config);

        if(config != null) {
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
            // Float division, because print_rate is a float: base 40 gives 1.8, base 60 gives 1.2
            // and base 72 gives 1.0. Every caller coordinate is later divided by this value, so x
            // = 180 at base 40 becomes 100 dots.
            rate = 72 / print_rate;

            ts_sf = config.ts_sf;
            ts_sf_letter = config.ts_sf_letter;
            ts_sf1_center_40 = config.ts_sf1_center_40;
            ts_sf1_left_40 = config.ts_sf1_left_40;
            ts_sf2_center_40= config.ts_sf2_center_40;
            ts_sf2_left_40 = config.ts_sf2_left_40;

        }
    }

    /**
     * Replaces KmData, which discards any commands not yet printed. The orientation is stored for
     * print to choose the print command.
     */
    @Override
    public void setPage(int width, int height, int orientation) {
        this.orientation = orientation;

        StringBuffer sb = new StringBuffer();
        // CPCL page header with offset 0, 200 dpi both ways, the label height and one copy,
        // followed by PW for the width. Both values are scaled: height 480 at rate 1.2 gives 400.
        sb.append("! 0 200 200 "+(int)(height/rate)+" 1\r\n")
                .append("PW "+(int)(width/rate)+"\r\n") //求宽度
        ;

        KmData = KMUtils.strTobytes(sb.toString());
    }


    /**
     * Size mapping examples: 16 becomes 19, 20 becomes 24, 30 becomes 33, 40 or 48 becomes 67, 56
     * becomes 67, 72 becomes 79 and 90 becomes 126. Sizes above 96 are left unchanged. The content
     * prefixes SF-, SF1-, SF2-, RY- and BC- then override the size and set alignment or Arial.
     */
    @Override
    public void drawText(String content, int x, int y, int reverse, int size, int style, int rotation) {

        //赋值
        String inputContent = content;

        //特殊排版标记flag
        boolean isTSSF = false;
        boolean isTS_SF1 = false;
        boolean isTS_SF2_letter = false;
        boolean isRY = false;
        boolean isBC = false;

        //字体大小比例适配
        if (size == 16) {
            size = (int)(size*1.2);
        } else if (size <= 28) {
            size = 24;
        } else if (size <= 32) {
            size = (int)(size*1.1);
        } else if (size == 40 || size == 48) {
            size = (int)(56*1.2);
        } else if (size <= 64) {
            size = (int)(size*1.2);
        } else if (size <= 84) {
            size = (int)(size*1.1);
        } else if (size <= 96) {
            size = (int)(size*1.4);
        }

        //SF- 居中并使用 Arial 字体，字体大小固定
        if(inputContent.startsWith("SF-")){
            // replace removes every occurrence of the marker, not only the leading one. The prefix
            // checks run one after another on the stripped text, so "SF-RY-x" goes through both
            // the SF- and the RY- branches.
            inputContent = inputContent.replace("SF-","");
            size = 80;
            isTSSF = true;
        }
        //SF1- 使用 Arial 字体，字体大小固定
        if(inputContent.startsWith("SF1-")){
            inputContent = inputContent.replace("SF1-","");
            size = 72;
            isTS_SF1 = true;
        }
        //SF2- 使用 Arial 字体，字体大小按内容长度决定
        if(inputContent.startsWith("SF2-")){
            inputContent = inputContent.replace("SF2-","");

            // Length is counted in chars after the prefix is removed: "ABCDE" gives 154 and "ABCD"
            // gives 176.
            if(inputContent.length() > 4){
                size = 7 * 22;
            }
            else{
                size = 8 * 22;
            }

            isTS_SF2_letter = true;
        }
        //RY- 使用 Arial 字体，字体大小按当前大小决定
        if(inputContent.startsWith("RY-")){
            inputContent = inputContent.replace("RY-","");

            // This tests the size after the mapping above and after any earlier prefix. A mapped
            // 79 therefore gives 330, while 67 gives 88.
            if(size > 67){
                size = 15 * 22;
            }
            else{
                size = 4 * 22;
            }
            isRY = true;
        }
        //BC- 脚本的居中
        if(inputContent.startsWith("BC-")){
            inputContent = inputContent.replace("BC-","");
            isBC = true;
        }

        // Coordinates are converted from layout units to printer dots by dividing by rate and
        // truncating.
        int getX = (int)(x/rate);
        int getY = (int)(y/rate);

        //字体与放大倍数
        String ts_font;
        int fontMag;
        // Only an exact size of 28 uses font 1 without magnification. Any other size adds 3 and
        // uses font 88, magnified by (size+3)/8: 24 gives 27/8 = 3, for a cell of 24, and SF-'s 80
        // gives 83/8 = 10, for a cell of 80.
        if(size == 28){
            ts_font = "1";
            fontMag = 1;
        }
        else{
            size += 3;
            fontMag = size / 8;
            ts_font = "88";
        }
        // Keeps the magnification at least 1 for very small or negative sizes, so SETMAG and the
        // cell height stay positive.
        if(fontMag < 1){
            fontMag = 1;
        }
        int fontSize = fontMag * 8;

        String ts_type = rotation == 270 ? "T270" : rotation == 180 ? "T180" : rotation == 90 ? "T90" : "T";
        String ts_size = "0";
        //格式：[T270/T180/T90/T] [字体] [0] [x] [y] [文字]
        byte[] data = new byte[0];
        // SETMAG is emitted before the text command, so the magnification applies to this string.
        // Each drawText sets it again.
        data = byteMerger(data,critSetMag(fontMag,fontMag)); //放大方式的不同

        // Centering, Arial, bold and underline are switched on before the text and switched back
        // off after it in matching order. Without the closing commands they would carry over to
        // every later command in KmData.
        if(isTSSF || isBC){
            data = byteMerger(data, "CENTER\r\n".getBytes());
        }

        if(isTSSF || isTS_SF1 || isTS_SF2_letter || isRY){
            //设置使用Arial字体
            data = byteMerger(data, "ARIAL ON\r\n".getBytes());
        }

        //字体加粗
        if((style&STYLE_BOLD) == STYLE_BOLD){
            data =byteMerger(data,"SETBOLD 2\r\n".getBytes());
        }
        //添加下划线
        if((style&STYLE_UNDERLINE)== STYLE_UNDERLINE){
            data = byteMerger(data, "UNDERLINE ON\r\n".getBytes());
        }

        data = byteMerger(data, crtiText(ts_type, ts_font, ts_size, getX, getY, inputContent));

        if((style&STYLE_BOLD) == STYLE_BOLD){
            data =byteMerger(data,"SETBOLD 0\r\n".getBytes());
        }
        //添加下划线
        if((style&STYLE_UNDERLINE)== STYLE_UNDERLINE){
            data = byteMerger(data,"UNDERLINE OFF\r\n".getBytes());
        }

        if(isTSSF || isTS_SF1 || isTS_SF2_letter || isRY){
            //关闭Arial字体
            data = byteMerger(data, "ARIAL OFF\r\n".getBytes());
        }

        if(isTSSF || isBC){
            //居中后切回居左
            data = byteMerger(data, "LEFT\r\n".getBytes());
        }
        // The reverse bar starts 2 dots left of and 1 dot above the text and has a thickness of
        // fontSize+2. Its length is the GBK byte count times half the cell width: "AB12" with
        // fontSize 24 gives 4*12 = 48 dots, and a Chinese character counts as 2 bytes, so one full
        // cell. If GBK is unavailable the length stays 50.
        if(reverse == 1){
            int this_x = (getX-2);
            //根据文字长度重设反白宽度
            int linesW = 50;
            try{
                linesW = inputContent.getBytes("gbk").length * (fontSize/2);
            }catch (Exception e){
            }
            data = byteMerger(data, critReverse(this_x,getY-1, getX + linesW, getY-1, fontSize +2));
        }
        // The text commands are appended only after all of its modifiers, so each drawText adds
        // one self-contained block.
        KmData = KMUtils.byteMerger(KmData, data);
    }

    /**
     * 设置字符放大倍数
     *
     * @param C 字符宽度倍数
     * @param D 字符高度倍数
     * @return SETMAG 指令
     */
    public byte[] critSetMag(int C, int D) {
        return strToBytes("SETMAG " + C + " " + D + "\r\n");
    }

    /**
     * @param type       [T270/T180/T90/T]
     * @param font       字体
     * @param font_size  字体大小
     * @param x          文字起点 x
     * @param y          文字起点 y
     * @param msgStr     文字内容
     * @return 文字打印指令
     */
    public byte[] crtiText(String type, String font, String font_size, int x, int y, String msgStr) {
        return strToBytes(type + " " + font + " " + font_size + " " + x + " " + y + " " + msgStr + "\r\n");
    }

    /**
     *
     * @param x0  起始位置x坐标
     * @param y0  起始位置y坐标
     * @param x1  终止位置x坐标
     * @param y1  终止位置y坐标
     * @param linesType 线条类型（线条宽度）
     * @return 反白指令
     */
    public byte[] critReverse(int x0,int y0,int x1,int y1,int linesType){
        // IL is the CPCL inverse line, which flips the pixels under a line of the given width.
        // drawText uses it to show text white on black.
        return strToBytes("IL " + x0 + " " + y0 + " " + x1 + " " + y1+ " " +linesType+ "\r\n");
    }

    /**
     * 字符串指令转 byte[]
     * @param instruction CPCL 指令的字符串形式
     * @return GBK 编码的指令
     */
    public byte[] strToBytes(String instruction){
        // If GBK encoding throws, the result is a zero-filled array as long as the string's char
        // count.
        byte[] byteInstruction = new byte[instruction.length()];
        try{
            byteInstruction = instruction.getBytes("gbk");
        }catch (Exception e){ }
        return byteInstruction;
    }

    /**
     * Returns a new array with bt1 followed by bt2; neither input is changed, and both must be
     * non-null.
     */
    public byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    @Override
    public void drawLine(int rotation, int x0, int y0, int x1, int y1, int thickness) {
        // Endpoints are scaled by rate, but thickness is passed through as given.
        byte[] draw = KMUtils.strTobytes(String.format("LINE %d %d %d %d %d\r\n", (int)(x0/rate), (int)(y0/rate), (int)(x1/rate), (int)(y1/rate), thickness));
        KmData = KMUtils.byteMerger(KmData, draw);
    }

    @Override
    public void drawRect(int rotation, int x0, int y0, int x1, int y1, int thickness) {
        // Unlike drawLine, the box's line width is also divided by rate: thickness 6 at rate 1.2
        // gives 5.
        byte[] data = KMUtils.strTobytes("BOX "+ (int)(x0/rate) +" "+ (int)(y0/rate) +" "+ (int)(x1/rate) +" "+ (int)(y1/rate) + " " +(int)(thickness/rate) +"\r\n");
        KmData = KMUtils.byteMerger(KmData, data);
    }

    @Override
    public void drawRectFill(int x, int y, int width, int height, int rotation) {

    }

    @Override
    public void drawDashLine(int x0, int y0, int x1, int y1, int thickness, int dashLen, int spaceLen, int rotation) {

    }

    /**
     * The BC- marker is removed before the data is encoded, so it never appears in the barcode. It
     * only wraps the Code 128 command in CENTER and LEFT.
     */
    @Override
    public void drawBarCode(String content, int x, int y, int barHeight, int barWidth, int barRatio, int rotation) {

        boolean isBC = false;
        String inputContent = content;
        //旧版脚本的居中
        if(inputContent.startsWith("BC-")){
            inputContent = inputContent.replace("BC-","");
            isBC = true;
        }

        if(isBC == true){
            KmData = byteMerger(KmData, "CENTER\r\n".getBytes());
        }

        // Bar width and height are scaled by rate like the coordinates; the command text itself is
        // built by KMUtils.crtiBarcode.
        KmData = KMUtils.byteMerger(KmData,KMUtils.crtiBarcode(rotation,"128",(int)(barWidth/rate),"1",(int)(barHeight/rate),(int)(x/rate),(int)(y/rate),inputContent));

        if(isBC == true){
            KmData = byteMerger(KmData, "LEFT\r\n".getBytes());
        }
    }

    /**
     *
     * @param content  QR码的数据内容
     * @param x        二维码左上角距页面原点的横向距离
     * @param y        二维码左上角距页面原点的纵向距离
     * @param lineWidth  QR码单元宽度
     * @param mode     未使用
     * @param level    错误校正级别
     * @param rotation
     */
    @Override
    public void drawQRCode(String content, int x, int y, int lineWidth, int mode, int level, int rotation) {
        int getX = (int)(x/rate);
        int getY = (int)(y/rate);
        int unitWidth = (int)(lineWidth/rate);

        String levelStr = "";
        // Levels 0 to 3 map to QR error correction L, M, Q and H; any other value falls back to H.
        switch(level){
            case 0:
                levelStr = "L";
                break;
            case 1:
                levelStr = "M";
                break;
            case 2:
                levelStr = "Q";
                break;
            case 3:
                levelStr = "H";
                break;
            default:
                levelStr = "H";
        }
        // QR block: BARCODE QR x y, model M 2 and unit size U. The data line holds the level
        // letter followed by "A," and the content, and ENDQR closes the block. The unit size is
        // scaled, so lineWidth 6 at rate 1.2 gives 5.
        String barcode = String.format("BARCODE QR %d %d M %d U %d\r\n",getX,getY,2,unitWidth);
        barcode =barcode + String.format("%sA,%s\r\n",levelStr,content);
        barcode = barcode + "ENDQR\r\n";

        KmData = KMUtils.byteMerger(KmData,KMUtils.strTobytes(barcode));
    }

    /**
     * Shrinks the bitmap by rate so its printed size matches the scaled coordinates, then converts
     * it with the compressed CG form (type 3) and a fixed threshold of 128. KmData is assigned
     * only after conversion succeeds, so a failure leaves the buffer unchanged.
     */
    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int getX = (int)(x/rate);
        int getY = (int)(y/rate);
        Bitmap mapNew = ImageUtils.resizeImage(bitmap,(int)(bitmapWidth/rate),(int)(bitmapHeight/rate));
        try {
            byte[] bytes = cpcl_imgToInstruct(getX,getY,3,mapNew,128);
            System.out.println("打印图片-----");
            KmData = KMUtils.byteMerger(KmData, bytes);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 缩放图片后以压缩格式加入打印指令
     * @param imageType 灰度阈值
     */
    @Override
    public void drawImage(Bitmap printBitmap, int x, int y, int imageType) {
        int bitmapWidth = printBitmap.getWidth();
        int bitmapHeight = printBitmap.getHeight();

        int getX = (int)(x/rate);
        int getY = (int)(y/rate);
        Bitmap mapNew = ImageUtils.resizeImage(printBitmap,(int)(bitmapWidth/rate),(int)(bitmapHeight/rate));

        try {
            // imageType is passed as the grey threshold: a larger value turns more mid-grey pixels
            // black.
            byte[] bytes = cpcl_imgToInstruct(getX,getY,3,mapNew,imageType);
            System.out.println("打印图片-----");
            KmData = KMUtils.byteMerger(KmData, bytes);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 根据bitmap生成打印指令
     * @param x 起点 x
     * @param y 起点 y
     * @param type 0：CG 原始数据，1：EG 十六进制数据，3：CG 压缩数据
     * @param bitmap 图片
     * @param threshold 灰度阈值，低于该值的像素打印为黑点
     */
    public byte[] cpcl_imgToInstruct(int x, int y, int type, Bitmap bitmap, int threshold) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //每行补齐到 8 的倍数
        int padding = width % 8 == 0 ? 0 : 8 - width % 8;
        int widthBytes = (width + padding) / 8;

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = pixels[i * width + j];
                int alpha = (pixel >> 24) & 0xFF;
                int red = (pixel & 0xff0000) >> 16;
                int green = (pixel & 0xff00) >> 8;
                int blue = (pixel & 0xff);
                // Luminance from the usual 0.3/0.59/0.11 weights. Fully transparent pixels and
                // pixels at or above the threshold become 0 (no dot); darker ones become 1 (a
                // printed dot).
                int grey = (int) ((float) red * 0.3 + (float) green * 0.59
                        + (float) blue * 0.11);

                if (alpha == 0 || grey >= threshold) {
                    sb.append("0");
                } else {
                    sb.append("1");
                }
            }
            for (int k = 0; k < padding; k++) {
                sb.append("0");
            }
        }

        String bits = sb.toString();
        byte[] raw = new byte[bits.length() / 8];
        // Each 8-bit group is parsed as two 4-bit halves because Byte.parseByte rejects binary
        // values above 127. "10110001" becomes 0xB, shifted left 4, OR 0x1, which gives 0xB1.
        for (int i = 0; i < bits.length(); i += 8) {
            byte firstByte = Byte.parseByte(bits.substring(i, i + 4), 2);
            byte secondByte = Byte.parseByte(bits.substring(i + 4, i + 8), 2);
            raw[i / 8] = (byte) (secondByte | (byte) (firstByte << 4));
        }

        byte[] result = new byte[0];
        // Type 1 sends the bitmap as hex text with EG. Type 0 sends the raw bytes after a CG
        // header. Type 3 sends a CG header ending in a comma, then the compressed byte count and
        // another comma, then the compressed bytes. Any other type returns an empty array.
        if (type == 1) {
            result = String.format("EG %d %d %d %d %s\r\n", widthBytes, height, x, y, byteTobyteStr(raw)).getBytes("gbk");
        } else if (type == 0) {
            byte[] head = String.format("CG %d %d %d %d ", widthBytes, height, x, y).getBytes("gbk");
            result = byteMerger(byteMerger(head, raw), "\r\n".getBytes("gbk"));
        } else if (type == 3) {
            byte[] head = String.format("CG %d %d %d %d,", widthBytes, height, x, y).getBytes("gbk");
            byte[] compressed = compress(raw);
            result = byteMerger(byteMerger(byteMerger(head, (compressed.length + ",").getBytes("gbk")), compressed),
                    "\r\n".getBytes("gbk"));
        }
        return result;
    }

    /**
     * Adding 256 forces three hex digits, and dropping the first one leaves a zero-padded pair:
     * 0x0A becomes 266, which is "10a", then "0a", then "0A" after upper-casing.
     */
    public static String byteTobyteStr(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(Integer.toString((data[i] & 0xff) + 256, 16).substring(1));
        }
        return sb.toString().toUpperCase();
    }

    //Deflater 压缩，失败时返回原数据
    public static byte[] compress(byte[] data) {
        // Deflater in its default mode, which writes zlib-wrapped output. Output is drained in 1
        // KB chunks until finished() is true, and end() releases the native state.
        Deflater deflater = new Deflater();
        deflater.reset();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
        try {
            byte[] buffer = new byte[1024];
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                output.write(buffer, 0, count);
            }
            data = output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        deflater.end();
        return data;
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        // The bitmap is resized to width by height first, and the three-argument drawImage then
        // shrinks it again by rate.
        drawImage(ImageUtils.resizeImage(bitmap, width, height), x, y);
    }

    @Override
    public void feedToNextLabel() {
        // Writes FORM straight to the socket, bypassing KmData, so it does not wait for print.
        write("FORM\r\n");
    }

    @Override
    public void print(){
        // Orientation 1 ends with POPRINT, and orientation 2 sends PR 1 before PRINT; any other
        // value uses plain FORM and PRINT. Success is reported right after the write, without
        // reading any reply from the printer.
        String labelType = orientation == 1 ? "FORM\r\nPOPRINT\r\n"
                : orientation == 2 ? "FORM\r\nPR 1\r\nPRINT\r\n" : "FORM\r\nPRINT\r\n";
        KmData = KMUtils.byteMerger(KmData, KMUtils.strTobytes(labelType));

        write(KmData);

        KmData = null;
        //回调打印成功
        if(mPrintListener != null){
            mPrintListener.onPrintSuccess();
        }
    }

    /**
     * Count of task results still expected. It is static, so every instance and the polling thread
     * share it: print(taskId) adds one, each result record removes one, and isConnectClassicBT
     * resets it to 0.
     */
    private static int tasks = 0;
    @Override
    public void print(int taskId) {
        // Ending the form with a task command and taskId asks the printer to send back a result
        // record, which the polling thread reads.
        String labelType = orientation == 1 ? "FORM\r\nPOPRINTTAST " + taskId + "\r\n"
                : orientation == 2 ? "FORM\r\nPR 1\r\nPRINTTASK " + taskId + "\r\n" : "FORM\r\nPRINTTASK " + taskId + "\r\n";
        KmData = KMUtils.byteMerger(KmData, KMUtils.strTobytes(labelType));
        try {
            // Logs the whole command stream as GBK text to standard output.
            String ss = new String(KmData,"gbk");
            System.out.println(ss);

            final int MAX_LENGTH = 500;
            int indexPoint;
            int nextSize;
            for (indexPoint = 0; indexPoint < KmData.length;){
                nextSize = (indexPoint + MAX_LENGTH) > KmData.length ? (KmData.length - indexPoint) : MAX_LENGTH;
                byte[] kmdata =  new byte[nextSize];
                System.arraycopy(KmData, indexPoint,kmdata,0,nextSize);
                indexPoint += MAX_LENGTH;
            }
        }catch (Exception e){

        }

        // The full buffer is sent in one write call.
        write(KmData);

        if(mPrintListener != null){
            mPrintListener.onPrintSuccess();
        }
        //首个任务时启动结果查询线程
        if(tasks == 0 ){
            tasks ++;
            getTaskStatus();
        }else {
            tasks ++;
        }

        KmData = null;
    }

    /**
     * Returns false at once when the manager reports no connected device. Otherwise it calls the
     * hidden BluetoothDevice.isConnected method by reflection on each bonded device, and returns
     * true when one that reports connected has an address contained in the connected device's
     * address. If nothing matches, or reflection fails, it clears tasks before returning false,
     * which stops the polling loop.
     */
    public boolean isConnectClassicBT(){
        BluetoothDevice con = BluetoothManager.getInstance().getConnectedDevice(); //获取当前连接的设备
        if(con == null){
            return false;
        }
        String macString = con.getAddress();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Method method;
        try {
            method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                Method isConnectedMethod = BluetoothDevice.class
                        .getDeclaredMethod("isConnected", (Class[]) null);
                method.setAccessible(true);
                boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                if (isConnected) {
                    if(macString.contains(device.getAddress())){
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tasks = 0;
        return false;
    }

    //打印完查询打印结果
    private void getTaskStatus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until every outstanding result has been counted off or the classic link is
                // reported down.
                while (tasks > 0) {
                    if(!isConnectClassicBT()) return;
                    // 每条结果 11 字节：
                    // 任务执行结果
                    // 任务序列号
                    // 打印耗时(ms)
                    // 任务时长(打印长度,mm)
                    byte[] data = read(2);
                    String readStr = KMUtils.byteToHexstr(data);
                    PrintLog.i(TAG,"当前任务个数tasks : "+tasks+" , readStr : "+readStr);
                    // A read is parsed only when its hex form contains both A5 and FF. It is then
                    // cut into 11-byte records: 22 bytes give two records, and leftover bytes
                    // beyond a multiple of 11 are ignored.
                    if ( readStr != null && readStr.contains("A5") && readStr.contains("FF")){
                        for (int i = 0; i < data.length / 11 ; i++) {
                            byte[] buf = new byte[11];
                            System.arraycopy(data, i * 11, buf, 0 , 11);
                            reportPrintResult(buf);
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Record layout: byte 1 holds the result bits, bytes 2 to 5 the task id, bytes 6 and 7 the
     * time in ms, and bytes 8 and 9 the length in mm. Each field has its most significant byte
     * first; the code reverses the bytes because bytesToInt treats index 0 as least significant.
     * For example, bytes 2 to 5 of 00 00 01 02 give task 258.
     */
    private void reportPrintResult(byte[] data) {
        int printErrCode = 0 , savedBitmapId = 0 ;

        String result = "";
        int printErrCodeTmp = data[1];
        //
        byte[] buf = new byte[4];
        buf[0] = data[5];
        buf[1] = data[4];
        buf[2] = data[3];
        buf[3] = data[2];
        //
        int printTaskId = bytesToInt(buf);
        //
        int printTimeCost = bytesToInt(new byte[]{data[7],data[6],0x00,0x00});
        //
        int printTaskLength = bytesToInt(new byte[]{data[9],data[8],0x00,0x00});

        // Every record reduces the outstanding count, whatever its result.
        tasks --;

        //一个任务结果一个JSON
        if (printErrCodeTmp == 0){
            printErrCode = 0;
            result += "打印成功,";
        }else if((printErrCodeTmp & 0x01) == 0x01){
            printErrCode = 2;
            result += "开盖,";
        }else if((printErrCodeTmp & 0x02) == 0x02){
            printErrCode = 1;
            result += "缺纸,";
        }else if((printErrCodeTmp & 0x04) == 0x04){
            printErrCode = 3;
            result += "电量低,";
        }else if((printErrCodeTmp & 0x08) == 0x08){
            printErrCode = 4;
            result += "指令错误,";
        }else if((printErrCodeTmp & 0x80) == 0x80) {
            printErrCode = 5;
            result += "其他,";
        }else {
            printErrCode = -1;
        }

        result += "任务号:"+printTaskId+",";
        result += "耗时:"+printTimeCost+",";
        result += "长度:"+printTaskLength;

        // The listener receives the task id and the mapped code, plus a JSON string with length,
        // time, result and id. savedBitmapId is always sent as 0.
        if(mPrintListener != null){
            JSONObject json = new JSONObject();
            json.put("printLength",printTaskLength);
            json.put("printTime",printTimeCost);
            json.put("savedBitmapId",savedBitmapId);
            json.put("printResult",printErrCode);
            json.put("printId",printTaskId);

            mPrintListener.onGetMessage(printTaskId, printErrCode, json.toJSONString());
        }
    }

    /**
     * Little-endian: bytes[0] is the low byte. The masks remove sign extension from negative
     * bytes, so {0x02, 0x01, 0, 0} gives 258 and {(byte)0xFF, 0, 0, 0} gives 255.
     */
    public static int bytesToInt(byte[] bytes) {
        int address = bytes[0] & 0xFF;
        // | 表示按位或
        address |= ((bytes[1] << 8) & 0xFF00);
        address |= ((bytes[2] << 16) & 0xFF0000);
        address |= ((bytes[3] << 24) & 0xFF000000);
        return address;
    }


    @Override
    public void updateFirmware(File firmwarFile, final IUpdateProgress listener){
        try {
            InputStream in = new FileInputStream(firmwarFile);
            byte[] bytes = toByteArray(in);
            System.out.println("开始发送"+bytes.length);
            write(bytes);
            byte[] result = read(60);
            String str = KMUtils.byteToHexstr(result);
            System.out.println(str);
            if(!str.contains("1F1B1A1D5001")){
                System.out.println("升级失败");
                listener.onFail();
            }else{
                System.out.println("升级成功");
                listener.onProgress(100);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 4 KB blocks until read returns -1; the stream is not closed here.
     */
    private static byte[] toByteArray(InputStream input) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * The reply must echo the query bytes. Byte 5 holds the version length and the text starts at
     * byte 6: a length of 4 needs at least 10 bytes. A negative or oversized length returns null,
     * and the text is decoded with the platform default charset.
     */
    @Override
    public String getFirmwareVersion(){
        read(0);
        write(KMUtils.hexStrToBytes("1F1A1B1D03"));
        byte[] result = read(2);
        String str = KMUtils.byteToHexstr(result);
        if(str == null || !str.contains("1F1A1B1D03")){
            return null;
        }
        if(result.length < 6 || result[5] < 0 || result[5] > result.length - 6){
            return null;
        }
        byte[] version = new byte[result[5]];
        System.arraycopy(result, 6, version, 0, result[5]);
        return new String(version);

    }


    /**
     * Returns the raw status byte at index 5 of the reply to the 1F1A1B1D00 query.
     */
    @Override
    public int getPrintStatus(){
        read(0);
        write(KMUtils.hexStrToBytes("1F1A1B1D00"));
        byte[] result = read(2);
        KMUtils.byteToHexstr(result);
        return result[5];
    }

    /**
     * Sends the query bytes, waits 200 ms for the reply, then reads a length-prefixed value
     * (length at byte 5, data from byte 6) and decodes it as GBK. Any failure returns the fixed
     * error text instead of null.
     */
    @Override
    public String getSN(){
        byte[] data;
        try{
            write(new byte[]{0x1F, 0x1B, 0x1A, 0x1D, 0x00});
            Thread.sleep(200);
            data = read(2);
            if(data == null || data.length < 6 || data[5] < 0 || data[5] > data.length - 6){
                return "读取错误";
            }
            byte[] result = new byte[data[5]];
            System.arraycopy(data, 6, result, 0, data[5]);
            return new String(result,"gbk");
        }catch (Exception e){
            e.getStackTrace();
        }
        return "读取错误";
    }


    /**
     * 下载图片
     * @param bitmap
     * @param number
     */
    public void downloadBitmap(Bitmap bitmap,int number){
        // Sends the converted image straight to the printer under the DOWNLOADS command with the
        // given slot number; nothing goes into KmData.
        try {
            byte[] bytes = writeImages("DOWNLOADS",number, bitmap);
            System.out.println("数据长度---"+bytes.length);
            write(bytes);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * 写图片二进制
     * @param bitmap
     * @param number
     */
    public void setDownLoadLogo(Bitmap bitmap,int height,int width,int number){

        try {
            byte[] bytes = writeImages("WRITEBMP",number, bitmap);
            write(bytes);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    //
    public byte[] writeImages(String name, int number,Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        //每行补齐到 8 的倍数
        int l3 = width % 8 == 0 ? 0 : 8 - width % 8;

        int w = (width + l3) / 8;

        int length = width * height;
        //rgb原始像素
        int[] pixels = new int[length];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = pixels[i * width + j];
                // 下面几行代码将一个数字转换为RGB数字
                int alpha = (pixel >> 24) & 0xFF;
                int red = (pixel & 0xff0000) >> 16;
                int green = (pixel & 0xff00) >> 8;
                int blue = (pixel & 0xff);
                int grey = (int) ((float) red * 0.3 + (float) green * 0.59
                        + (float) blue * 0.11);

                if (alpha != 0) {
                    if (grey < 128) {
                        sb.append("1");
                    } else {
                        sb.append("0");
                    }
                } else {
                    sb.append("0");
                }
            }
            for (int k = 0; k < l3; k++) {
                sb.append("0");
            }
        }

        String ll = sb.toString();
        byte[] raw = new byte[ll.length() / 8];
        for (int i = 0; i < ll.length(); i += 8) {
            String first = ll.substring(i, i + 4);
            String second = ll.substring(i + 4, i + 8);
            byte firstByte = Byte.parseByte(first, 2);
            byte secondByte = Byte.parseByte(second, 2);
            firstByte = (byte) (firstByte << 4);
            byte val = (byte) (firstByte | secondByte);
            raw[i / 8] = val;
        }
        byte[] s1 = new byte[0];
        byte[] s2 = new byte[0];
        String s = String.format("! 0 200 200 10 1\r\n%s %d %d %d ", name, w, height, number);
        s1 = s.getBytes("gbk");
        s2 = byteMerger(s1, raw);
        String s3 = "\r\n";
        s1 = s3.getBytes("gbk");
        s2 = byteMerger(s2, s1);
        return s2;
    }

    /**
     * 读取图片列表
     * @return
     */
    public String getBitmapList(){
        // Sends READIMAGES inside a minimal page and returns the reply decoded with the platform
        // default charset.
        String data = "! 0 200 200 10 1\r\nREADIMAGES\r\n";
        write(data);
        byte[] data2 = read(2);
        String bitmapDataList = new String(data2);
        return bitmapDataList;
    }

    public void drawDownloadedBitmap(int number,int x,int y){
        // PUTBMP places the image stored under the number used by downloadBitmap or
        // setDownLoadLogo. Only the position is scaled by rate.
        byte[] draw = KMUtils.strTobytes(String.format("PUTBMP %d %d %d\r\n", (int)(x/rate), (int)(y/rate), number));
        KmData = KMUtils.byteMerger(KmData,draw);
    }

    /**
     * The reply must echo 1F1C1A1C1C and be longer than 8 bytes. Byte 5 holds status bits, with
     * 0x01 charge, 0x02 position, 0x04 temperature, 0x08 paper, 0x10 cover and 0x20 close-feed;
     * bytes 6 to 8 hold electric, concentration and dormancy. For example, status 0x0A sets
     * positionError and lackPaper. Otherwise the previous values are returned unchanged.
     */
    public PrinterConfigBean getPrinterConfig(){
        read(0);
        write(KMUtils.hexStrToBytes("1F1C1A1C1C"));
        byte[] result = read(2);
        if(printerConfig == null){
            printerConfig = new PrinterConfigBean();
        }
        String str = KMUtils.byteToHexstr(result);
        if(str != null && str.contains("1F1C1A1C1C") && result.length > 8){
            printerConfig.setElectric(result[6]);
            printerConfig.setConcentration(result[7]);
            printerConfig.setDormancyTime(result[8]);
            int status = result[5];
            printerConfig.setChargeError((status & 0x01) == 0x01);
            printerConfig.setPositionError((status & 0x02) == 0x02);
            printerConfig.setOverTemperature((status & 0x04) == 0x04);
            printerConfig.setLackPaper((status & 0x08) == 0x08);
            printerConfig.setCarriageOpen((status & 0x10) == 0x10);
            printerConfig.setCloseCarriageFeed((status & 0x20) == 0x20);
        }

        return printerConfig;
    }

    /**
     * Uses a different layout from getPrinterConfig. Byte 0 bits 0x01, 0x02 and 0x04 mean paper,
     * cover and temperature, byte 3 above zero sets close-feed, and charge and position errors are
     * cleared. data needs at least 5 bytes.
     */
    private void updatePrinterStatus(byte[] data){
        printerConfig.setLackPaper((data[0] & 0x01) == 0x01);
        printerConfig.setCarriageOpen((data[0] & 0x02) == 0x02);
        printerConfig.setOverTemperature((data[0] & 0x04) == 0x04);
        printerConfig.setElectric(data[1]);
        printerConfig.setDormancyTime(data[2]);
        printerConfig.setCloseCarriageFeed(data[3] > 0);
        printerConfig.setConcentration(data[4]);

        printerConfig.setChargeError(false);
        printerConfig.setPositionError(false);

        printerConfigUpdated = true;
    }

    /**
     * Initialisation succeeds only when the handshake in cert succeeds.
     */
    @Override
    public boolean init(){
        return cert();
    }

    //与打印机进行双向 SHA256 校验
    public boolean cert() {
        try{
            byte[] bytes = KMUtils.intToBytes(new Random().nextInt());
            byte b[] = new byte[] {0x1D,0x4A,0x02,0x00,0x00,0x00,0x00};
            // The random int's four bytes fill indexes 3 to 6, after the 3-byte command prefix.
            System.arraycopy(bytes, 0, b, 3, 4);
            byte[] data;
            write(b);
            data = read(5);
            if(data.length != 68) return false;
            String randomStr = KMUtils.byteToHexstr(bytes);
            String s1 = AppSigning.getSHA256(randomStr + "ZF");
            byte[] num = new byte[64];
            System.arraycopy(data, 4, num, 0, 64);
            String s2 = new String(num);
            System.out.println("打印机"+ s2);
            if(s1.equals(s2)){
                System.out.println("校验成功--");
                byte[] num2 = new byte[4];
                System.arraycopy(data, 0, num2, 0, 4);
                s1 = AppSigning.getSHA256(KMUtils.byteToHexstr(num2) + "ZF");
                byte[] b2 = new byte[67];
                b2[0] = 0x1D;
                b2[1] = 0x4A;
                b2[2] = 0x03;
                // Copies the first 64 bytes of the hex digest after the 3-byte prefix, filling all
                // 67 bytes.
                System.arraycopy(s1.getBytes(), 0, b2, 3, 64);
                System.out.println(KMUtils.byteToHexstr(b2));
                write(b2);
                data = read(2);
                System.out.println(data.length);
                if(data.length != 1) return false;
                if(data[0] == 0x01){
                    return true;
                }
            }else{
                System.out.println("校验失败--");
            }
        }catch (Exception e){
            System.out.println("异常"+e);
        }
        return false;
    }

}
