/*
 * Wraps a message in spans that make two ranges tappable. The range [start, end) opens the user
 * agreement and [start1, end1) opens the privacy policy, each through Router with the URLs held in
 * the constants.
 */
package com.alibaba.mmc.ruyistore.ruyi.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.wireless.lst.router.Router;

public class UserProtocolHelper {

    /**
     * The target page and title are passed percent-encoded in the query string.
     */
    public static final String MMC_USER_PROTOCOL =
            "https://pages.example/protocol.html?target=https%3A%2F%2Fterms.example%2Fuser_agreement.html&__showtitle__=%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE";

    public static final String MMC_PRIVACY_PROTOCOL =
            "https://terms.example/privacy_policy.html";

    /**
     * Indices are character offsets into message with the end exclusive, so start=0, end=4 covers
     * the first four characters. Ranges outside the message length make setSpan throw
     * IndexOutOfBoundsException.
     */
    public static SpannableStringBuilder getSpannableText(Context context, String message, int start, int end, int start1, int end1) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#00ACFF"));
        ssb.setSpan(foregroundColorSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Routes using the context captured from the enclosing call, so the span keeps
                // that context for as long as the text is held.
                Router.getInstance().route(context, MMC_USER_PROTOCOL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Calling super first keeps the default link underline, and only the color is
                // overridden. That gives both ranges the blue color whatever happens to the
                // foreground span.
                ds.setColor(0xFF00ACFF);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.getInstance().route(context, MMC_PRIVACY_PROTOCOL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF00ACFF);
            }
        };
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacySpan, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
