/*
 * Callback for the two buttons of the explanation dialog.
 */
package com.alibaba.wireless.util.permission;

public interface ExplainCallback {
    /**
     * 说明弹窗中点击取消
     */
    void onCancel();

    /**
     * 说明弹窗中点击前往设置
     */
    void onConfirm();
}
