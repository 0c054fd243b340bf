/*
 * Handles a tap on the splash ad according to its link type. It either starts the download service
 * with the ad's package and tracking data or opens the ad URL in the in-app web activity, then
 * reports the click.
 */
package com.zalneren.advertisement.mine.splash;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewListener;
import com.zalneren.advertisement.services.DownloadService;
import com.zalneren.app.LMApplication;
import com.zalneren.novelreading.custormview.WebActivity;

public class SplashListener extends BaseSDKViewListener implements View.OnClickListener {
    public SplashListener(Context context, IViewInfo iViewInfo) {
        super(context, iViewInfo);
    }

    @Override
    public void onClick(View v) {
        // 点击跳转：下载类型启动下载服务，否则打开网页
        IViewInfo iViewInfo = getIViewInfo();
        // Link type 2 is the download case; the extras use DownloadService's own key constants,
        // which its onStartCommand reads back.
        if (iViewInfo.getLinkType() == 2) {
            Intent intent = new Intent(getContext(), DownloadService.class);
            intent.putExtra(DownloadService.APKURL, iViewInfo.getUrl());
            intent.putExtra(DownloadService.APKNAME, iViewInfo.getTitle());
            intent.putExtra(DownloadService.PACKAGENAME, iViewInfo.getPackageName());
            intent.putExtra(DownloadService.ADVID, iViewInfo.getAdvid());
            intent.putExtra(DownloadService.CID, iViewInfo.getCid());
            intent.putExtra(DownloadService.UID, LMApplication.getInstance().getUid());
            getContext().startService(intent);
        } else {
            WebActivity.start(getContext(), iViewInfo.getUrl());
        }
        // Runs after either branch, so every tap is reported once whichever target it opened.
        click(getIViewInfo());
    }

}
