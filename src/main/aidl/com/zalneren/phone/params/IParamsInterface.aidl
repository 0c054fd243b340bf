package com.zalneren.phone.params;

// Device and app parameters served by ParamsService (bound by action android.reebook.params).
// Read by CommonInterceptor (query parameters) and ParamsApp (device-info report).
interface IParamsInterface {
    String getPlatform();
    String getVersionName();
    String getImei();
    String getImsi();
    String getICCID();
    String getOperatorName();
    String getOperatorId();
    String getNetworkOperatorName();
    String getProfileId();
    String getUa();
    String getAppid();
    String getUid();
    String getChanl();

    String getPackageName();
    String getBrand();
    int getVersionCode();
    String getTone();
    String getAId();
    String getMacAddress();
    String getCilent_ip();
    int getWidth();
    int getHeight();
    float getDip();
    String getNetWorkType();
    String getModel();
    String getMnc();
    String getMcc();
    String getUserAgent();
}
