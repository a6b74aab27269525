// Stand-in for the Pangle ad SDK (not served here; an ad service is not rebuilt): an ad request.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only the code id and ad count; Pangle's AdSlot also stores the size, deep-link and
 * orientation settings.
 */
public final class AdSlot {
    final String codeId;
    final int adCount;

    private AdSlot(String codeId, int adCount) {
        this.codeId = codeId;
        this.adCount = adCount;
    }

    public static final class Builder {
        private String codeId;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, adCount);
        }
    }
}
