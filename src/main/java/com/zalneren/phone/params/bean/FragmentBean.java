/*
 * Pairs a support Fragment with its title; both are set in the constructor and have no setters.
 */
package com.zalneren.phone.params.bean;

import android.support.v4.app.Fragment;

public class FragmentBean {

    private Fragment mFragment;
    private String mTitle;

    public FragmentBean(Fragment fragment, String title) {
        mFragment = fragment;
        mTitle = title;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public String getTitle() {
        return mTitle;
    }
}
