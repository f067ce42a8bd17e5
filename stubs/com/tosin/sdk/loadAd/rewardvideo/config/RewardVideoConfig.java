/* Stand-in for the Tosin ad SDK's rewarded video settings (an ad service, not served by a registry). */
package com.tosin.sdk.loadAd.rewardvideo.config;

public class RewardVideoConfig {

    private final String codeId;

    private RewardVideoConfig(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {

        private String codeId;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public RewardVideoConfig build() {
            return new RewardVideoConfig(codeId);
        }
    }
}
