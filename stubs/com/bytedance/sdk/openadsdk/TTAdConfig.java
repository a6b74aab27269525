// Stand-in for the Pangle ad SDK (not served here; an ad service is not rebuilt): the SDK settings.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        /**
         * Only appId is kept here, and the other builder settings are dropped, unlike the Pangle
         * SDK, which applies them.
         */
        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
