package com.zalneren.phone.params.base;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalneren.phone.params.BookIntents;
import com.zalneren.phone.params.IParamsInterface;
import com.zalneren.phone.params.network.manager.CommonInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsApp {

    private static final String TAG = "ParamsApp";

    private Context mContext;

    private IParamsInterface mIParamsInterface;

    private String url = "http://log.example:10001/readerlog/logInfo";

    private ParamsApp() {

    }

    private static class Singleton {
        private static final ParamsApp ourInstance = new ParamsApp();
    }

    public static ParamsApp ourInstance() {
        return ParamsApp.Singleton.ourInstance;
    }

    private ServicesConnection mServiceConnection = new ServicesConnection(CommonInterceptor.instance());

    public void setContext(Context base) {
        this.mContext = base;
    }

    public void Initlliza() throws RemoteException {
        mContext.bindService(BookIntents.internalIntent(BookIntents.Action.PARAMS_ACTION), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBind(Context context) {
        mContext.unbindService(mServiceConnection);
    }

    private class ServicesConnection extends CommonInterceptor.IServiceConnection {

        public ServicesConnection(CommonInterceptor commonInterceptor) {
            super(commonInterceptor);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            super.onServiceConnected(name, service);
            mIParamsInterface = IParamsInterface.Stub.asInterface(service);
            Log.i(TAG, "服务绑定成功！");
            sendMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            super.onServiceDisconnected(name);
            mIParamsInterface = null;
        }
    }

    public void sendMessage() {
        if (mIParamsInterface != null) {
            Map<String, Object> params = new HashMap<>();
            try {
                params.put("bundle", mIParamsInterface.getPackageName());
                params.put("brand", mIParamsInterface.getBrand());
                params.put("bver", mIParamsInterface.getVersionCode());
                params.put("platform", mIParamsInterface.getPlatform());
                params.put("tzone", mIParamsInterface.getTone());
                params.put("aid", mIParamsInterface.getAId());
                params.put("mac", mIParamsInterface.getMacAddress());
                params.put("client_ip", mIParamsInterface.getCilent_ip());
                params.put("imei", mIParamsInterface.getImei());
                params.put("imsi", mIParamsInterface.getImsi());
                params.put("w", mIParamsInterface.getWidth());
                params.put("h", mIParamsInterface.getHeight());
                params.put("dip", mIParamsInterface.getDip());
                params.put("nt", mIParamsInterface.getNetWorkType());
                params.put("model", mIParamsInterface.getModel());
                params.put("mnc", mIParamsInterface.getMnc());
                params.put("mcc", mIParamsInterface.getMcc());
                params.put("client_ua", mIParamsInterface.getUserAgent());
            }catch (Exception e)
            {

            }
            // Posted as form fields; enqueue keeps the request off the main thread.
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                body.add(param.getKey(), String.valueOf(param.getValue()));
            }
            new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        }
    }
}
