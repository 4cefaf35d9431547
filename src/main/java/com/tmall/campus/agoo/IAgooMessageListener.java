package com.tmall.campus.agoo;

/**
 * Called on the AgooHub handler thread, not the main thread.
 */
public interface IAgooMessageListener {

    /**
     * 接收特定类型的Agoo消息回调
     * @param type
     *            消息类型
     * @param msg
     *            消息
     */
    void onMessage(String type, String msg);


}
