// Stand-in for the Orange remote-config SDK (com.taobao.orange): the settings init is given.
package com.taobao.orange;

public class OConfig {
    public final int env;
    public final String appKey;
    public final String appVersion;

    private OConfig(Builder builder) {
        env = builder.env;
        appKey = builder.appKey;
        appVersion = builder.appVersion;
    }

    public static class Builder {
        private int env;
        private String appKey;
        private String appVersion;

        public Builder setEnv(int env) {
            this.env = env;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public OConfig build() {
            return new OConfig(this);
        }
    }
}
