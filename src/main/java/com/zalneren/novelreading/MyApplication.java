/*
 * Sets up shared services at app start and gathers device and SIM details into static fields,
 * which getParams_2 turns into a request parameter string. onCreate must run first. It hands the
 * context to AppSingleton before initializing it, stores the instance, and fills versionName and
 * the phone fields. The other methods resolve the channel from manifest meta-data and build cache
 * folders on external storage, falling back to the internal cache.
 */
package com.zalneren.novelreading;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zalneren.novelreading.library.Library;
import com.zalneren.phone.params.base.ParamsApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends ParamsApplication {
    private static final String TAG = "MyApplication";
    /**
     * Static references filled in onCreate; they are null before then.
     */
    public static Context context;
    public static MyApplication instance;
    //版本号
    public static String versionName = "";
    // 设备号
    public static String IMEI = "";
    // sim卡号码
    public static String IMSI = "";
    // sim卡循环码
    public static String ICCID = "";
    // sim卡运营商
    public static String simOperatorName = "";
    // sim卡运营商ID
    public static String simOperatorId = "";
    // 网络运营商
    public static String networkOperatorName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AppSingleton.InsTance();
        // The context must be set before initlliza, which passes it to Fresco and LMApplication.
        AppSingleton.InsTance().setContext(this);
        AppSingleton.InsTance().initlliza();
        new Library(this);
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
        instance = this;
        context = this;
        versionName = getVersionName();
        // Reading device and SIM identifiers needs the phone-state permission; without it these
        // calls throw a SecurityException.
        getPhoneParams();
    }

    public static final Context getContext() {
        return context;
    }

    public static final MyApplication getinstance() {
        return instance;
    }

    private void getPhoneParams() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Each value replaces the empty-string default only when non-null, so getParams_2 can call
        // replaceAll on every field without a null check.
        if (telephonyManager.getDeviceId() != null) {
            IMEI = telephonyManager.getDeviceId();
        }
        if (telephonyManager.getSubscriberId() != null) {
            IMSI = telephonyManager.getSubscriberId();
        }
        if (telephonyManager.getSimSerialNumber() != null) {
            ICCID = telephonyManager.getSimSerialNumber();
        }
        if (telephonyManager.getSimOperatorName() != null) {
            simOperatorName = telephonyManager.getSimOperatorName();
        }
        if (telephonyManager.getSimOperator() != null) {
            simOperatorId = telephonyManager.getSimOperator();
        }
        if (telephonyManager.getNetworkOperatorName() != null) {
            networkOperatorName = telephonyManager.getNetworkOperatorName();
        }

    }

    /**
     * @return 当前应用的版本名称
     */
    public String getVersionName() {
        // Stays null if the package lookup throws, and that null is what onCreate stores in
        // versionName.
        String versionName = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
             versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 生成参数
     */
    public String getParams_2() {
        // HashMap iteration order is unspecified, so the pairs come out in no fixed order.
        Map<String, String> map = new HashMap<>();
        SharedPreferences shared = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The uid comes from the "config" preferences and is "0" until one is stored there.
        String uid = shared.getString("uid", "0");
        map.put("uid", uid);
        map.put("platform", "android");
        map.put("ver", versionName);
        // Spaces are removed from each identifier and operator value, e.g. an operator name "A B"
        // becomes "AB".
        map.put("imei", IMEI.replaceAll(" ", ""));
        map.put("imsi", IMSI.replaceAll(" ", ""));
        map.put("iccid", ICCID.replaceAll(" ", ""));
        map.put("opr", simOperatorName.replaceAll(" ", ""));
        map.put("simopr", simOperatorId.replaceAll(" ", ""));
        map.put("networkopr", networkOperatorName.replaceAll(" ", ""));
        map.put("profileid", "2020");
        map.put("chan", getChan());
        map.put("ua", android.os.Build.MODEL.replaceAll(" ", ""));
        map.put("appid", "0");
        // The map always holds 13 distinct keys, so the buffer is never empty when the trailing
        // '&' is cut off after the loop, leaving e.g. uid=0&platform=android&... in map order.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> param : map.entrySet()) {
            sb.append(param.getKey())
                    .append("=")
                    .append(param.getValue())
                    .append("&");
        }
        // 去掉末尾多余的"&"
        sb.setLength(sb.length() - 1);
        return sb.append("").toString();
    }

    /**
     * @return 渠道号
     */
    private String getChan() {
        // "lemi" is kept only when the lookup throws, including when the app has no meta-data
        // bundle; if the bundle lacks the key, getString returns null and that null is returned.
        String channel = "lemi";
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
        }

        return channel;
    }

    /**
     * 获取默认存储路径
     */
    public File getRootPath() {
        String path;
        // Uses external storage when mounted, otherwise the app's internal cache directory, then
        // appends the package folder, giving <root>/<package name>/OtherCache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            path = Environment.getExternalStorageDirectory().getPath();
        else
            path = getCacheDir().getPath();
        path += File.separator + getPackageName() + File.separator + "OtherCache";
        File file = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取书籍缓存路径
     */
    public File getBookCachePath() {
        String path;
        // Same choice of root as getRootPath, but the last folder is BookCache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            path = Environment.getExternalStorageDirectory().getPath();
        else
            path = getCacheDir().getPath();

        path += File.separator + getPackageName() + File.separator + "BookCache";
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return file;
    }


}
