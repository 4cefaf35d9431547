package com.milavan.btlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob;
import com.milavan.btlibrary.manager.BluetoothManager;
import com.milavan.btlibrary.printer.command.IPrintCommand;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * The printer module as WindVaneInitJob starts it and a page calls it ("STBluetoothModule"), with
 * Robolectric's Bluetooth adapter, bonded devices and socket standing in for the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintingTest {
    private static final Charset GBK = Charset.forName("GBK");
    private Application app;
    private WVWebView page;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());
    private BluetoothDevice printer;
    private BluetoothDevice headset;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        com.alibaba.wireless.lst.initengine.InitEngineTestSupport.runKeyJobs(app, WindVaneInitJob.class);
        BluetoothAdapter adapter = app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        printer = device("00:11:22:33:44:55", "BTP-P32");
        headset = device("00:11:22:33:44:66", "Headset");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer, headset)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WVWebView(activity) {
            @Override
            public void fireEvent(String event, String data) {
                events.add(event + " " + data);
            }
        };
        assertTrue(call("init", "{}").contains("\"success\":true"));
    }

    @After
    public void tearDown() {
        BluetoothManager.getInstance().disconnect();
    }

    @Test
    public void aPageFindsTheBondedPrinterConnectsAndPrintsATemplate() throws Exception {
        assertTrue(call("setDeviceFilter", "{\"supportDevices\":[\"BTP\"]}").contains("\"success\":true"));
        assertTrue(call("startScan", "{}").contains("\"success\":true"));
        // the radio finds both bonded devices; only the printer passes the page's filter
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        JSONObject found = JSON.parseObject(events.get(0).substring("onFoundDevice ".length()));
        assertEquals("BTP-P32", found.getString("name"));
        assertEquals(1, found.getIntValue("status"));
        assertTrue(events.get(1).startsWith("onFoundFinish"));

        String connected = callAndWait("connect", "{\"target\":\"00:11:22:33:44:55\"}");
        assertEquals("00:11:22:33:44:55", JSON.parseObject(connected).getString("data"));
        assertEquals(2, JSON.parseObject(call("getConnectedDevice", "{}")).getJSONObject("data").getIntValue("status"));

        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).getInputStreamFeeder().write(0x00); // status: ready
        String xml = "<page width=\"576\" height=\"400\"><text x=\"10\" y=\"20\" size=\"48\" style=\"1\">收件人 张三</text>"
                + "<barcode x=\"10\" y=\"100\" height=\"80\" width=\"2\">123456</barcode>"
                + "<qrcode x=\"300\" y=\"100\" unit=\"6\" level=\"1\">https://m.example/o/9</qrcode></page>";
        JSONObject params = new JSONObject();
        params.put("content", xml);
        int before = answers.size();
        call("print", params.toJSONString());
        String sent = readUntil(shadowOf(socket).getOutputStreamSink(), "PRINT\r\n\u0010\u0004\u0002");
        assertTrue(sent, sent.startsWith("! 0 200 200 400 1\r\nIN-DOTS\r\nPW 576\r\nPH 400\r\n"));
        assertTrue(sent, sent.contains("SETBOLD 1\r\nSETMAG 2 2\r\nTEXT 8 0 10 20 收件人 张三\r\nSETMAG 1 1\r\nSETBOLD 0\r\n"));
        assertTrue(sent, sent.contains("B 128 2 1 80 10 100 123456\r\n"));
        assertTrue(sent, sent.contains("BARCODE QR 300 100 M 2 U 6\r\nMA,https://m.example/o/9\r\nENDQR\r\n"));
        // a ready printer: the module only logs the success, the page gets no answer
        Thread.sleep(300);
        assertEquals(before, answers.size());

        // paper out: the page hears of the failure
        shadowOf(socket).getInputStreamFeeder().write(0x04);
        call("print", params.toJSONString());
        readUntil(shadowOf(socket).getOutputStreamSink(), "PRINT\r\n\u0010\u0004\u0002");
        Screens.waitUntil(() -> answers.size() > before);
        assertTrue(answers.get(before), answers.get(before).contains("\"success\":false"));
    }

    @Test
    public void aPrintWithoutConnectionAndAModelWithoutDriverReachThePageAsErrors() throws Exception {
        String print = call("print", "{\"content\":\"<page><text>x</text></page>\"}");
        assertTrue(print, print.contains("\"success\":false") && print.contains("打印机未连接"));

        String connect = callAndWait("connect", "{\"target\":\"00:11:22:33:44:66\"}");
        JSONObject result = JSON.parseObject(connect);
        assertFalse(result.getBooleanValue("success"));
        assertEquals(SocketService.ERR_NO_PRINTER, result.getIntValue("data"));
        assertEquals(null, JSON.parseObject(call("getConnectedDevice", "{}")).get("data"));
    }

    @Test
    public void anImageIsSentToTheBtpPrinterTopRowFirst() throws Exception {
        // 32 x 8: the top four rows black, the bottom four white
        Bitmap image = Bitmap.createBitmap(32, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        int[] black = new int[32 * 4];
        Arrays.fill(black, Color.BLACK);
        image.setPixels(black, 0, 32, 0, 0, 32, 4);
        File png = new File(app.getCacheDir(), "top-dark.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        callAndWait("connect", "{\"target\":\"00:11:22:33:44:55\"}");
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).getInputStreamFeeder().write(0x00);
        JSONObject params = new JSONObject();
        params.put("content", "<page width=\"576\" height=\"100\"><image src=\"" + png.getPath() + "\" x=\"10\" y=\"20\"/></page>");
        call("print", params.toJSONString());
        String sent = readUntil(shadowOf(socket).getOutputStreamSink(), "PRINT\r\n\u0010\u0004\u0002");
        // four bytes a row, as hex, rows in order from the top: dark rows set every bit
        assertTrue(sent, sent.contains("EG 4 8 10 20 FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000000000000000000000000000\r\n"));
    }

    @Test
    public void aZicoxLabelKeepsItsBoxAndACutOffStatusReplyIsAFailure() throws Exception {
        // the module's printer, as a Zicox model
        callAndWait("connect", "{\"target\":\"00:11:22:33:44:55\"}");
        BluetoothDevice zicox = null;
        for (BluetoothDevice d : BluetoothManager.getInstance().getBondedDevices()) {
            if ("00:11:22:33:44:55".equals(d.getAddress())) {
                zicox = d;
            }
        }
        shadowOf(zicox).setName("ZTO588");
        try {
            BluetoothSocket socket = zicox.createRfcommSocketToServiceRecord(UUID.randomUUID());
            shadowOf(socket).getInputStreamFeeder().write(0x1D); // the first byte of a four-byte status
            JSONObject params = new JSONObject();
            params.put("content", "<page width=\"576\" height=\"300\"><rect x=\"10\" y=\"20\" endX=\"300\" endY=\"200\" width=\"2\"/></page>");
            int before = answers.size();
            call("print", params.toJSONString());
            String sent = readUntil(shadowOf(socket).getOutputStreamSink(), "PRINT\r\n");
            assertTrue(sent, sent.contains("PAGE-WIDTH 576\r\n") && sent.contains("BOX 10 20 300 200 2\r\n"));
            Screens.waitUntil(() -> answers.size() > before);
            assertTrue(answers.get(before), answers.get(before).contains("\"success\":false"));
        } finally {
            shadowOf(zicox).setName("BTP-P32");
        }
    }

    @Test
    public void connectWithoutATargetFailsAsNoDevice() {
        String answer = call("connect", "{}");
        JSONObject result = JSON.parseObject(answer);
        assertFalse(answer, result.getBooleanValue("success"));
        assertEquals(answer, SocketService.ERR_NO_DEVICE, result.getIntValue("data"));
    }

    @Test
    public void parseXmlReadsEachElementKind() throws Exception {
        File png = new File(app.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String xml = "<page rotate=\"90\">"
                + "<text x=\"1\" y=\"2\" width=\"3\" size=\"24\" style=\"5\" rotate=\"180\"> Hi </text>"
                + "<line x=\"0\" y=\"10\" endX=\"100\" endY=\"10\" width=\"2\"/>"
                + "<rect x=\"0\" y=\"0\" endX=\"50\" endY=\"60\" width=\"3\"/>"
                + "<fill x=\"5\" y=\"6\" endX=\"7\" endY=\"8\"/>"
                + "<dashline x=\"0\" y=\"70\" endX=\"90\" endY=\"70\" dash=\"6\" gap=\"3\"/>"
                + "<barcode x=\"10\" y=\"100\" height=\"40\" width=\"2\" type=\"5\" rotate=\"90\">6901234567892</barcode>"
                + "<qrcode x=\"20\" y=\"150\" unit=\"4\" version=\"3\" level=\"2\">abc</qrcode>"
                + "<image src=\"" + png.getPath() + "\" x=\"1\" y=\"200\" width=\"30\" height=\"40\"/>"
                + "<unknown x=\"9\"/></page>";
        final List<String> calls = new ArrayList<>();
        IOutPrinter recorder = (IOutPrinter) Proxy.newProxyInstance(IOutPrinter.class.getClassLoader(),
                new Class[]{IOutPrinter.class}, (proxy, method, args) -> {
                    if (args[0] instanceof Bitmap) {
                        Bitmap image = (Bitmap) args[0];
                        args[0] = image.getWidth() + "x" + image.getHeight();
                    }
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        // the print thread runs the commands; the image loads through the program's proxy (Glide)
        Thread printThread = new Thread(() -> {
            for (IPrintCommand command : ParseXml.parse(xml, 10, 0)) {
                command.execute(recorder);
            }
        });
        printThread.start();
        printThread.join(10000);
        // no width: the default 576; no height: the image's lower edge (y 200 + offset 10 + 40)
        assertEquals(Arrays.asList("setPage[576, 250, 90]",
                "drawText[Hi, 1, 12, 3, 24, 5, 180]",
                "drawLine[0, 0, 20, 100, 20, 2]",
                "drawRect[0, 0, 10, 50, 70, 3]",
                "drawRectFill[0, 5, 16, 7, 18]",
                "drawDashLine[0, 0, 80, 90, 80, 1, 6, 3]",
                "drawBarCode[6901234567892, 10, 110, 40, 2, 5, 90]",
                "drawQRCode[abc, 20, 160, 4, 3, 2, 0]",
                "drawImage[30x40, 1, 210]"), calls);
        assertTrue(ParseXml.parse("<page><oops></page>", 0, 0).isEmpty());
        assertEquals((6 * 11 + 35) * 2, ParseXml.getBarcodeWidth("123456789012", 2));
        assertEquals((17 + 4 * 2) * 4, ParseXml.getQrcodeWidth("https://m.example/o/9?x=1", 4));
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** The page's call; returns its answer when it comes at once, else "" */
    private String call(String action, String params) {
        int before = answers.size();
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(page,
                "hybrid://STBluetoothModule:1/" + action + "?" + Uri.encode(params)), answers::add, answers::add);
        return answers.size() > before ? answers.get(before) : "";
    }

    private String callAndWait(String action, String params) throws Exception {
        int before = answers.size();
        call(action, params);
        Screens.waitUntil(() -> answers.size() > before);
        return answers.get(before);
    }

    /** Reads what the module writes to the printer until the text ends with the marker. */
    private static String readUntil(InputStream sink, String marker) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 30000;
        while (!new String(got.toByteArray(), GBK).endsWith(marker)) {
            assertTrue("timed out: " + new String(got.toByteArray(), GBK), System.currentTimeMillis() < end);
            if (sink.available() > 0) {
                got.write(sink.read());
            } else {
                Thread.sleep(5);
            }
        }
        return new String(got.toByteArray(), GBK);
    }

}
