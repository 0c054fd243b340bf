package com.zalneren.advertisement.mine.interstitial;

import android.content.Context;
import android.content.Intent;

import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseSDKViewListener;
import com.zalneren.advertisement.services.DownloadService;
import com.zalneren.app.LMApplication;
import com.zalneren.novelreading.custormview.WebActivity;

public class InterstitialListener extends BaseSDKViewListener implements CustomDialog.DialogListener {

    public InterstitialListener(Context context, IViewInfo iViewInfo) {
        super(context, iViewInfo);
    }

    @Override
    public void show() {
        show(getIViewInfo());
    }

    @Override
    public void close() {
        close(getIViewInfo());
    }

    @Override
    public void click() {
        // 与开屏相同：下载类型启动下载服务，否则打开网页
        IViewInfo iViewInfo = getIViewInfo();
        if (iViewInfo.getLinkType() == 2) {
            Intent intent = new Intent(getContext(), DownloadService.class);
            intent.putExtra(DownloadService.APKURL, iViewInfo.getUrl());
            intent.putExtra(DownloadService.PACKAGENAME, iViewInfo.getPackageName());
            intent.putExtra(DownloadService.ADVID, iViewInfo.getAdvid());
            intent.putExtra(DownloadService.CID, iViewInfo.getCid());
            intent.putExtra(DownloadService.UID, LMApplication.getInstance().getUid());
            getContext().startService(intent);
        } else {
            WebActivity.start(getContext(), iViewInfo.getUrl());
        }
        click(getIViewInfo());
    }
}
