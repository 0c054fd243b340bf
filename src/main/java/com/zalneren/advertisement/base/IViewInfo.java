package com.zalneren.advertisement.base;

/**
 * The data of one ad: who placed it (cid, advid), what it shows and where a click leads.
 */
public interface IViewInfo {

    String getCid();

    String getAdvid();

    String getPackageName();

    String getUrl();

    String getImgUrl();

    /**
     * 2 means the url is an apk to download; otherwise it is a web page.
     */
    int getLinkType();

    String getTitle();

}
