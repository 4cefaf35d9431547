/*
 * Builds and shows an AlertDialog in one call. The four shorter overloads fill the unused view,
 * buttons or listeners with null and funnel into the full overload. That overload adds only the
 * buttons whose label is non-empty, attaches an optional custom view, and ties cancelability to
 * whether a cancel listener was given. Every overload returns the dialog after show has been
 * called on it.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class DialogUtil {
    /**
     * Gives a single positive button. The dialog can be cancelled only when cancelCallback is
     * non-null.
     */
    public static AlertDialog show(Context context, String title, String message,
            String positiveMessage, DialogInterface.OnClickListener positiveCallback,
            DialogInterface.OnCancelListener cancelCallback) {
        return show(context, title, message,
                positiveMessage, positiveCallback,
                null, null,
                null, null,
                cancelCallback, null);
    }

    /**
     * No cancel listener is passed, so dialogs from this overload call setCancelable(false) and
     * cannot be cancelled by the back key or an outside touch.
     */
    public static AlertDialog show(Context context, String title, String message, View view,
            String positiveMessage, DialogInterface.OnClickListener positiveCallback,
            String negativeMessage, DialogInterface.OnClickListener negativeCallback) {
        return show(context, title, message, view,
                positiveMessage, positiveCallback,
                negativeMessage, negativeCallback,
                null, null,
                null, null);
    }

    public static AlertDialog show(Context context, String title, String message,
            String positiveMessage, DialogInterface.OnClickListener positiveCallback,
            String negativeMessage, DialogInterface.OnClickListener negativeCallback,
            DialogInterface.OnCancelListener cancelCallback) {
        return show(context, title, message,
                positiveMessage, positiveCallback,
                negativeMessage, negativeCallback,
                null, null,
                cancelCallback, null);
    }

    /**
     * Same as the full overload but with no custom view, so the message alone forms the body.
     */
    public static AlertDialog show(Context context, String title, String message,
            String positiveMessage, DialogInterface.OnClickListener positiveCallback,
            String negativeMessage, DialogInterface.OnClickListener negativeCallback,
            String neutralMessage, DialogInterface.OnClickListener neutralCallback,
            DialogInterface.OnCancelListener cancelCallback, DialogInterface.OnDismissListener dismissCallback) {
        return show(context, title, message, null,
                positiveMessage, positiveCallback,
                negativeMessage, negativeCallback,
                neutralMessage, neutralCallback,
                cancelCallback, dismissCallback);
    }


    public static AlertDialog show(Context context, String title, String message, View view,
            String positiveMessage, DialogInterface.OnClickListener positiveCallback,
            String negativeMessage, DialogInterface.OnClickListener negativeCallback,
            String neutralMessage, DialogInterface.OnClickListener neutralCallback,
            DialogInterface.OnCancelListener cancelCallback, DialogInterface.OnDismissListener dismissCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message);
        // A null or empty label skips the button, and its callback is then dropped even if one was
        // given. The same rule applies to the negative and neutral buttons below.
        if (!TextUtils.isEmpty(positiveMessage)) {
            builder.setPositiveButton(positiveMessage, positiveCallback);
        }

        if (!TextUtils.isEmpty(negativeMessage)) {
            builder.setNegativeButton(negativeMessage, negativeCallback);
        }

        if (!TextUtils.isEmpty(neutralMessage)) {
            builder.setNeutralButton(neutralMessage, neutralCallback);
        }

        if (view != null) {
            builder.setView(view);
        }

        // A cancel listener is the only way to make the dialog cancelable. With null, the back key
        // and outside touches leave it open until a button or code dismisses it.
        builder.setCancelable(cancelCallback != null);
        builder.setOnCancelListener(cancelCallback);
        builder.setOnDismissListener(dismissCallback);

        AlertDialog dialog = builder.create();
        // Callers receive a dialog already on screen and use the returned reference only to
        // dismiss or update it.
        dialog.show();

        return dialog;
    }
}
