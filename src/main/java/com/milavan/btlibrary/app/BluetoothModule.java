/*
 * Bridges a web page's JavaScript to the Bluetooth printer manager: execute maps each action
 * string to a private handler, which checks Bluetooth and its parameters, calls the
 * BluetoothManager singleton and answers through callbackResult as a JSON object with success,
 * data and errorMsg. Later results such as found devices, the end of a scan and link changes reach
 * the page as WVStandardEventCenter events, not through the callback. mDeviceMap collects devices
 * from scans and from getBondedDevices, so connect can resolve an address without a new scan. The
 * connect paths share one state listener that is registered on first use.
 */
package com.milavan.btlibrary.app;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.interfaces.ConnectStateListener;
import com.milavan.btlibrary.interfaces.DeviceFilter;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.interfaces.PrintListener;
import com.milavan.btlibrary.interfaces.ScanListener;
import com.milavan.btlibrary.manager.BluetoothManager;
import com.milavan.btlibrary.printer.PrinterConfig;
import com.milavan.btlibrary.util.PrintLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙模块
 */
public class BluetoothModule extends WVApiPlugin {

    /**
     * Used as the log tag; it is also the name under which PrinterInitializer registers this
     * plugin.
     */
    public static  final  String TAG ="STBluetoothModule" ;

    //初始化蓝牙
    private static final String ACTION_INIT = "init";
    //反初始化
    private static final String ACTION_UN_INIT = "unInit";
    //开始扫描打印机
    private static final String ACTION_START_SCAN = "startScan";
    //连接指定打印机
    private static final String ACTION_CONNECT = "connect";
    //断开连接
    private static final String ACTION_DISCONNECT = "disconnect";
    //创建一个连接
    private static final String ACTION_INIT_CONNECTION = "initConnection";
    //获取已经连接的设备
    private static final String ACTION_GET_CONNECTED_DEVICE = "getConnectedDevice";
    //获取已经配对的设备
    private static final String ACTION_GET_BONDED_DEVICES = "getBondedDevices";
    //开始打印
    private static final String ACTION_PRINT = "print";
    //设置设备过滤器
    private static final String ACTION_SET_DEVICE_FILTER = "setDeviceFilter";

    //设备未配对
    private static final int STATUS_NONE = 0;
    //设备已配对但未连接
    private static final int STATUS_NOT_CONNECTED = 1;
    //设备已连接
    private static final int STATUS_CONNECTED = 2;

    /**
     * Static, so every plugin instance shares one counter; each print takes the current value and
     * then increments it, giving jobs 0, 1, 2 and so on.
     */
    private static int printId = 0;
    /**
     * 扫描到的和已配对的蓝牙设备，以地址为键
     */
    private final Map<String, BluetoothDevice> mDeviceMap = new HashMap<>();

    /**
     * Created once by addConnectStateListener and then reused, so repeated connects do not
     * register duplicate listeners with the manager.
     */
    private ConnectStateListener mConnectStateListener;
    /**
     * The manager holds scan listeners only weakly; this keeps the current one alive while it scans.
     */
    private ScanListener mScanListener;
    /**
     * Replaced by each print call, so it refers to the most recent job's listener.
     */
    private PrintListener printerListener = null;

    /**
     * Returns true once a known action is dispatched, whether its handler answers at once or later
     * from a listener; an unknown action gets UNKNOWN_ACTION on the callback and a false return.
     */
    @Override
    protected boolean execute(String action, String params, WVCallBackContext context) {
        PrintLog.i(TAG, "execute action: " + action + ", params: " + params);
        switch (action) {
            case ACTION_INIT:
                init(context);
                return true;
            case ACTION_UN_INIT:
                unInit(context);
                return true;
            case ACTION_START_SCAN:
                startScan(params,context);
                return true;
            case ACTION_CONNECT:
                connect(params, context);
                return true;
            case ACTION_DISCONNECT:
                disconnect(context);
                return true;
            case ACTION_INIT_CONNECTION:
                initConnection(context);
                return true;
            case ACTION_GET_CONNECTED_DEVICE:
                getConnectedDevice(context);
                return true;
            case ACTION_GET_BONDED_DEVICES:
                getBondedDevices(context);
                return true;
            case ACTION_PRINT:
                print(params, context);
                return true;
            case ACTION_SET_DEVICE_FILTER:
                setDeviceFilter(params, context);
                return true;
            default:
                PrintLog.e(TAG, "未知的 action: " + action);
                context.error("UNKNOWN_ACTION", "未知的 action: " + action);
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrintLog.i(TAG, "onDestroy");
    }
    /**
     * 初直化蓝牙
     */
    private void init(WVCallBackContext context) {
        // mContext comes from the plugin base class; the manager is handed an Activity, so any
        // other context type fails with code -1 before Bluetooth is touched.
        Activity activity = this.mContext instanceof Activity ? (Activity) this.mContext : null;
        if (activity == null) {
            callbackResult(false, -1, "Activity 为空", context);
            return;
        }

        boolean success = BluetoothManager.getInstance().initBluetooth(activity);
        if (success) {
            callbackResult(true, 0, "", context);
        } else {
            callbackResult(false, -1, "初始化失败", context);
        }
    }
    /**
     * 反初始化蓝牙
     */
    private void unInit(WVCallBackContext context){
        BluetoothManager.getInstance().unInit();
        // Success is reported without any result from unInit to check.
        callbackResult(true , 0 , "unInit success" ,context);
    }
    /**
     * 开始扫描，并设置监听，timeout 为扫描时长（秒）
     */
    private void startScan(String params,WVCallBackContext context){
        // A false return from open() is reported to the page as Bluetooth not being on, and no
        // scan starts.
        boolean open = BluetoothManager.getInstance().open();
        if (!open) {
            callbackResult(false, -1, "蓝牙未开启", context);
            return;
        }
        // Without params or a timeout key, 0 is passed to the manager; for {"timeout":10},
        // getIntValue yields 10.
        int timeout = 0;
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject = JSON.parseObject(params);
            if (jsonObject != null && jsonObject.containsKey("timeout")) {
                timeout = jsonObject.getIntValue("timeout");
            }
        }
        PrintLog.i( TAG, "startScan timeout: " + timeout + "秒");
        // Success is reported before scanning starts; devices and the end of the scan reach the
        // page only as onFoundDevice and onFoundFinish events.
        callbackResult(true, 0, "startScan success", context);
        // Assigning inside the call replaces any earlier scan listener with this one.
        BluetoothManager.getInstance().startScan(mScanListener = new ScanListener() {
            //搜索到蓝牙
            @Override
            public void onScan(BluetoothDevice device) {
                if (device == null) return;
                PrintLog.i( TAG, "onScan device: " + device);
                // The map key is the address, so a device found twice keeps a single entry holding
                // the latest object.
                String deviceName = device.getAddress();
                mDeviceMap.put(deviceName, device);
                // The device is cached even when no WebView is attached; only the event is
                // skipped.
                if (null != mWebView) {
                    JSONObject data = getDeviceInfo(device);
                    //发送搜索到的设备信息
                    WVStandardEventCenter.postNotificationToJS(mWebView , "onFoundDevice" ,data.toString());
                }
            }

            @Override
            public void onScanFinish() {
                PrintLog.i( TAG, "onScan device Finish ");
                //发送搜索结束的信息
                WVStandardEventCenter.postNotificationToJS(mWebView , "onFoundFinish" ,"");
            }
        }, timeout);
    }
    /**
     * 连接
     */
    private void connect(String params,WVCallBackContext callback){

        // The final copy gives the anonymous listener below a reference to the callback.
        final WVCallBackContext callbackContext = callback;
        boolean open = BluetoothManager.getInstance().open();
        if (!open) {
            callbackResult(false, -1, "蓝牙未开启", callback);
            return;
        }
        if (TextUtils.isEmpty(params)){
            callbackResult(false , -1 ,"params is empty" ,callback);
            return;
        }
        // Expects params like {"target": address}; the value is matched against mDeviceMap keys
        // and then bonded device addresses.
        final String target = JSON.parseObject(params).getString("target");
        PrintLog.i(TAG,"connect device: " + target);
        // Lookup order is devices cached by startScan or getBondedDevices first, then the system's
        // bonded set.
        BluetoothDevice device = mDeviceMap.get(target);
        if (device == null) {
            Set<BluetoothDevice> bondedDevices = BluetoothManager.getInstance().getBondedDevices();
            // With no bonded devices to search, the call fails at once with code -1.
            if (bondedDevices == null || bondedDevices.isEmpty()) {
                PrintLog.e(TAG , "initConnection: 没有已配对的设备");
                callbackResult(false , -1 ,"连接错误" ,callback);
                return;
            }
            // TextUtils.equals compares without throwing when target is null.
            for (BluetoothDevice d : bondedDevices) {
                if (d != null && TextUtils.equals(target, d.getAddress())) {
                    device = d;
                    break;
                }
            }
        }

        // On success the page receives the target address as data; on failure the manager's error
        // code is forwarded as data.
        BluetoothManager.getInstance().connect(device, new OnSocketConnectionListener() {

            @Override
            public void onSuccess() {
                //成功后将设备地址返回H5
                callbackResult(true  ,target, "连接成功",callbackContext);
            }

            @Override
            public void onFail(int err) {
                callbackResult(false, err, "连接失败", callbackContext);
            }
        });
        // Runs after the connect request; only the first call registers, so later link changes
        // reach the page as onConnectStateChange.
        addConnectStateListener();
    }
    /**
     * 断开连接
     */
    private void disconnect(WVCallBackContext context){
        // Success is reported right after asking the manager to disconnect.
        BluetoothManager.getInstance().disconnect();
        callbackResult(true , 0 , "断连成功" ,context);
    }
    /**
     * 创建一个连接，成功后返回已连接设备的信息
     */
    private void initConnection(WVCallBackContext callback){

        final WVCallBackContext callbackContext = callback;
        boolean open = BluetoothManager.getInstance().open();
        if (!open) {
            callbackResult(false, -1, "蓝牙未开启", callback);
            return;
        }
        // The manager picks the device here; which one was connected is learned only afterwards by
        // asking for the connected device.
        BluetoothManager.getInstance().initConnection(new OnSocketConnectionListener() {

            @Override
            public void onSuccess() {
                //成功后将设备信息返回H5
                BluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
                // A success without a connected device is turned into a failure reply.
                if (device != null) {
                    JSONObject data = getDeviceInfo(device);
                    callbackResult(true  ,data, "",callbackContext);
                } else {
                    callbackResult(false, -1, "连接失败", callbackContext);
                }
            }

            @Override
            public void onFail(int i) {
                // The manager's error code is not forwarded here; the page gets -1, unlike
                // connect.
                callbackResult(false, -1, "连接失败", callbackContext);
            }
        });
        addConnectStateListener();


    }
    /**
     * 获取已经连接的设备
     */
    private void getConnectedDevice(WVCallBackContext context){
        // With nothing connected, getDeviceInfo returns null, so the reply is success with null
        // data.
        callbackResult(true , getDeviceInfo(BluetoothManager.getInstance().getConnectedDevice()) , "" ,context);
    }
    /**
     * 获取已经配对的设备
     */
    private void getBondedDevices(WVCallBackContext context){
        Set<BluetoothDevice> bondedDevices = BluetoothManager.getInstance().getBondedDevices();
        PrintLog.i(TAG,"getBondedDevices" + bondedDevices);
        JSONObject jsonObject = new JSONObject();
        if (bondedDevices != null && !bondedDevices.isEmpty()) {
            for (BluetoothDevice device : bondedDevices) {
                // Devices with an empty or null name are left out of both the reply and
                // mDeviceMap.
                if (device != null && !TextUtils.isEmpty(device.getName())) {
                    // The reply maps each address to that device's info object.
                    jsonObject.put(device.getAddress() , getDeviceInfo(device));
                    mDeviceMap.put(device.getAddress(), device);
                }
            }
        }

        String json = jsonObject.toJSONString();
        PrintLog.i(TAG,"getBondedDevices json:" + json);
        // Data goes out as a JSON string nested inside the result, not as an object as in
        // initConnection.
        callbackResult(true , json ,"",context);
    }
    /**
     * 打印小票
     */
    private void print(String params ,WVCallBackContext callbackContext){

        // Checks run in order: Bluetooth on, params present, a device connected; the first to fail
        // answers with code -1.
        boolean open = BluetoothManager.getInstance().open();
        if (!open) {
            callbackResult(false, -1, "蓝牙未开启", callbackContext);
            return;
        }
        if (TextUtils.isEmpty(params)){
            callbackResult(false , -1 , "params is empty" ,callbackContext);
            return;
        }
        BluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
        if (device == null) {
            callbackResult(false , -1 , "打印机未连接" ,callbackContext);
            return;
        }
        JSONObject objectParams = JSON.parseObject(params);
        // The printable text is read from the content key of params.
        final String content = objectParams.getString("content");
        PrintLog.i(TAG,"print content: " );

        // Each job gets the current static printId, after which the counter is increased.
        PrinterConfig wp = new PrinterConfig();
        wp.templateType = 2;
        wp.printId = printId;
        printId++;
        // onPrintSuccess only logs; the page's answer comes from onGetMessage, where code 0 is
        // success and any other code is sent back as a failure, or from onPrintFail with -1.
        printerListener = new PrintListener() {

            @Override
            public void onPrintSuccess() {
                PrintLog.i(TAG,"print success!!");
            }

            @Override
            public void onPrintFail(int err) {
                PrintLog.i(TAG,"print error!!");
                callbackResult(false, -1, "打印失败", callbackContext);
            }

            @Override
            public void onGetMessage(int printId, int code, String msg) {
                PrintLog.i(TAG,"print onGetMessage!!");
                callbackResult((code==0), code, code ==0 ?"打印成功":"打印失败", callbackContext);
            }
        };
        BluetoothManager.getInstance().outPrinter(wp , content, 0,printerListener);

    }
    /**
     * 设置过滤器
     */
    private void setDeviceFilter(String params, WVCallBackContext context) {
        if (TextUtils.isEmpty(params)) {
            callbackResult(false , -1 , "params is empty" ,context);
            return;
        }
        // Expects params like {"supportDevices":["XP"]}; getObject converts the JSON array to a
        // String array.
        JSONObject objectParams = JSON.parseObject(params);
        final String[] supportDevices = objectParams.getObject("supportDevices", String[].class);

        if (supportDevices == null || supportDevices.length == 0) {
            callbackResult(false, -1, "supportDevices 为空", context);
            return;
        }

        DeviceFilter deviceFilter = new DeviceFilter() {

            @Override
            public boolean shouldFilter(String deviceName) {
                // 名称以支持的前缀开头且不以 "L" 结尾的设备才匹配
                for (String name : supportDevices) {
                    // With supportDevices ["XP"], "XP-P323B" returns true, while "XP-P323BL" and
                    // "QR380" return false.
                    if (deviceName.startsWith(name) && !deviceName.endsWith("L")) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String getDeviceModel(String s) {
                // Every device gets an empty model string.
                return "";
            }
        };
        // Replaces the manager's filter; success is reported without any result from the manager
        // to check.
        BluetoothManager.getInstance().setDeviceFilter(deviceFilter);

        callbackResult(true , 0, "设置设备过滤成功" ,context);
    }
    /**
     * 获取设备信息
     * @param device 蓝牙设备
     * @return json
     */
    private JSONObject getDeviceInfo(BluetoothDevice device){
        // Null in gives null out, which getConnectedDevice passes on as its data.
        if (device == null) return null;
        JSONObject data = new JSONObject();
        data.put("name", device.getName());
        data.put("address", device.getAddress());
        data.put("status", getDeviceStatus(device));
        // deviceId carries the same value as address.
        data.put("deviceId", device.getAddress());
        return data;
    }
    /**
     * 获取设备状态
     */
    private int getDeviceStatus(BluetoothDevice device){
        // Connected takes precedence over bonded: a match with the connected device's address
        // gives 2, otherwise BOND_BONDED gives 1, anything else 0.
        if (device == null) return STATUS_NONE;

        String deviceId = device.getAddress();
        if (TextUtils.isEmpty(deviceId)){
            return STATUS_NONE;
        }
        //如果是连接状态
        BluetoothDevice connectedDevice = BluetoothManager.getInstance().getConnectedDevice();
        if (connectedDevice!=null && deviceId.equals(connectedDevice.getAddress())) return STATUS_CONNECTED;

        if (device.getBondState() == BluetoothDevice.BOND_BONDED){
            return STATUS_NOT_CONNECTED;
        }
        return STATUS_NONE;
    }
    private void addConnectStateListener() {
        if (mConnectStateListener == null) {
            mConnectStateListener = new ConnectStateListener() {
                @Override
                public void onConnectStateChanged(BluetoothDevice device, boolean isConnected) {
                    // When a drop is reported for the device the manager still holds as connected,
                    // disconnect() is called on the manager.
                    BluetoothDevice connectedDevice = BluetoothManager.getInstance().getConnectedDevice();
                    if(!isConnected) {
                        if (connectedDevice !=null) {
                            if (connectedDevice.getAddress().equals(device.getAddress())) {
                                BluetoothManager.getInstance().disconnect();
                            }
                        }
                    }
                    PrintLog.i(TAG, "onConnectStateChanged device isConnected:" + isConnected);
                    JSONObject data = getDeviceInfo(device);
                    // The status follows the event flag instead of getDeviceStatus, so a drop is
                    // sent as 1 even for a device that is not bonded.
                    data.put("status", isConnected ? STATUS_CONNECTED : STATUS_NOT_CONNECTED);
                    WVStandardEventCenter.postNotificationToJS(mWebView,"onConnectStateChange",data.toJSONString());
                }
            };
            BluetoothManager.getInstance().addConnectStateListener(mConnectStateListener);
        }
    }

    /**
     * Success and failure share one shape; data may be a code, an address, a JSON object or a JSON
     * string, depending on the caller.
     */
    private void callbackResult(boolean success ,Object  data,String errorMsg , WVCallBackContext callbackContext){
        JSONObject result = new JSONObject();
        result.put("success" , success);
        result.put("data" , data);
        result.put("errorMsg" , errorMsg);
        if (success) {
            callbackContext.success(result.toJSONString());
        } else {
            callbackContext.error(result.toJSONString());
        }
    }
}
