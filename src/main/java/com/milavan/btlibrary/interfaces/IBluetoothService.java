/*
 * Defines the Bluetooth printing service that BluetoothManager delegates to. It covers checking
 * and requesting permissions, turning the adapter on, listing bonded devices, and scanning through
 * a ScanListener narrowed by a DeviceFilter. It also covers connecting and disconnecting, and
 * sending text or bitmaps to a printer while reporting through a PrintListener. Before permissions
 * can be requested, the service needs an Activity from setActivity and a Context from setContext.
 * registerPrinter maps a model-name prefix to an IOutPrinter class. REQUEST_ENABLE_BT is the
 * request code exposed to callers for the enable-Bluetooth request.
 */
package com.milavan.btlibrary.interfaces;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.milavan.btlibrary.printer.PrinterConfig;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;

import java.util.Set;

/**
 * 蓝牙服务接口
 */
public interface IBluetoothService {

    /**
     * 蓝牙启动请求码
     */
    int REQUEST_ENABLE_BT = 1001;

    /**
     *  检查蓝牙权限
     */
    boolean checkBluetoothPermission();

    /**
     *  启动蓝牙权限请求
     */
    void requestBluetoothPermissions();

    /**
     * 开启蓝牙
     */
    boolean openBluetoothOn();

    /**
     * 获取已配对的设备
     */
    Set<BluetoothDevice> getBondedDevices();

    /**
     * 获取已连接的设备
     */
    BluetoothDevice getConnectedDevice();

    /**
     *  获取指定地址的蓝牙设备
     */
    BluetoothDevice getBluetoothDevice(String mac);

    /**
     * 卸载
     */
    void unInit();

    /**
     * 扫描
     */
    void startScan(int timeout);

    /**
     *  停止扫描
     */
    void stopScan();

    /**
     *  连接设备
     */
    void connect(BluetoothDevice bluetoothDevice, OnSocketConnectionListener onSocketConnectionListener);

    /**
     *  检查蓝牙是否开启
     */
    boolean isBluetoothOn();

    /**
     * 添加蓝牙状态改变事件监听
     */
    void addBluetoothStateListener(ConnectStateListener connectStateListener);

    /**
     * 设置扫描结果监听
     */
    void setScanListener(ScanListener scanListener);

    /**
     * 断开已经连接的设备链接
     */
    boolean disconnect();

    /**
     * 是否处于连接状态
     */
    boolean isConnected();

    /**
     * 外部打印接口
     */
    void outPrinter(String text, int count, PrintListener printListener);

    /**
     * 外部打印接口
     */
    void outPrinter(PrinterConfig printerConfig, String text, int count, PrintListener printListener);

    /**
     * 外部打印图片
     */
    void outPrinterBitmap(PrinterConfig printerConfig, Bitmap bitmap, int count, int matchSize, PrintListener printListener);

    /**
     * 外部打印图片
     */
    void outPrinterBitmap(PrinterConfig printerConfig, Bitmap bitmap, int count, int matchSize, int option, PrintListener printListener);

    /**
     * 设置设备过滤器
     */
    void setDeviceFilter(DeviceFilter deviceFilter);

    /**
     * 设置 Activity ，此 Activity 为动态权限请求需要
     */
    void setActivity(Activity activity);

    /**
     * 注册新打印机
     */
    void registerPrinter(String modelPrefix, Class<? extends IOutPrinter> printerClass);

    /**
     * 设置 Context
     */
    void setContext(Context context);

    /**
     * Returns the IOutPrinter for the current device, so callers can work with the printer
     * directly rather than through the outPrinter methods.
     */
    IOutPrinter getPrinter();

}
