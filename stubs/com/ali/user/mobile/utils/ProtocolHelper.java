// Stand-in for the login SDK's agreement text helper (com.ali.user.mobile.utils): shows a
// ProtocolModel in a TextView, each agreement name in the heading a coloured link to its URL.
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;

import java.util.Map;

public class ProtocolHelper {

    public static void generateProtocol(ProtocolModel model, final Activity activity, TextView textView,
                                        final String pageName, final boolean underline) {
        if (model == null || textView == null || model.protocolTitle == null) {
            return;
        }
        final int color = ContextCompat.getColor(textView.getContext(), model.protocolItemColor);
        String title = model.protocolTitle;
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        if (model.protocolItems != null) {
            for (Map.Entry<String, String> item : model.protocolItems.entrySet()) {
                final String name = item.getKey();
                final String url = item.getValue();
                int start = TextUtils.isEmpty(name) ? -1 : title.indexOf(name);
                if (start < 0) {
                    continue;
                }
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserTrackAdapter.sendControlUT(pageName, "Protocol_" + name);
                        try {
                            widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(underline);
                    }
                }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
