/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here: the SDK configuration,
 * which the stand-in managers ignore.
 */
package com.kyview;

import android.content.Context;

public class InitConfiguration {

    private InitConfiguration() {
    }

    public enum UpdateMode {
        EVERYTIME
    }

    public enum BannerSwitcher {
        CANCLOSED
    }

    public enum RunMode {
        NORMAL
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setUpdateMode(UpdateMode updateMode) {
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher bannerSwitcher) {
            return this;
        }

        public Builder setRunMode(RunMode runMode) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}
