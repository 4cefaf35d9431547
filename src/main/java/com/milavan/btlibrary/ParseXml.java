/*
 * Walks the template once with a pull parser: the page tag sets width, height and rotation, and
 * every other start tag goes to element, which appends a draw command and returns how far down it
 * reaches. The lowest edge becomes the page height when the template gives none, and the page
 * command goes before all element commands. getBarcodeWidth and getQrcodeWidth size codes for
 * callers; the QR width shares sideForCapacity with the height estimate used here.
 */
package com.milavan.btlibrary;

import android.util.Xml;

import com.milavan.btlibrary.printer.command.DrawBarCodeCommand;
import com.milavan.btlibrary.printer.command.DrawDashLineCommand;
import com.milavan.btlibrary.printer.command.DrawImageCommand;
import com.milavan.btlibrary.printer.command.DrawLineCommand;
import com.milavan.btlibrary.printer.command.DrawQRCodeCommand;
import com.milavan.btlibrary.printer.command.DrawRectCommand;
import com.milavan.btlibrary.printer.command.DrawRectFillCommand;
import com.milavan.btlibrary.printer.command.DrawTextCommand;
import com.milavan.btlibrary.printer.command.IPrintCommand;
import com.milavan.btlibrary.printer.command.SetPageCommand;
import com.milavan.btlibrary.util.PrintLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印模板解析。模板是一页标签，坐标单位为点（8 点/毫米）：
 * <pre>
 * &lt;page width="576" height="400" rotate="0"&gt;
 *   &lt;text x="10" y="10" width="0" size="24" style="1" rotate="0"&gt;文字&lt;/text&gt;
 *   &lt;line x="0" y="40" endX="576" endY="40" width="2"/&gt;
 *   &lt;rect x="0" y="0" endX="576" endY="400" width="2"/&gt;
 *   &lt;fill x="0" y="50" endX="200" endY="80"/&gt;
 *   &lt;dashline x="0" y="90" endX="576" endY="90" width="1" dash="8" gap="4"/&gt;
 *   &lt;barcode x="10" y="100" height="80" width="2" type="0" rotate="0"&gt;123456&lt;/barcode&gt;
 *   &lt;qrcode x="300" y="100" unit="4" version="0" level="1" rotate="0"&gt;https://…&lt;/qrcode&gt;
 *   &lt;image src="https://…" x="0" y="200" width="100" height="100"/&gt;
 * &lt;/page&gt;
 * </pre>
 * 页宽缺省时取 templateWidthDefault（再缺省为 576，即 72 毫米），页高缺省时取最低元素的下沿。
 * style 为 IOutPrinter.STYLE_* 之和；barcode 的 type 为 0 CODE128、1 CODE39、2 CODE93、3 CODABAR、
 * 4 EAN8、5 EAN13、6 UPCA、7 UPCE、8 I2OF5；qrcode 的 level 为 0 L、1 M、2 Q、3 H。未知元素略过。
 */
public class ParseXml {
    private static final String TAG = "ParseXml";
    private static final int DEFAULT_PAGE_WIDTH = 576;

    /** 二维码字节模式、纠错级别 M 时版本 1–40 的容量（字节） */
    private static final int[] QR_CAPACITY_M = {14, 26, 42, 62, 84, 106, 122, 152, 180, 213, 251, 287, 331, 362,
            412, 450, 504, 560, 624, 666, 711, 779, 857, 911, 997, 1059, 1125, 1190, 1264, 1370, 1452, 1538, 1628,
            1722, 1809, 1911, 1989, 2099, 2213, 2331};

    /** 二维码字节模式、纠错级别 H 时版本 1–40 的容量（字节） */
    private static final int[] QR_CAPACITY_H = {7, 14, 24, 34, 44, 58, 64, 84, 98, 119, 137, 155, 177, 194, 220,
            250, 280, 310, 338, 382, 403, 439, 461, 511, 535, 593, 625, 658, 698, 742, 790, 842, 898, 958, 983,
            1051, 1093, 1139, 1219, 1273};

    /**
     * @param xml                  模板
     * @param offsetY              所有元素纵坐标的偏移（点）
     * @param templateWidthDefault 模板未给页宽时的页宽（点），不大于 0 时为 576
     * @return 页设置在前、各元素按模板顺序的指令；模板无法解析时为空列表
     */
    public static List<IPrintCommand> parse(String xml, int offsetY, int templateWidthDefault) {
        List<IPrintCommand> elements = new ArrayList<>();
        // A positive templateWidthDefault wins over 576; a page width attribute overrides both.
        int pageWidth = templateWidthDefault > 0 ? templateWidthDefault : DEFAULT_PAGE_WIDTH;
        int pageHeight = 0;
        int pageRotate = 0;
        int bottom = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("page".equals(name)) {
                        pageWidth = intAttr(parser, "width", pageWidth);
                        // A height of 0 or none means the height comes from the lowest element.
                        pageHeight = intAttr(parser, "height", 0);
                        pageRotate = intAttr(parser, "rotate", 0);
                    } else {
                        // Returned edges already include offsetY, since element adds it to every
                        // y.
                        bottom = Math.max(bottom, element(parser, name, offsetY, elements));
                    }
                }
                // After text has read an element's text the parser sits on its end tag, so next
                // moves past it.
                event = parser.next();
            }
        } catch (Exception e) {
            PrintLog.e(TAG, "parse failed: " + e);
            // Commands gathered before the error are dropped, so a malformed template gives no
            // partial page.
            return new ArrayList<>();
        }
        List<IPrintCommand> commands = new ArrayList<>();
        // A template with only a page tag gives no commands, not even a page command.
        if (elements.isEmpty()) {
            return commands;
        }
        // Example with no page height: text at y 10 size 24 ends at 34, a barcode at y 100 height
        // 80 ends at 180, so the page is 180 high.
        commands.add(new SetPageCommand(pageWidth, pageHeight > 0 ? pageHeight : bottom, pageRotate));
        commands.addAll(elements);
        return commands;
    }

    /** 解析一个元素加入列表，返回它的下沿纵坐标 */
    private static int element(XmlPullParser p, String name, int offsetY, List<IPrintCommand> out) throws Exception {
        int x = intAttr(p, "x", 0);
        int y = intAttr(p, "y", 0) + offsetY;
        int endX = intAttr(p, "endX", x);
        // A missing endY falls back to y before the offset is added, so it equals y: y 40, offsetY
        // 20 give 60 for both.
        int endY = intAttr(p, "endY", y - offsetY) + offsetY;
        switch (name) {
            case "text": {
                int size = intAttr(p, "size", 24);
                int width = intAttr(p, "width", 0);
                int style = intAttr(p, "style", 0);
                int rotate = intAttr(p, "rotate", 0);
                out.add(new DrawTextCommand(text(p), x, y, width, size, style, rotate));
                // Counted as one line of height size.
                return y + size;
            }
            case "line": {
                int width = intAttr(p, "width", 1);
                out.add(new DrawLineCommand(x, y, endX, endY, width));
                // The stroke width is added below the lower endpoint.
                return Math.max(y, endY) + width;
            }
            case "rect": {
                int width = intAttr(p, "width", 1);
                out.add(new DrawRectCommand(x, y, endX, endY, width));
                return Math.max(y, endY) + width;
            }
            case "fill":
                out.add(new DrawRectFillCommand(x, y, endX, endY));
                // A fill has no stroke, so nothing is added below its edge.
                return Math.max(y, endY);
            case "dashline": {
                int width = intAttr(p, "width", 1);
                out.add(new DrawDashLineCommand(x, y, endX, endY, width, intAttr(p, "dash", 8), intAttr(p, "gap", 4)));
                return Math.max(y, endY) + width;
            }
            case "barcode": {
                int height = intAttr(p, "height", 80);
                int width = intAttr(p, "width", 2);
                int type = intAttr(p, "type", 0);
                int rotate = intAttr(p, "rotate", 0);
                out.add(new DrawBarCodeCommand(text(p), x, y, height, width, type, rotate));
                return y + height;
            }
            case "qrcode": {
                int unit = intAttr(p, "unit", 4);
                int version = intAttr(p, "version", 0);
                int level = intAttr(p, "level", 1);
                int rotate = intAttr(p, "rotate", 0);
                String data = text(p);
                out.add(new DrawQRCodeCommand(data, x, y, unit, version, level, rotate));
                // The side is estimated from the data and level, not from the version attribute.
                return y + qrcodeSide(data, unit, level);
            }
            case "image": {
                int height = intAttr(p, "height", 0);
                // Without a src attribute null is passed on; a missing height adds nothing to the
                // page.
                out.add(new DrawImageCommand(p.getAttributeValue(null, "src"), x, y, intAttr(p, "width", 0), height));
                return y + height;
            }
            default:
                PrintLog.w(TAG, "unknown element: " + name);
                // Returning 0 leaves bottom unchanged, since parse keeps the larger value.
                return 0;
        }
    }

    /**
     * CODE128 条码的宽度（点）：每个符号 11 个模块，起始符、校验符各 11，终止符 13；
     * 偶数位纯数字按 C 码集两位一个符号，其余一字符一个符号。如 "12345678"、窄条 2 点为 (4*11+35)*2 = 158。
     */
    public static int getBarcodeWidth(String text, int narrowWidth) {
        if (text == null) {
            return 0;
        }
        // Empty text fails the digit match and counts 0 symbols, giving 35 modules; "ABC" at
        // narrow 2 is (3*11+35)*2 = 136.
        int symbols = (text.length() % 2 == 0 && text.matches("\\d+")) ? text.length() / 2 : text.length();
        return (symbols * 11 + 35) * narrowWidth;
    }

    /**
     * 二维码的边长（点）：按 UTF-8 字节数、纠错级别 M 取最小版本，边长 (17 + 4*版本) 个模块。
     * 如 "hello"、模块 4 点为版本 1，21*4 = 84。
     */
    public static int getQrcodeWidth(String text, int unitWidth) {
        return sideForCapacity(text, unitWidth, QR_CAPACITY_M);
    }

    /** 按纠错级别估算二维码边长（点）；级别 Q、H 按 H 的容量取版本 */
    private static int qrcodeSide(String text, int unitWidth, int level) {
        // Levels 2 and 3 both use the H table; "hello" at level Q fits version 1 (5 bytes,
        // capacity 7).
        return sideForCapacity(text, unitWidth, level >= 2 ? QR_CAPACITY_H : QR_CAPACITY_M);
    }

    /** 能容下文本 UTF-8 字节数的最小版本的边长（点）；capacity[i] 为版本 i+1 的容量 */
    private static int sideForCapacity(String text, int unitWidth, int[] capacity) {
        // Null counts as 0 bytes and so gets version 1.
        int length = text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
        // Text longer than the last capacity keeps version 40 rather than failing.
        int version = capacity.length;
        for (int i = 0; i < capacity.length; i++) {
            if (length <= capacity[i]) {
                version = i + 1;
                break;
            }
        }
        // A 30-byte text at level M passes 26 and fits 42, version 3, so (17+12)*4 = 116 at unit
        // 4.
        return (17 + 4 * version) * unitWidth;
    }

    private static int intAttr(XmlPullParser p, String name, int fallback) {
        String value = p.getAttributeValue(null, name);
        // Absent or blank gives the fallback; "12.6" rounds to 13, and a non-number throws, which
        // makes parse return an empty list.
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return (int) Math.round(Double.parseDouble(value.trim()));
    }

    /** 元素的文字；读完后解析器停在结束标签，所以属性要在此之前读 */
    private static String text(XmlPullParser p) throws Exception {
        // nextText throws if the element holds a child tag, which fails the whole parse.
        String text = p.nextText();
        return text == null ? "" : text.trim();
    }
}
