/*
 * Stand-in for the AdView ad SDK (com.kyview), which is not rebuilt here: the SDK configuration,
 * kept as given.
 */
package com.kyview;

import android.content.Context;

public class InitConfiguration {

    private final Context mContext;
    private final UpdateMode mUpdateMode;
    private final BannerSwitcher mBannerSwitcher;
    private final RunMode mRunMode;

    private InitConfiguration(Builder builder) {
        mContext = builder.mContext;
        mUpdateMode = builder.mUpdateMode;
        mBannerSwitcher = builder.mBannerSwitcher;
        mRunMode = builder.mRunMode;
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

        private final Context mContext;
        private UpdateMode mUpdateMode;
        private BannerSwitcher mBannerSwitcher;
        private RunMode mRunMode;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUpdateMode(UpdateMode updateMode) {
            mUpdateMode = updateMode;
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher bannerSwitcher) {
            mBannerSwitcher = bannerSwitcher;
            return this;
        }

        public Builder setRunMode(RunMode runMode) {
            mRunMode = runMode;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
