/*
 * Stand-in for the SystemUiHelper library (com.dortavo.systemuihelper), written as a small
 * replacement: it hides and shows the system bars of an activity through the decor view's
 * system UI visibility and tells a listener when they change.
 */
package com.dortavo.systemuihelper;

import android.app.Activity;
import android.view.View;

public class SystemUiHelper {

    private final View mDecorView;
    private final int mHideFlags;
    private final OnVisibilityChangeListener mListener;
    private boolean mVisible = true;

    /**
     * level: 0 dims the bars (low profile), 1 hides the status bar, 2 hides the status and
     * navigation bars until the next touch, 3 hides both immersively (a swipe from the edge brings
     * them back). flags: with bit 2 set, level 3 is sticky: bars shown by a swipe hide again by
     * themselves.
     */
    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        mDecorView = activity.getWindow().getDecorView();
        mListener = listener;
        int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (level >= 1) {
            hideFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (level >= 2) {
            hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (level >= 3) {
            hideFlags |= (flags & 2) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        mHideFlags = hideFlags;
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                changed((visibility & (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0);
            }
        });
    }

    public void hide() {
        mDecorView.setSystemUiVisibility(mHideFlags);
        changed(false);
    }

    public void show() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        changed(true);
    }

    private void changed(boolean visible) {
        if (visible != mVisible) {
            mVisible = visible;
            if (mListener != null) {
                mListener.onVisibilityChange(visible);
            }
        }
    }

    public interface OnVisibilityChangeListener {

        void onVisibilityChange(boolean visible);
    }
}
