/*
 * Sets up the printer library: it initializes the BluetoothManager singleton with the context and
 * image loading proxy, registers printer classes under string keys, and then registers
 * BluetoothModule with WindVane under the name the page uses to call it.
 */
package com.milavan.btlibrary.app;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.milavan.btlibrary.manager.BluetoothManager;
import com.milavan.btlibrary.printer.BtpPrinter;
import com.milavan.btlibrary.printer.HprtBigPrinter;
import com.milavan.btlibrary.printer.HprtSmallPrinter;
import com.milavan.btlibrary.printer.JqPrinter;
import com.milavan.btlibrary.printer.KMprinterMobile;
import com.milavan.btlibrary.printer.Qr380Printer;
import com.milavan.btlibrary.printer.QrPrinter;
import com.milavan.btlibrary.printer.XPrinter;
import com.milavan.btlibrary.printer.XpBigPrinter;
import com.milavan.btlibrary.printer.XprinterMobile;
import com.milavan.btlibrary.printer.ZKPrinter;
import com.milavan.btlibrary.printer.ZicoxPrinter;

/**
 * 打印机初始化类
 */
public class PrinterInitializer {

    /** 初始化打印机信息 **/
    public static void init(Context context , BluetoothManager.ImageLoadProxy imageLoadProxy) {
        // The manager is initialized before the registrations below, which go through the same
        // singleton.
        BluetoothManager.getInstance().init(context, imageLoadProxy);
        // Printers are registered before the plugin, so they are in place by the time the page can
        // reach the plugin.
        initPrinter();
        //向WindVane中注册自定义的模块
        WVPluginManager.registerPlugin("STBluetoothModule",BluetoothModule.class);
    }

    /** 注册打印机 **/
    private static void initPrinter() {
        // Each string key is registered with the printer class used for it; several keys share a
        // class, such as five for ZicoxPrinter and two each for JqPrinter and HprtSmallPrinter.
        BluetoothManager.getInstance().registerPrinter("QR-386", QrPrinter.class);
        BluetoothManager.getInstance().registerPrinter("QR380", Qr380Printer.class);

        BluetoothManager.getInstance().registerPrinter("HM-E200", HprtSmallPrinter.class);

        BluetoothManager.getInstance().registerPrinter("WYH888", JqPrinter.class);

        BluetoothManager.getInstance().registerPrinter("JLP352", JqPrinter.class);
        BluetoothManager.getInstance().registerPrinter("ZTO588", ZicoxPrinter.class);
        BluetoothManager.getInstance().registerPrinter("ZTO688", ZicoxPrinter.class);
        BluetoothManager.getInstance().registerPrinter("XT423", ZicoxPrinter.class);
        BluetoothManager.getInstance().registerPrinter("NYD", ZicoxPrinter.class);
        BluetoothManager.getInstance().registerPrinter("BTP", BtpPrinter.class);

        BluetoothManager.getInstance().registerPrinter("HM300-M2", HprtSmallPrinter.class);
        BluetoothManager.getInstance().registerPrinter("CS2", ZicoxPrinter.class);
        BluetoothManager.getInstance().registerPrinter("CS3", ZKPrinter.class);
        BluetoothManager.getInstance().registerPrinter("HM-A300", HprtBigPrinter.class);
        BluetoothManager.getInstance().registerPrinter("XP-P323B", XPrinter.class);
        BluetoothManager.getInstance().registerPrinter("XP-P3301B", XpBigPrinter.class);

        BluetoothManager.getInstance().registerPrinter("XP1-XY", XprinterMobile.class);
        BluetoothManager.getInstance().registerPrinter("XP1-KM", KMprinterMobile.class);
    }


}
