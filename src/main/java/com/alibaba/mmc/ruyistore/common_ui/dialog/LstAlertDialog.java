/*
 * The Builder collects texts, gravities, buttons, listeners and flags, and create() hands it to
 * the private constructor. The constructor inflates the layout, fills or hides each part, and
 * wires each click to run its listener before dismissing. The builder is read only while the
 * dialog is being built, so changing it afterward affects only dialogs created later.
 */
package com.alibaba.mmc.ruyistore.common_ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;

/**
 * An alert with a title, a message or a content view of its own, up to two buttons and a close
 * button. A button or the close button runs its listener and then closes the dialog. The views
 * are in place from create() on, so findViewById works before show().
 */
public class LstAlertDialog extends Dialog {

    private LstAlertDialog(final Builder builder) {
        super(builder.mContext);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lst_alert_dialog);
        // A null title or message hides its view; the gravity is applied only when there is text
        // to show.
        text(R.id.lst_alert_title, builder.mTitle, builder.mTitleGravity);
        text(R.id.lst_alert_message, builder.mMessage, builder.mMessageGravity);
        // The content view goes into its own container next to the title and message, so setting
        // it doesn't hide them. A view that already has a parent makes addView throw.
        if (builder.mContentView != null) {
            ((ViewGroup) findViewById(R.id.lst_alert_content)).addView(builder.mContentView);
        }
        // Each button passes its DialogInterface constant as which, so one listener can serve both
        // buttons and still tell them apart.
        button(R.id.lst_alert_positive, builder.mPositiveText, builder.mPositiveListener, BUTTON_POSITIVE);
        button(R.id.lst_alert_negative, builder.mNegativeText, builder.mNegativeListener, BUTTON_NEGATIVE);
        // With neither button text set, the whole row is hidden, not just the two buttons, so no
        // empty button area is left behind.
        if (builder.mPositiveText == null && builder.mNegativeText == null) {
            findViewById(R.id.lst_alert_buttons).setVisibility(View.GONE);
        }
        View close = findViewById(R.id.lst_alert_close);
        close.setVisibility(builder.mHasCloseButton ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing and can
                // read its views.
                if (builder.mCloseButtonListener != null) {
                    builder.mCloseButtonListener.onClick(v);
                }
                dismiss();
            }
        });
        setCancelable(builder.mCancelable);
        // setCanceledOnTouchOutside(true) would turn cancelable back on.
        if (builder.mCancelable) {
            // When the dialog isn't cancelable this step is skipped, so the outside-touch setting
            // has no effect and the dialog stays non-cancelable.
            setCanceledOnTouchOutside(builder.mOutsideTouchable);
        }
        // The dismiss listener fires on every way the dialog closes: a button, the close button,
        // back or an outside touch. A null listener leaves none set.
        setOnDismissListener(builder.mOnDismissListener);
    }

    private void text(int id, String text, int gravity) {
        TextView view = findViewById(id);
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        view.setGravity(gravity);
    }

    private void button(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        TextView view = findViewById(id);
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(LstAlertDialog.this, which);
                }
                dismiss();
            }
        });
    }

    /**
     * The defaults are a centered title and message, the close button shown, cancelable, closed by
     * an outside touch, and no buttons.
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private int mTitleGravity = Gravity.CENTER;
        private String mMessage;
        private int mMessageGravity = Gravity.CENTER;
        private View mContentView;
        private String mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private String mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mHasCloseButton = true;
        private View.OnClickListener mCloseButtonListener;
        private boolean mCancelable = true;
        private boolean mOutsideTouchable = true;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The gravity is kept even when the title is null, so a later setTitle(title) call uses
         * it.
         */
        public Builder setTitle(String title, int gravity) {
            mTitleGravity = gravity;
            return setTitle(title);
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(String message, int gravity) {
            mMessageGravity = gravity;
            return setMessage(message);
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setHasCloseButton(boolean hasCloseButton) {
            mHasCloseButton = hasCloseButton;
            return this;
        }

        public Builder setCloseButtonListener(View.OnClickListener listener) {
            mCloseButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values, so one builder can make several
         * dialogs.
         */
        public LstAlertDialog create() {
            return new LstAlertDialog(this);
        }
    }
}
