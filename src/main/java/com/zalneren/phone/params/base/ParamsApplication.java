package com.zalneren.phone.params.base;

import android.support.multidex.MultiDexApplication;

public class ParamsApplication extends MultiDexApplication {

    private static final String TAG = "ParamsApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        ParamsApp.ourInstance().setContext(this);
        try {
            ParamsApp.ourInstance().Initlliza();
        } catch (Exception e) {

        }
    }
}
