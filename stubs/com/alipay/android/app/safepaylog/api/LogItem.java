// Stand-in for the Alipay safepay log SDK's LogItem (com.alipay.android.app.safepaylog.api): the
// per-template record of an update, where it came from and how long it took. Plain.
package com.alipay.android.app.safepaylog.api;

public class LogItem {
    public enum TemplateUpdateSource {
        Unset, CDN, TMS, CDNFailedThenTMS
    }

    public static class TemplateInfo {
        public String mUpdateTime;
        private TemplateUpdateSource mUpdateSource = TemplateUpdateSource.Unset;

        public void setUpdateSource(TemplateUpdateSource source) {
            mUpdateSource = source;
        }

        public TemplateUpdateSource getInnerUpdateSource() {
            return mUpdateSource;
        }
    }
}
