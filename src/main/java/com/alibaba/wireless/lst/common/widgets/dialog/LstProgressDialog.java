/*
 * Shows a caller-supplied view in a dialog themed with R.style.LstProgressDialog, with a window
 * alpha that defaults to 0.9. The dialog swallows every key press, so the back key cannot dismiss
 * it.
 */
package com.alibaba.wireless.lst.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.wireless.lst.common.R;

public class LstProgressDialog extends Dialog {

    private View mContentView;

    public LstProgressDialog(Context context, View contentView, final float alpha) {
        super(context, R.style.LstProgressDialog);
        this.mContentView = contentView;
        initView(alpha);
    }

    public LstProgressDialog(Context context, View contentView) {
        // Callers that give no alpha get a window that is 90% opaque.
        this(context, contentView, 0.9F);
    }

    private void initView(final float alpha) {
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; // 透明度
        getWindow().setAttributes(lp);

        // This comes after setCanceledOnTouchOutside(true), which can itself turn cancelability
        // back on, so the dialog ends up non-cancelable.
        setCancelable(false);
    }


    /**
     * 拦截所有按键，按返回键不会关闭dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key code means no key reaches the default Dialog handling.
        return true;
    }
}
