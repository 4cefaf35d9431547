package com.milavan.btlibrary.interfaces;

/**
 * 蓝牙 Socket 连接结果，在连接线程上回调。
 */
public interface OnSocketConnectionListener {
    void onSuccess();

    /**
     * @param errCode 见 SocketService 的错误码；AbsBluetoothService 另用 400（无 Socket 服务）、402（打印机初始化失败）
     */
    void onFail(int errCode);
}
