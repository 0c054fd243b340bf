package com.zalneren.phone.params.network.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalneren.phone.params.IParamsInterface;
import com.zalneren.phone.params.utils.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {

    private static final String TAG = "CommonInterceptor";

    private IParamsInterface mIparams = null;

    private static class Singleton {
        private static final CommonInterceptor ourInstance = new CommonInterceptor();
    }

    private CommonInterceptor() {

    }

    public static CommonInterceptor instance() {
        return Singleton.ourInstance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Request customization: add common query parameters
        HttpUrl originalHttpUrl = original.url();

        HttpUrl url ;
        try {
            url = originalHttpUrl.newBuilder()
                .addQueryParameter("platform", mIparams.getPlatform())
                .addQueryParameter("ver", mIparams.getVersionName())
                .addQueryParameter("imei", mIparams.getImei())
                .addQueryParameter("imsi", mIparams.getImsi())
                .addQueryParameter("iccid", mIparams.getICCID())
                .addQueryParameter("opr", mIparams.getOperatorName())
                .addQueryParameter("simopr", mIparams.getOperatorId())
                .addQueryParameter("networkopr", mIparams.getNetworkOperatorName())
                .addQueryParameter("profileid", mIparams.getProfileId())
                .addQueryParameter("ua", mIparams.getUa())
                .addQueryParameter("appid", mIparams.getAppid())
                .addQueryParameter("uid", mIparams.getUid())
                .addQueryParameter("chan", mIparams.getChanl())
                .build();
        }catch (Exception e)
        {
            url = originalHttpUrl.newBuilder()
                .build();
        }
        Request.Builder requestBuilder = original.newBuilder()
                .url(url);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    public static class IServiceConnection implements ServiceConnection {

        private CommonInterceptor mCommonInterceptor;

        public IServiceConnection(CommonInterceptor commonInterceptor) {
            mCommonInterceptor = commonInterceptor;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "服务链接成功!");
            mCommonInterceptor.mIparams = IParamsInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "服务已经断开连接!");
            mCommonInterceptor.mIparams = null;
        }
    }

}
