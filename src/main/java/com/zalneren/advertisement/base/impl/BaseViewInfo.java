/*
 * Immutable holder for one ad entry: the constructor sets every field once, and each IViewInfo
 * getter returns its field unchanged, so a view built from this object sees the same cid, advid,
 * package, links, link type and title for its whole life.
 */
package com.zalneren.advertisement.base.impl;

import com.zalneren.advertisement.base.IViewInfo;

/**
 * Keeps the values of one ad entry as given.
 */
public class BaseViewInfo implements IViewInfo {

    private final String mCid;
    private final String mAdvid;
    private final String mPackageName;
    private final String mUrl;
    private final String mImgUrl;
    private final int mLinkType;
    private final String mTitle;

    /**
     * Arguments are stored exactly as given, with no checks; a null argument stays null and
     * reaches callers through its getter.
     */
    public BaseViewInfo(String cid, String advid, String packageName, String url, String imgUrl, int linkType, String title, String description) {
        this.mCid = cid;
        this.mAdvid = advid;
        this.mPackageName = packageName;
        this.mUrl = url;
        this.mImgUrl = imgUrl;
        this.mLinkType = linkType;
        this.mTitle = title;
    }

    @Override
    public String getCid() {
        return mCid;
    }

    @Override
    public String getAdvid() {
        return mAdvid;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getImgUrl() {
        return mImgUrl;
    }

    @Override
    public int getLinkType() {
        return mLinkType;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }
}
