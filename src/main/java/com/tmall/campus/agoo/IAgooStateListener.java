package com.tmall.campus.agoo;

/**
 * Called on the AgooHub thread; both arguments arrive null from dispatchStateChanged.
 */
public interface IAgooStateListener {

    /**
     * Agoo Service注册成功回调
     * @param deviceId
     *            设备id
     */
    void onRegistered(String deviceId);

    /**
     * Agoo Service注册失败回调
     * @param reason
     *            注册失败原因
     */
    void onUnRegistered(String reason);
}
