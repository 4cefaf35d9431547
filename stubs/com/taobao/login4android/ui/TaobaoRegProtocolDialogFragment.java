// Stand-in for the login SDK's agreement dialog (com.taobao.login4android.ui): shows the agreement
// text that generateProtocol writes, with an agree and a disagree button. A button with no
// listener set just closes the dialog.
package com.taobao.login4android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class TaobaoRegProtocolDialogFragment extends DialogFragment {
    /** Links in the accent colour instead of the text colour. */
    protected boolean useOrangeColor;
    private boolean mFirst = true;
    private String mPositiveText = "同意";
    private String mNegativeText = "不同意";
    private View.OnClickListener mPositive;
    private View.OnClickListener mNegative;

    /** True when the dialog opens before any login attempt, false when an attempt was stopped. */
    public void setFirst(boolean first) {
        mFirst = first;
    }

    public void setPostiveBtnText(String text) {
        mPositiveText = text;
    }

    public void setNegativeBtnText(String text) {
        mNegativeText = text;
    }

    public void setPositive(View.OnClickListener listener) {
        mPositive = listener;
    }

    public void setNagetive(View.OnClickListener listener) {
        mNegative = listener;
    }

    /** Writes the agreement text into the dialog's text view. */
    public void generateProtocol(Activity activity, TextView protocolTextView) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        int padding = Math.round(20 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, 0);
        generateProtocol(getActivity(), text);
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(mFirst ? "服务协议及隐私保护" : "请阅读并同意以下协议")
                .setView(text)
                .setPositiveButton(mPositiveText, null)
                .setNegativeButton(mNegativeText, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button(mPositive));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(button(mNegative));
            }
        });
        return dialog;
    }

    private View.OnClickListener button(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        };
    }
}
