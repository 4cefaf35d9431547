/*
 * Keeps one Bluetooth serial connection to a printer, plus a registry mapping device-name prefixes
 * to driver classes. createAndConnectBluetoothSocket first checks the device against the registry.
 * It then drops the current socket on a background thread, opens a new one and publishes it
 * together with its device under the instance lock. getPrinter and getOutPrinter read that pair
 * and build the matching driver by reflection over the live socket. The registry uses its own
 * lock, so registering drivers never waits on connection changes.
 */
package com.milavan.btlibrary;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.interfaces.PrintListener;
import com.milavan.btlibrary.printer.PrinterConfig;
import com.milavan.btlibrary.printer.interfaces.IOutPrinter;
import com.milavan.btlibrary.util.PrintLog;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 打印机的蓝牙串口（SPP）连接，以及按设备名前缀注册的打印机驱动。
 * 每次取打印机都在当前 Socket 上新建一个驱动实例。
 */
public class SocketService {
    private static final String TAG = "SocketService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** 连接失败：设备为空 */
    public static final int ERR_NO_DEVICE = 1;
    /** 连接失败：设备型号没有注册的打印机驱动 */
    public static final int ERR_NO_PRINTER = 2;
    /** 连接失败：Socket 打开失败 */
    public static final int ERR_CONNECT = 3;

    /**
     * Maps each prefix to a driver class and keeps registration order, so getPrintersName lists
     * models in that order. Every access synchronizes on this map, not on the service.
     */
    private final Map<String, Class<? extends IOutPrinter>> mPrinters = new LinkedHashMap<>();
    /**
     * Written only inside synchronized(this), together with mDevice; volatile lets lock-free
     * readers such as isSocketConnected and getPrinter see the latest value.
     */
    private volatile BluetoothSocket mSocket;
    private volatile BluetoothDevice mDevice;

    /**
     * 在新线程上断开旧连接并连接设备，结果在该线程上回调。
     */
    public void createAndConnectBluetoothSocket(final BluetoothDevice device, final OnSocketConnectionListener listener) {
        // Both rejections run synchronously on the caller's thread, so onFail arrives before this
        // method returns and no socket is opened.
        if (device == null) {
            listener.onFail(ERR_NO_DEVICE);
            return;
        }
        // A device whose name is null or matches no registered prefix is turned away before any
        // connection attempt.
        if (findPrinterClass(device) == null) {
            PrintLog.e(TAG, "no printer registered for " + device.getName());
            listener.onFail(ERR_NO_PRINTER);
            return;
        }
        new Thread(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                // The old connection is dropped before dialing, so a failed attempt leaves the
                // service disconnected rather than still on the previous printer.
                disconnect();
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // An ongoing device scan competes with the connection attempt, so it is
                    // stopped first; a null adapter skips this step.
                    adapter.cancelDiscovery();
                }
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                } catch (IOException e) {
                    PrintLog.e(TAG, "connect failed: " + e);
                    // socket is still null when createRfcommSocketToServiceRecord itself throws;
                    // close accepts null.
                    close(socket);
                    listener.onFail(ERR_CONNECT);
                    return;
                }
                BluetoothSocket old;
                synchronized (SocketService.this) {
                    old = mSocket;
                    mSocket = socket;
                    mDevice = device;
                }
                // Another connect thread may have stored its socket after this thread's
                // disconnect; closing the displaced one keeps a single socket open.
                close(old);
                PrintLog.i(TAG, "connected " + device.getAddress());
                listener.onSuccess();
            }
        }, "bt-connect").start();
    }

    /**
     * Clears both fields under the lock but closes outside it, so a slow close does not hold up
     * other callers. Returns true when nothing was connected and false only when close throws.
     */
    public boolean disconnect() {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
            mDevice = null;
        }
        return close(socket);
    }

    public boolean isSocketConnected() {
        // Read once into a local, so the null check and isConnected apply to the same socket even
        // if another thread swaps it.
        BluetoothSocket socket = mSocket;
        return socket != null && socket.isConnected();
    }

    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    /**
     * Re-registering an existing model replaces its class but keeps its original position in
     * iteration order.
     */
    public void registerPrinter(String model, Class<? extends IOutPrinter> printerClass) {
        synchronized (mPrinters) {
            mPrinters.put(model, printerClass);
        }
    }

    public void unregisterPrinter(String model) {
        synchronized (mPrinters) {
            mPrinters.remove(model);
        }
    }

    public void clearPrinter() {
        synchronized (mPrinters) {
            mPrinters.clear();
        }
    }

    public Set<String> getPrintersName() {
        synchronized (mPrinters) {
            // Copied under the lock, so callers can iterate the snapshot without holding it.
            return new java.util.LinkedHashSet<>(mPrinters.keySet());
        }
    }

    /**
     * 当前连接设备的打印机，设置好打印监听与配置。
     */
    public IOutPrinter getOutPrinter(PrintListener listener, PrinterConfig config) {
        IOutPrinter printer = getPrinter(config);
        if (printer != null) {
            printer.setPrintListener(listener);
        }
        return printer;
    }

    /**
     * 按已连接设备的名称找到注册的驱动，在当前 Socket 上新建实例；未连接或型号未注册时为 null。
     */
    public IOutPrinter getPrinter(PrinterConfig config) {
        BluetoothSocket socket = mSocket;
        BluetoothDevice device = mDevice;
        if (socket == null || device == null) {
            return null;
        }
        Class<? extends IOutPrinter> printerClass = findPrinterClass(device);
        if (printerClass == null) {
            return null;
        }
        try {
            // Needs a public constructor taking a BluetoothSocket. Each call builds a new driver
            // on the same shared socket. Any reflection failure yields null, including an
            // exception thrown inside that constructor.
            IOutPrinter printer = printerClass.getConstructor(BluetoothSocket.class).newInstance(socket);
            if (config != null) {
                printer.setPrintConfig(config);
            }
            return printer;
        } catch (ReflectiveOperationException e) {
            PrintLog.e(TAG, "cannot create " + printerClass.getName() + ": " + e);
            return null;
        }
    }

    /** 名称以注册前缀开头的驱动；多个前缀都符合时取最长的 */
    @SuppressLint("MissingPermission")
    private Class<? extends IOutPrinter> findPrinterClass(BluetoothDevice device) {
        String name = device.getName();
        if (name == null) {
            return null;
        }
        Class<? extends IOutPrinter> found = null;
        int foundLength = -1;
        synchronized (mPrinters) {
            for (Map.Entry<String, Class<? extends IOutPrinter>> entry : mPrinters.entrySet()) {
                // Keys are distinct, so two matching prefixes always differ in length and the
                // strict > picks one winner. For example, with "AB" and "AB-1" registered, the
                // name "AB-100" matches both and gets the class registered for "AB-1".
                if (name.startsWith(entry.getKey()) && entry.getKey().length() > foundLength) {
                    found = entry.getValue();
                    foundLength = entry.getKey().length();
                }
            }
        }
        return found;
    }

    private static boolean close(BluetoothSocket socket) {
        if (socket == null) {
            return true;
        }
        try {
            socket.close();
            return true;
        } catch (IOException e) {
            PrintLog.e(TAG, "close failed: " + e);
            return false;
        }
    }
}
