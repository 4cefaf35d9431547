/*
 * Process-wide singleton facade over an IBluetoothService. init creates a default BluetoothService
 * and stores the application Context and the image loader; most other public methods forward to
 * the service after a null check. Scanning, connecting and printing first call open(), which
 * checks permissions (requesting them when missing) and then turns Bluetooth on, so each of these
 * proceeds only when both steps succeed. initConnection reconnects to a device whose MAC address
 * is cached in SharedPreferences, provided that device is still bonded. init must run first: until
 * then the service is null, and most calls do nothing, return null, or report -1.
 */
package com.milavan.btlibrary.manager;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milavan.btlibrary.interfaces.ConnectStateListener;
import com.milavan.btlibrary.interfaces.DeviceFilter;
import com.milavan.btlibrary.interfaces.IBluetoothService;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.interfaces.PrintListener;
import com.milavan.btlibrary.interfaces.ScanListener;
import com.milavan.btlibrary.normal.service.BluetoothService;
import com.milavan.btlibrary.printer.PrinterConfig;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;
import com.milavan.btlibrary.util.PrintLog;

import java.util.Set;

/**
 *  蓝牙功能管理。
 *  使用示例：
 *  1. BluetoothManager.getInstance().init(Context, ImageLoadProxy)
 *  2. BluetoothManager.getInstance().initBluetooth(Activity)
 *  3. BluetoothManager.getInstance().startScan(ScanListener)
 *  4. BluetoothManager.getInstance().connect(BluetoothDevice, OnSocketConnectionListener)
 *  5. BluetoothManager.getInstance().outPrinter(String, int, PrintListener)
 *
 */
public class BluetoothManager {

    private static final String TAG = "BluetoothManager";

    /**
     * Created lazily by getInstance and assigned nowhere else, so whatever init set up lasts for
     * the whole process.
     */
    private static BluetoothManager instance;

    /**
     * Application context
     */
    private Context mContext;

    /**
     * 外部图片加载代理，可使用任意第三库加载网络图片 用于打印图片。
     */
    private ImageLoadProxy mImageLoadProxy;

    /**
     * 蓝牙服务接口，默认为 {@link BluetoothService}。
     *
     */
    private IBluetoothService mIBluetoothService;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating a manager.
     */
    public static BluetoothManager getInstance() {
        if (null == instance) {
            synchronized (BluetoothManager.class) {
                if (null == instance) {
                    instance = new BluetoothManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置蓝牙功能所需的 Activity，并检查蓝牙权限
     */
    public boolean initBluetooth(Activity context) {
        // A null Activity returns false without storing anything or checking permissions.
        if (null == context) {
            return false;
        }
        // The service is used here without a null check, so init must have run. The Activity is
        // handed over for the runtime permission request that checkBluetoothPermission may start.
        mIBluetoothService.setActivity(context);
        return checkBluetoothPermission();
    }

    /**
     *  初始化后调用。
     */
    public boolean open() {
        // Permission is checked before Bluetooth is turned on. When permission is missing, a
        // request is started and this returns false, which drops the current operation; nothing
        // here retries it.
        if (null != mIBluetoothService && checkBluetoothPermission()) {
            return mIBluetoothService.openBluetoothOn();
        }
        return false;
    }

    /**
     * 释放资源
     */
    public void unInit() {
        if (null != mIBluetoothService) {
            mIBluetoothService.unInit();
        }
    }

    /**
     * 设置扫描过滤器
     */
    public void setDeviceFilter(DeviceFilter deviceFilter) {
        if (null != mIBluetoothService) {
            mIBluetoothService.setDeviceFilter(deviceFilter);
        }
    }

    /**
     * 启动扫描
     */
    public void startScan(ScanListener scanListener) {
        startScan(scanListener, 0);
    }

    /**
     * 开启扫描
     * @param timeout 蓝牙扫描超时时间
     */
    public void startScan(ScanListener scanListener, int timeout) {
        PrintLog.i(TAG, "开始BT扫描，超时时间: " + timeout + "秒");
        // The scan starts only when the service exists, a listener is given and open() succeeds.
        // Otherwise nothing happens and the listener is never called.
        if (null != mIBluetoothService && null != scanListener && open()) {
            // The listener is set before the scan starts, so results that arrive immediately
            // already have a receiver.
            mIBluetoothService.setScanListener(scanListener);
            mIBluetoothService.startScan(timeout);
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (null != mIBluetoothService) {
            mIBluetoothService.stopScan();
        }
    }

    /**
     * 连接设备
     */
    public void connect(BluetoothDevice bluetoothDevice, OnSocketConnectionListener onSocketConnectionListener) {

        // Both failure paths call onFail(-1) on the listener without a check, so the listener must
        // not be null.
        if (null == mIBluetoothService) {
            onSocketConnectionListener.onFail(-1);
            return;
        }

        if (open()) {
            mIBluetoothService.connect(bluetoothDevice, onSocketConnectionListener);
        } else {
            onSocketConnectionListener.onFail(-1);
        }
    }

    /**
     * 初始化蓝牙设备连接
     */
    public void initConnection(OnSocketConnectionListener onSocketConnectionListener) {
        // When open() fails, the listener is not called at all, unlike the later failure branches,
        // which each report -1.
        if (!open()) {
            return;
        }

        // 获取所有已配对设备
        Set<BluetoothDevice> pairedDevices = getBondedDevices();
        // open() succeeding means the service exists, so a null here comes from the service
        // itself. Null and empty are both treated as no bonded devices.
        if (pairedDevices == null || pairedDevices.isEmpty()) {
            // 没有已配对的设备
            onSocketConnectionListener.onFail(-1);
            PrintLog.e(TAG, "initConnection: 没有已配对的设备");
            return;
        }

        Context context = mContext;

        // mContext stays null until init receives a non-null Context.
        if (null == context) {
            onSocketConnectionListener.onFail(-1);
            PrintLog.e(TAG, "initConnection: Context 为空");
            return;
        }

        // 获取缓存的设备MAC地址
        SharedPreferences sharedPreferences = context.getSharedPreferences("BluetoothDevicePrefs", Context.MODE_PRIVATE);

        // Nothing in this class writes this key. A missing or empty address fails with -1.
        String cachedMac = sharedPreferences.getString("connected_device_address", null);

        if (TextUtils.isEmpty(cachedMac)) {
            // 没有缓存的MAC地址
            onSocketConnectionListener.onFail(-1);
            PrintLog.e(TAG, "initConnection: 没有缓存的设备信息");
            return;
        }

        // 查找缓存的设备（仅查找已配对设备中的匹配项）
        BluetoothDevice targetDevice = null;
        // Only bonded devices are searched, so a cached address whose device is no longer paired
        // fails instead of being connected.
        for (BluetoothDevice device : pairedDevices) {
            if (device != null && cachedMac.equals(device.getAddress())) {
                targetDevice = device;
                break;
            }
        }

        if (targetDevice == null) {
            // 已配对设备中未找到缓存的设备
            onSocketConnectionListener.onFail(-1);
            PrintLog.e(TAG, "initConnection: 未找到缓存的设备 " + cachedMac);
            return;
        }

        PrintLog.i(TAG, "initConnection 尝试连接设备: " + targetDevice.getName() + " (" + cachedMac + ")");
        // Going through connect means open() runs a second time before the service connects.
        connect(targetDevice, onSocketConnectionListener);
    }

    /**
     * 断开链接
     */
    public void disconnect() {
        if (null != mIBluetoothService) {
            // The service's boolean result is dropped, so callers cannot tell whether the
            // disconnect succeeded.
            mIBluetoothService.disconnect();
        }
    }

    /**
     * 添加连接状态监听
     */
    public void addConnectStateListener(ConnectStateListener connectStateListener) {
        if (null != mIBluetoothService) {
            mIBluetoothService.addBluetoothStateListener(connectStateListener);
        }
    }

    /**
     * 返回已配对设备
     */
    public Set<BluetoothDevice> getBondedDevices() {
        // Null here means the service is missing, not that no devices are bonded.
        if (null != mIBluetoothService) {
            return mIBluetoothService.getBondedDevices();
        }
        return null;
    }

    /**
     *  获取当前已连接的蓝牙设备
     */
    public BluetoothDevice getConnectedDevice() {
        if (null != mIBluetoothService) {
            return mIBluetoothService.getConnectedDevice();
        }
        return null;
    }

    /**
     * 获取指定地址的蓝牙设备
     * @return BluetoothDevice，蓝牙服务未初始化时返回 null
     */
    public BluetoothDevice getBluetoothDevice(String mac) {
        if (null != mIBluetoothService) {
            return mIBluetoothService.getBluetoothDevice(mac);
        }
        return null;
    }

    /**
     * 初始化操作，应用全局调用一次
     * @param context Application ctx
     * @param imageLoadProxy 外部提供的图片加载代理
     */
    public void init(Context context, ImageLoadProxy imageLoadProxy) {
        // The service is created only on the first call; later calls keep it and only refresh the
        // Context and the image loader.
        if (null == mIBluetoothService) {
            // 默认的蓝牙服务
            mIBluetoothService = new BluetoothService(null);
        }
        setContext(context);
        // The service receives the Context exactly as passed, including null, while mContext keeps
        // the application Context and ignores null.
        this.mIBluetoothService.setContext(context);
        mImageLoadProxy = imageLoadProxy;
    }

    /**
     *  打印文本
     */
    public void outPrinter(String text, int count, PrintListener printListener) {
        // Only this overload reports -1 to a non-null listener when the service is missing. When
        // open() fails, no overload tells the listener.
        if (null == mIBluetoothService) {
            if (null != printListener) {
                printListener.onPrintFail(-1);
            }
            return;
        }

        if (open()) {
            mIBluetoothService.outPrinter(text, count, printListener);
        }
    }

    /**
     * 指定打印机配置打印文本
     */
    public void outPrinter(PrinterConfig printerConfig, String text, int count, PrintListener printListener) {
        if (null != mIBluetoothService && open()) {
            mIBluetoothService.outPrinter(printerConfig, text, count, printListener);
        }
    }

    /**
     * 指定打印机配置和打印内容，打印图片
     * @param printerConfig 打印机配置信息
     * @param bitmap 打印的 Bitmap
     * @param count 打印份数
     * @param matchSize 是否调整图片尺寸与打印纸大小匹配
     * @param printListener 打印结果监听器
     */
    public void outPrinterBitmap(PrinterConfig printerConfig, Bitmap bitmap, int count, int matchSize, PrintListener printListener) {
        if (null != mIBluetoothService && open()) {
            mIBluetoothService.outPrinterBitmap(printerConfig, bitmap, count, matchSize, printListener);
        }
    }

    /**
     *  打印图片
     */
    public void outPrinterBitmap(PrinterConfig printerConfig, Bitmap bitmap, int count, int matchSize, int option, PrintListener printListener) {
        if (null != mIBluetoothService && open()) {
            mIBluetoothService.outPrinterBitmap(printerConfig, bitmap, count, matchSize, option, printListener);
        }
    }

    public Context getContext() {
        return mContext;
    }

    private void setContext(Context context) {
        if (context == null) {
            return;
        }
        // Storing the application Context keeps the singleton from holding on to an Activity.
        mContext = context.getApplicationContext();
    }

    public ImageLoadProxy getImageLoadProxy() {
        return mImageLoadProxy;
    }

    /**
     * Supplied at init and not used inside this class; getImageLoadProxy exposes it to other code.
     */
    public interface ImageLoadProxy {
        /**
         * 根据给定的 URL 加载图片
         */
        Bitmap loadBitmap(String url);
    }

    /**
     * 用于注册新型打印机
     * @param modelPrefix 新型号前缀
     * @param printerClass 指定打印机
     */
    public void registerPrinter(String modelPrefix, Class<? extends IOutPrinter> printerClass) {
        // Silently ignored before init, so printers must be registered after init.
        if (null != mIBluetoothService) {
            mIBluetoothService.registerPrinter(modelPrefix, printerClass);
        }
    }

    /**
     * 返回当前连接设备的打印机输出接口，note：调用前需要确保设备已连接
     */
    public IOutPrinter getPrinter() {
        if (null != mIBluetoothService) {
            return mIBluetoothService.getPrinter();
        }
        return null;
    }


    /**
     * 检查蓝牙权限，未授权时发起权限请求
     */
    private boolean checkBluetoothPermission() {
        if (null != mIBluetoothService) {
            // The request is only started, not awaited, so the caller's action fails now even if
            // the user grants permission.
            if (!mIBluetoothService.checkBluetoothPermission()) {
                mIBluetoothService.requestBluetoothPermissions();
                return false;
            }
            return true;

        }
        return false;
    }

}
