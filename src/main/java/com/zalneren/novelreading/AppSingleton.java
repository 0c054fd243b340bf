/*
 * Holds app-wide settings behind a lazily created singleton. Every other method uses the context
 * from setContext, so it must be set before initlliza or any reader runs. It initializes Fresco
 * and LMApplication and reports the installed version code. It flags a version upgrade once per
 * version and alternates the ad source Type on each getType call, keeping state in
 * SharedPreferences named after the package.
 */
package com.zalneren.novelreading;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalneren.app.LMApplication;

public class AppSingleton {

    private static final String TYPE_KEY = "type_key";
    private static final String VERSIONCODE = "versioncode";

    private Context mContext;
    private Type mType = Type.ADVIEW;

    private AppSingleton() {

    }

    public void initlliza() {
        Fresco.initialize(mContext);
        LMApplication.init(mContext.getApplicationContext(), true, getUid());
    }

    public String getUid() {
        return "123456";
    }

    public void saveUid(String uid) {

    }

    private static class Singleton {
        /**
         * Holder idiom: the instance is created when Singleton is first loaded on the first
         * InsTance call, and class initialization makes that thread-safe.
         */
        private final static AppSingleton ourIncstance = new AppSingleton();
    }

    public static AppSingleton InsTance() {
        return Singleton.ourIncstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    //获取包名
    public String getPackageName() {
        return mContext.getPackageName();
    }

    //获取版本号
    public int getVersionCode() {
        // 1 is returned when the package lookup fails.
        int versionCode = 1;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    //判断是否更新版本
    public boolean isUpdate() {
        boolean updated = false;
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        int versionCode = sp.getInt(VERSIONCODE, 0);
        // The stored value defaults to 0, so the first run after install reports true. With stored
        // 3 and current 4 it stores 4 and returns true, and the next call returns false.
        if (versionCode < getVersionCode()) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(VERSIONCODE, getVersionCode());
            edit.commit();
            updated = true;
        }
        return updated;
    }

    /**
     * 获取Type，并保存下次使用的Type
     */
    public Type getType() {
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        // With nothing stored, the current mType is used, ADVIEW at start. Stored 1 gives ADVIEW
        // and stores 2, so the next call gives INMOBISDK and stores 1; a stored value matching
        // neither keeps mType unchanged.
        int type_flag = sp.getInt(TYPE_KEY, mType.value);
        if (type_flag == Type.ADVIEW.value) {
            mType = Type.ADVIEW;
        } else if (type_flag == Type.INMOBISDK.value) {
            mType = Type.INMOBISDK;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(TYPE_KEY, mType.next().value);
        edit.commit();
        return mType;
    }

    public String getParams() {
        // Requires the application object to be MyApplication, otherwise the cast throws
        // ClassCastException.
        return ((MyApplication) mContext.getApplicationContext()).getParams_2();
    }

    public enum Type {
        ADVIEW(1),
        INMOBISDK(2);

        private int value;

        Type(int value) {
            this.value = value;
        }

        public Type next() {
            Type type = null;
            switch (this) {
                case ADVIEW:
                    type = INMOBISDK;
                    break;
                case INMOBISDK:
                    type = ADVIEW;
                    break;
                default:
                    type = ADVIEW;
                    break;
            }
            return type;
        }
    }
}
