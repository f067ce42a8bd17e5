/* Stand-in for the Tosin ad SDK's init settings (an ad service, not served by a registry). */
package com.tosin.sdk.initsdk.init;

public class TosinInitConfig {

    private final long appId;
    private final boolean debug;
    private final CustomController customController;

    private TosinInitConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        customController = builder.customController;
    }

    public static class Builder {

        private long appId;
        private boolean debug;
        private CustomController customController;

        public Builder appId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder customController(CustomController customController) {
            this.customController = customController;
            return this;
        }

        public TosinInitConfig build() {
            return new TosinInitConfig(this);
        }
    }
}
