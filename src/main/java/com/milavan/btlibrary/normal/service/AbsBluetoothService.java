/*
 * Wraps the Android Bluetooth adapter and a lazily created SocketService so callers can scan for
 * devices, connect to a printer and send it print jobs. Scanning registers a broadcast receiver
 * that reports to the weakly held ScanListener, and an optional timer thread ends the scan.
 * connect opens a socket and then initializes the printer; only when both succeed is the device
 * saved to shared preferences and the caller told of success. Print requests, built from XML or
 * from a bitmap, become lists of IPrintCommand that run on a single background thread against the
 * printer that the socket service returns. The adapter field is filled only by isBluetoothOn or
 * openBluetoothOn, so one of them must run before scanning, listing bonded devices or looking up a
 * MAC address.
 */
package com.milavan.btlibrary.normal.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.SocketService;
import com.milavan.btlibrary.interfaces.ConnectStateListener;
import com.milavan.btlibrary.interfaces.DeviceFilter;
import com.milavan.btlibrary.interfaces.IBluetoothService;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.interfaces.PrintListener;
import com.milavan.btlibrary.interfaces.ScanListener;
import com.milavan.btlibrary.normal.receiver.BluetoothReceiver;
import com.milavan.btlibrary.normal.receiver.BluetoothStateReceiver;
import com.milavan.btlibrary.printer.PrinterConfig;
import com.milavan.btlibrary.printer.command.DrawBitmapCommand;
import com.milavan.btlibrary.printer.command.IPrintCommand;
import com.milavan.btlibrary.printer.command.SetPageCommand;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.PrintLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Activity and the listeners are held only through weak references, so any step that needs one
 * of them does nothing once it has been collected.
 */
public abstract class AbsBluetoothService implements IBluetoothService {

    private static final String TAG = "AbsBluetoothService";
    // 添加连接成功状态标志
    private boolean isConnectSuccess = false;

    /**
     * 专门处理打印指令
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Used for the permission request, the enable-Bluetooth prompt, receiver registration and
     * saving the last device.
     */
    protected WeakReference<Activity> mActivityWeakReference;

    protected WeakReference<ConnectStateListener> mConnectStateListenerWeakReference;
    /**
     * The timeout thread reads this field when it wakes, so it notifies whichever listener is set
     * at that moment.
     */
    protected WeakReference<ScanListener> mScanListenerWeakReference;

    /**
     * Fetched lazily from the default adapter; it stays null on hardware without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Created on first need by getSocketService and then reused for every connection and print
     * job.
     */
    private SocketService mSocketService;
    /**
     * Holds the application context from setContext; checkBluetoothPermission cannot succeed
     * without it.
     */
    private Context mContext;
    /**
     * Incremented by each startScan that actually begins discovery and read by that scan's timeout
     * thread; volatile so the thread sees increments made on other threads.
     */
    private volatile int mScanGeneration;

    public AbsBluetoothService(Activity activity) {
        this.mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Later prompts, permission requests and receiver registrations use the new Activity.
     */
    public void setActivity(Activity mContext) {
        this.mActivityWeakReference = new WeakReference<>(mContext);
    }

    protected Activity getActivity() {
        return mActivityWeakReference.get();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void setContext(Context mContext) {
        // A null argument leaves any previously stored context in place.
        if (mContext == null) {
            return;
        }
        // Only the application context is kept, so this object does not keep the passed Activity
        // alive.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * Teardown ends discovery and drops the scan receiver. shutdown lets jobs already queued
     * finish, and a later print creates a fresh executor.
     */
    public void unInit() {
        stopScan();
        unregisterBluetoothReceiver();
        executorService.shutdown();
    }

    @Override
    public void setScanListener(ScanListener scanListener) {
        mScanListenerWeakReference = new WeakReference<>(scanListener);
    }

    public boolean isBluetoothOn() {
        // Besides reporting state, this call fills the adapter field that scanning and device
        // lookup rely on.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();

    }

    @SuppressLint("MissingPermission")
    public boolean openBluetoothOn() {

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null) {
            PrintLog.e(TAG, "设备不支持蓝牙");
            return false;
        }
        // When Bluetooth is off, the system prompt is started with request code 1001 and false is
        // returned at once. The user's answer arrives in the Activity's onActivityResult, so
        // callers must check again later. If the Activity is gone, no prompt appears, but the
        // result is still false.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, 1001);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean checkBluetoothPermission() {
        // Always false until setContext has supplied a context.
        if (mContext == null) {
            PrintLog.e(TAG, "Context 未设置");
            return false;
        }

        // Below API 23 the permissions come with the install, and checkSelfPermission is missing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }

        // Android 12+ (API 31+) 检查
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            boolean bluetoothConnect = mContext.checkSelfPermission(
                    android.Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED;

            boolean bluetoothScan = mContext.checkSelfPermission(
                    android.Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED;

            boolean location = mContext.checkSelfPermission(
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED;

            // On API 31 and up, fine location is required alongside the two new Bluetooth
            // permissions.
            return bluetoothConnect && bluetoothScan && location;
        } else {
            // Android 11 及以下检查
            boolean location = mContext.checkSelfPermission(
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED;

            boolean bluetooth = mContext.checkSelfPermission(
                    android.Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED;

            boolean bluetoothAdmin = mContext.checkSelfPermission(
                    android.Manifest.permission.BLUETOOTH_ADMIN
            ) == PackageManager.PERMISSION_GRANTED;

            return location && bluetooth && bluetoothAdmin;
        }
    }

    @Override
    public void requestBluetoothPermissions() {
        Activity activity = getActivity();
        if (activity == null) {
            PrintLog.e(TAG, "Activity 为空");
            return;
        }

        String[] permissions;

        // Android 12+ (API 31+) 使用新权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            permissions = new String[]{
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            // Android 11 及以下使用旧权限
            permissions = new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.BLUETOOTH_ADMIN
            };
        }

        PrintLog.i(TAG, "请求蓝牙权限");
        // The answer arrives in the Activity's onRequestPermissionsResult with code 1001, the same
        // code the enable prompt uses, so the Activity tells them apart by which callback fires.
        activity.requestPermissions(permissions, 1001);
    }

    /**
     * Returns null, not an empty set, while the adapter has not been fetched.
     */
    public Set<BluetoothDevice> getBondedDevices() {
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.getBondedDevices();
        }
        return null;
    }
    @Override
    public void setDeviceFilter(DeviceFilter deviceFilter) {
        // The filter is handed to BluetoothReceiver through a static call rather than kept in this
        // instance.
        BluetoothReceiver.setDeviceFilter(deviceFilter);
    }
    /**
     * 开始扫描，超时自动停止，单位：秒
     *
     * @param timeout 超时时间，单位：秒，自动停止
     *                timeout <=0 不自动停止
     */
    public void startScan(int timeout) {
        BluetoothAdapter adapter = mBluetoothAdapter;
        // Nothing happens if the adapter has not been fetched yet, or if a discovery is already
        // running. In the second case no new generation or timer is created.
        if (adapter != null) {

            if (!adapter.isDiscovering()) {
                final int finalTimeout = timeout;
                // Example: a 10-second scan gets generation 1. If it is stopped and another scan
                // starts 4 seconds in, the new scan gets 2, so the first timer compares 2 with 1
                // when it wakes at 10 seconds and leaves the second scan running.
                final int scanGeneration = ++mScanGeneration;
                PrintLog.i(TAG, "蓝牙扫描开始，超时时间: " + finalTimeout+"秒");
                // The receiver is registered before discovery starts, so results from the very
                // start of the scan have somewhere to go.
                registerBluetoothReceiver();
                mBluetoothAdapter.startDiscovery();
                // A timeout of zero or less starts no timer. The scan then runs until stopScan,
                // unInit or the system ends discovery.
                if (finalTimeout > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The delay is computed in long, so large timeouts do not overflow
                                // int; 3,000,000 seconds gives 3,000,000,000 ms, which is past the
                                // int range. If a new scan started meanwhile, this thread returns
                                // when it wakes. A manual stopScan does not cancel it: it still
                                // stops discovery and, if the listener is alive, reports
                                // onScanFinish.
                                Thread.sleep(finalTimeout * 1000L);
                                if (scanGeneration != mScanGeneration) {
                                    return;
                                }
                                PrintLog.i(TAG, "扫描超时，自动停止扫描");
                                stopScan();
                                if (mScanListenerWeakReference != null&&mScanListenerWeakReference.get()!=null) {
                                    mScanListenerWeakReference.get().onScanFinish();
                                    unregisterBluetoothReceiver();
                                }
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * 停止蓝牙扫描
     */
    public void stopScan() {
        // With no adapter fetched, nothing is done. Otherwise the scan receiver is dropped before
        // discovery is cancelled.
        if (mBluetoothAdapter != null) {
            unregisterBluetoothReceiver();
            PrintLog.i(TAG, "结束蓝牙扫描");
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    public void connect(final BluetoothDevice device, final OnSocketConnectionListener listener) {
        // 重置连接状态
        isConnectSuccess = false;
        SocketService socketService = getSocketService();
        if (socketService != null) {
            socketService.createAndConnectBluetoothSocket(device, new OnSocketConnectionListener() {
                @Override
                public void onSuccess() {
                    // 连接成功，设置标志
                    isConnectSuccess = getPrinter() != null && getPrinter().init();
                    // An open socket alone is not success. getPrinter must return a printer and
                    // its init must return true; otherwise the socket is closed and the caller
                    // gets code 402. The listener argument must not be null, because every path
                    // calls it.
                    if(isConnectSuccess){
                        // 保存连接成功的设备信息到SharedPreferences
                        saveConnectedDeviceInfo(device);
                        listener.onSuccess();
                    } else {
                        socketService.disconnect();
                        listener.onFail(402);
                    } 
                }

                @Override
                public void onFail(int errCode) {
                    // 连接失败，重置标志
                    isConnectSuccess = false;
                    listener.onFail(errCode);
                }
            });
        } else {
            // 连接失败，重置标志
            isConnectSuccess = false;
            listener.onFail(400);
        }
    }

    @Override
    public boolean disconnect() {
        // 设置为未连接状态
        SocketService socketService = getSocketService();
        if (socketService != null) {
            return socketService.disconnect();
        } else {
            return true;
        }
    }
    @Override
    public boolean isConnected() {
        return false;
    }
    @Override
    public void addBluetoothStateListener(ConnectStateListener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            // The listener is wrapped in a new weak reference, so the caller must keep its own
            // strong reference or state changes stop arriving.
            BluetoothStateReceiver.registerBluetoothReceiver(activity,
                    new WeakReference<ConnectStateListener>(listener));
        }
    }

    /**
     * 获取已连接的设备
     */
    public BluetoothDevice getConnectedDevice() {
        
        SocketService socketService = getSocketService();
        if (socketService==null) {
            return null;
        }     
        PrintLog.i(TAG, "isConnectSuccess:" + isConnectSuccess);
        boolean socketConnected = socketService.isSocketConnected();
        // For a device whose name starts with XP1, an open socket is not enough: the printer init
        // done in connect must also have succeeded. Example: with an open socket to such a device
        // but a failed init, this returns null. A device with any other name is returned as soon
        // as its socket is open.
        if (socketConnected) {
            BluetoothDevice bluetoothDevice = socketService.getBluetoothDevice();
            boolean isDoubleAuthDevice = isDoubleAuthDevice(bluetoothDevice);
            if (isDoubleAuthDevice) {
                if (isConnectSuccess) {
                    return bluetoothDevice;
                } else {
                    return null;
                }
            } else {
                return bluetoothDevice;
            }
        }
        return null;
    }

    /**
     * 注册 打印机型号
     */
    public void registerPrinter(String model, Class<? extends IOutPrinter> oClass) {
        // getSocketService is called for its side effect of creating mSocketService, which the
        // next line uses directly; the same pattern appears in the three registry methods below.
        getSocketService();
        mSocketService.registerPrinter(model, oClass);
    }

    /**
     * 解注册 打印机型号
     */
    public void unregisterPrinter(String model) {
        getSocketService();
        mSocketService.unregisterPrinter(model);
    }

    public void clearPrinter() {
        getSocketService();
        mSocketService.clearPrinter();
    }

    /**
     * 已注册PrinterName
     */
    public Set<String> getPrintersName() {
        getSocketService();
        return mSocketService.getPrintersName();
    }
    /**
     * 输出打印数据
     */
    public void outPrinter(String xml, final int templateWidthDefault, PrintListener printListener) {
        PrinterConfig printerConfig=new PrinterConfig();
        // A printId of -1 routes the job to the path that calls print() without an id; the logo is
        // turned off.
        printerConfig.printId=-1;
        printerConfig.isPrintLogo=false;
        outPrinter(printerConfig, xml, templateWidthDefault, printListener);
    }

    /**
     * 输出打印数据
     */
    public void outPrinter(PrinterConfig printerConfig, String xml, final int templateWidthDefault,
                           PrintListener printListener) {
        PrintLog.i("BluetoothManager", "开始打印 config:"+(printerConfig==null?"null":printerConfig.toString())+","+templateWidthDefault + ",xml:" + xml);
        // Empty XML, or XML that parses to no commands, returns silently and never calls the
        // listener.
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        List<IPrintCommand> cmd = ParseXml.parse(xml, 0, templateWidthDefault);
        if (CollectionUtils.isEmpty(cmd)) {
            return;
        }
        // A config is passed on only when its printId is zero or more. Otherwise it is dropped,
        // and the printer is fetched and printed with no config.
        if (null!=printerConfig&&printerConfig.printId >=0) {
            print(printerConfig, cmd, printListener);
        } else {
            print(cmd, printListener);
        }

    }

    /**
     * 输出打印数据
     */
    public void outPrinterBitmap(PrinterConfig printerConfig, Bitmap bitmap, int printDensity,
                                 int length, PrintListener printListener) {
        // This overload fixes drawMode at 172.
        outPrinterBitmap(printerConfig,bitmap,172,printDensity,length,printListener);
    }

    /**
     * 输出打印数据
     */
    public void outPrinterBitmap(PrinterConfig printerConfig, Bitmap bitmap, final int drawMode, int printDensity,
                                 int length, PrintListener printListener) {

        // A null bitmap returns without notifying the listener.
        if (bitmap == null) {
            return;
        }
        // Without a config, the job uses printId -1 and no logo, the same as the XML overload.
        if (printerConfig == null) {
            printerConfig=new PrinterConfig();
            printerConfig.printId=-1;
            printerConfig.isPrintLogo=false;
        }
        // Example: length 49 gives pageWidth 384. A bitmap 200 wide and 100 high gives rate 0.5
        // and pageHeight 192, so the image fills the page width and keeps its aspect ratio. A
        // length of 1 or less gives a width of zero or less.
        int pageWidth = (length - 1) * 8;
        double rate = (bitmap.getHeight() * 1.0) / (bitmap.getWidth());
        int pageHeight = (int) (pageWidth * rate);
        PrintLog.d("outPrinterBitmap", "rate:" + rate + " pageHeight:" + pageHeight);

        List<IPrintCommand> cmdList = new ArrayList<>();
        SetPageCommand pageCommand = new SetPageCommand(pageWidth, pageHeight, printDensity);
        DrawBitmapCommand drawBitmapCommand = new DrawBitmapCommand(bitmap, drawMode, 0, 0,
                pageWidth, pageHeight);
        // Commands run in list order, so the page setup must be added before the bitmap draw.
        cmdList.add(pageCommand);
        cmdList.add(drawBitmapCommand);
        if (printerConfig != null&&printerConfig.printId >=0) {
            print(printerConfig, cmdList, printListener);
        } else {
            print(cmdList, printListener);
        }
    }

    private void print(List<IPrintCommand> cmd, PrintListener listener) {
        print(null,cmd,listener);
    }

    /**
     * 输出打印数据
     */
    private void print(PrinterConfig printConfig, final List<IPrintCommand> printCommandList, PrintListener listener) {
        // An empty command list returns without notifying the listener.
        if (CollectionUtils.isEmpty(printCommandList)) {
            return;
        }

        SocketService socketService = getSocketService();
        if (socketService==null) {
            return;
        }

        boolean socketConnected = socketService.isSocketConnected();
        if (socketConnected) {
            final IOutPrinter printer = socketService.getOutPrinter(listener,printConfig);
            if (printer != null) {
                PrintLog.d("BluetoothManager", "实现类:"+printer.getClass().getSimpleName());
                // The executor is recreated when unInit has shut it down, so printing still works
                // after teardown.
                if (executorService.isShutdown()) {
                    executorService = Executors.newSingleThreadExecutor();
                }
                // The single-thread executor runs jobs one at a time in submission order, so two
                // jobs never interleave on the printer. Each job feeds every command to the
                // printer before print is called.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (IPrintCommand command : printCommandList) {
                            command.execute(printer);
                        }
                        if (printConfig!=null) {
                            printer.print(printConfig.printId);
                        } else {
                            printer.print();
                        }
                    }
                });
                return;
            }
        }
        // no connected printer: the job can't run
        if (listener != null) {
            listener.onPrintFail(-1);
        }
    }

    /**
     * 获取当前连接打印机
     */
    public IOutPrinter getPrinter(PrinterConfig printConfig){
        SocketService socketService = getSocketService();
        if (socketService==null) {
            return null;
        }
        return socketService.getPrinter(printConfig);
    }

    /**
     * 判断设备是否需要二次认证（XP1开头的设备需要二次认证）
     * 
     * @param device 蓝牙设备
     * @return 是否需要二次认证
     */
    private boolean isDoubleAuthDevice(BluetoothDevice device) {
        // A device with no name never counts as needing the extra init check.
        if (device == null || TextUtils.isEmpty(device.getName())) {
            return false;
        }
        
        String deviceName = device.getName();
        // 判断设备名称是否以 "XP1" 开头
        return deviceName.startsWith("XP1");
    }

    private SocketService getSocketService() {
        // The service is created on first use and reused afterwards, so this method never returns
        // null.
        if (mSocketService == null) {
            mSocketService = new SocketService();
        }
        return mSocketService;
    }

    @Override
    public IOutPrinter getPrinter() {
        SocketService socketService = getSocketService();
        if (socketService == null) {
            return null;
        }
        return socketService.getPrinter(null);
    }

    /**
     * 根据mac地址获取蓝牙设备连接
     */
    public BluetoothDevice getBluetoothDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        BluetoothAdapter adapter = mBluetoothAdapter;
        if (adapter == null) {
            return null;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address. That exception,
        // like any other here, yields null.
        try {
            BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);
            return remoteDevice;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 注册蓝牙广播接收器
     */
    private void registerBluetoothReceiver() {
        // Registration is skipped when the Activity is gone, so a scan can then run with no
        // receiver to report devices.
        Activity activity = getActivity();
        if (activity != null) {
            BluetoothReceiver.registerBluetoothReceiver(activity, mScanListenerWeakReference);
        }
    }

    /**
     * 取消注册蓝牙广播接收器
     */
    private void unregisterBluetoothReceiver() {
        // The static unregister is called only while the Activity is still referenced.
        Activity activity = getActivity();
        if (activity != null) {
            BluetoothReceiver.unregisterBluetoothReceiver();
        }
    }

    /**
     * 取消注册蓝牙状态接收器
     */
    private void unregisterBluetoothStateReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            BluetoothStateReceiver.unregisterBluetoothReceiver(activity);
        }
    }

    /**
     * 保存成功连接的设备信息到SharedPreferences
     * @param device 蓝牙设备
     */
    private void saveConnectedDeviceInfo(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // The Activity is used here, not the stored application context, so the device is not
        // saved once the Activity has been collected.
        Context context = getActivity();
        if (context == null) {
            PrintLog.e(TAG, "Context 为空，无法保存设备信息");
            return;
        }

        // The name and address overwrite the previous entry, so only the last successfully
        // connected device is kept. apply writes in the background.
        SharedPreferences sp = context.getSharedPreferences("BluetoothDevicePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("connected_device_name", device.getName());
        editor.putString("connected_device_address", device.getAddress());
        editor.apply();

        PrintLog.i(TAG, "已缓存设备信息: " + device.getName() + " (" + device.getAddress() + ")");
    }
}
