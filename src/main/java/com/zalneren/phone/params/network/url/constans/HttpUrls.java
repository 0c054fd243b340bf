/*
 * Holds the endpoint names the network layer requests. Most entries are bare action names that go
 * after BASEURL. COVERURL is already joined to BASEURL, and the update and advertisement entries
 * are complete addresses on other hosts, so callers must not prefix those three.
 */
package com.zalneren.phone.params.network.url.constans;

/**
 * COVERURL joins two compile-time constants, so it is itself a constant and gets inlined into
 * callers. Changing BASEURL means recompiling every class that reads either value.
 */
public final class HttpUrls {
    /**
     * 域名
     */
    public static final String BASEURL = "http://books.example:8080/reader/";
    /**
     * 请求uid
     */
    public static final String GETUID = "userlogin.action";
    /**
     * 大类下的所有小类
     */
    public static final String LIBRARYSORT = "librarysort.action";
    /**
     * 根据主题，请求书刊(小类，大类)
     */
    public static final String BOOKLIST = "search.action";

    /**
     * 推荐书刊
     */
    public static final String RECOMMEND = "libraryrecommended.action";
    /**
     * 书刊封面
     */
    public static final String COVERURL = BASEURL + "cover.action";

    /**
     * 下载
     */
    public static final String DOWNLOAD = "download.action";

    /**
     * 书刊详情
     */
    public static final String BOOKINFO = "bookinfo.action";

    /**
     * 书刊目录
     */
    public static final String BOOKCATALOG = "bookcatalog.action";


    /**
     * 搜索热词
     */
    public static final String KEYWORDS = "keywords.action";

    /**
     * 根据关键字搜索书
     */
    public static final String FINDBOOK = "findbook.action";

    /**
     * 书的大类小类
     */
    public static final String SEARCHSORT = "searchsort.action";


    /**
     * 请求类别
     */
    public static final String LIBRARYLIST = "librarylist.action";

    /**
     * app更新接口
     */
    public static final String CHECKUPDATE = "http://upgrade.books.example/appUpgrade";

    /**
     * 开屏，插屏广告
     */
    public static final String STARTSCREENINSERTSCREEN = "http://ads.books.example/webservices/custormAction/query";

}
