package com.zalneren.phone.params.network.url.api;

import com.zalneren.phone.params.persists.BookCatalog;
import com.zalneren.phone.params.persists.BookInfo;
import com.zalneren.phone.params.persists.Booklist;
import com.zalneren.phone.params.persists.Category;
import com.zalneren.phone.params.persists.Commend;
import com.zalneren.phone.params.persists.Download;
import com.zalneren.phone.params.persists.OtherBook;
import com.zalneren.phone.params.persists.Theme;
import com.zalneren.phone.params.persists.Uid;
import com.zalneren.phone.params.persists.Words;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LemiBookService {

    /**
     * 获取头部分类
     */
    @GET("searchsort.action")
    Call<OtherBook> getSearchsort(@Query("catid") String catid,
                                  @Query("cat") String cat);


    /**
     * 获取每个categtory的具体数据
     */
    @GET("search.action")
    Call<Booklist> getBOOKLIST(@Query("catid") String catid, @Query("cat") String cat,
                               @Query("pageidx") Integer pageidx,
                               @Query("numperpage") Integer numperpage,
                               @Query("keyword") String keyword);


    /**
     * 阅读sdk 搜索接口
     */
    @GET("search.action")
    Call<Booklist> getBOOKLIST(@Query("catid") String catid, @Query("cat") String cat,
                               @Query("pageidx") Integer pageidx,
                               @Query("numperpage") int numperpage,
                               @Query("whole_book") int whole_book);



    /**
     * 获取每个categtory的书本的详细信息
     */
    @GET("bookinfo.action")
    Call<BookInfo> getBookInfo(@Query("bookid") String bookid,
                               @Query("keyword") String keyword);

    /**
     * 获取每个categtory下的目录
     */
    @GET("librarylist.action")
    Call<Theme> getLibrarylist(@Query("cat") String cat,
                               @Query("version") String version);

    /**
     * 获取每首页主题
     */
    @GET("librarysort.action")
    Call<Category> getLibrarysort(@Query("cat") String cat);

    /**
     * 获取推荐图书
     */
    @GET("libraryrecommended.action")
    Call<Commend> getRecommend(@Query("cat") String cat,
                               @Query("pageidx") int pageidx,
                               @Query("numperpage") int numperpage,
                               @Query("catid") String catid);


    /**
     * 获取图书的目录
     */
    @GET("bookcatalog.action")
    Call<BookCatalog> getBookCatalog(@Query("bookid") String bookid,
                                     @Query("cat") String cat);

    /**
     * 下载图书
     */
    @GET("download.action")
    Call<Download> getBookDownload(@Query("picsize") String picsize,
                                   @Query("cid") String cid);

    /**
     * 获取第一次打开时用于打点的UID
     */
    @GET("userlogin.action")
    Call<Uid> getUserId();

    /**
     * 检查更新
     */
    @GET
    Call<String> checkUpdate(@Url String url, @Query("type") String type,
                             @Query("versionCode") Integer versionCode,
                             @Query("apkName") String apkName);


    /**
     * 获取banner条
     */
    @GET
    Call<String> getBannerList(@Url String url);


    /**
     * 获取图书列表
     */
    @POST
    Call<String> getSTRRTSCREEN(@Url String url,@Query("categoryValue") String categoryValue ,
                                  @Query("bundldid") String bundleId , @Query("Connection") String connection);

    /**
     * 搜索接口
     */
@GET("findbook.action")
Call<String> FINDBOOK(@Query("author") String author, @Query("bookname") String bookName);

    /**
     * 搜索界面搜索热词
     */
    @GET("keywords.action")
    Call<Words> getKeywords();

}
