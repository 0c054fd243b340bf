/*
 * Finds views under a given root view, or in an activity if built with one; a set root view takes
 * precedence. The result is an unchecked cast, so a wrong type fails at the caller.
 */
package com.zalneren.novelreading.base;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
    private Activity mActivity;
    private View mView;

    public ViewFinder(Activity activity) {
        mActivity = activity;
    }

    public ViewFinder(View view) {
        mView = view;
    }

    public <T extends View> T findViewById(int viewid) {
        View view;
        if (mView != null) {
            view = mView.findViewById(viewid);
        } else {
            view = mActivity.findViewById(viewid);
        }
        return (T) view;
    }

    /**
     * Throws if no view has the id, because the lookup then returns null.
     */
    public void onClick(int viewid, View.OnClickListener listener) {
        findViewById(viewid).setOnClickListener(listener);
    }
}
