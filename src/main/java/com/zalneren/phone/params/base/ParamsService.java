/*
 * Bound service whose binder answers an IParamsInterface of device and app parameters. Each call
 * reads its value fresh from telephony, settings, network interfaces, display metrics, build
 * fields or preferences, or returns a fixed string, so nothing is cached between calls. The
 * telephony identifiers fall back to an empty string when the permission check throws, but the
 * operator getters let exceptions through.
 */
package com.zalneren.phone.params.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalneren.novelreading.AppSingleton;
import com.zalneren.novelreading.MyApplication;
import com.zalneren.novelreading.utils.NetWorkUtil;
import com.zalneren.phone.params.IParamsInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

/**
 * 公共参数服务，通过 action "android.reebook.params" 绑定，提供设备和应用的参数
 */
public class ParamsService extends Service {

    /**
     * Created together with the service instance, so every client that binds gets this same stub.
     */
    private IParamsInterface.Stub mBinder = new IParamsInterface.Stub() {

        @Override
        public String getPlatform() {
            return "android";
        }

        @Override
        public String getVersionName() {
            return ((MyApplication) getApplication()).getVersionName();
        }

        @Override
        public String getImei() {
            // 新版本系统上读取设备标识会抛出 SecurityException
            try {
                return getTelephonyManager().getDeviceId();
            } catch (SecurityException e) {
                return "";
            }
        }

        @Override
        public String getImsi() {
            try {
                return getTelephonyManager().getSubscriberId();
            } catch (SecurityException e) {
                return "";
            }
        }

        @Override
        public String getICCID() {
            try {
                return getTelephonyManager().getSimSerialNumber();
            } catch (SecurityException e) {
                return "";
            }
        }

        @Override
        public String getOperatorName() {
            return getTelephonyManager().getSimOperatorName();
        }

        @Override
        public String getOperatorId() {
            return getTelephonyManager().getSimOperator();
        }

        @Override
        public String getNetworkOperatorName() {
            return getTelephonyManager().getNetworkOperatorName();
        }

        @Override
        public String getProfileId() {
            // A constant profile id; getAppid likewise returns a constant rather than a value read
            // from the device.
            return "2020";
        }

        @Override
        public String getUa() {
            // Strips every space from the model name, so "AB 12" becomes "AB12".
            return Build.MODEL.replaceAll(" ", "");
        }

        @Override
        public String getAppid() {
            return "0";
        }

        @Override
        public String getUid() {
            // Reads "uid" from the private "config" preferences and gives "0" until a value has
            // been stored.
            return getSharedPreferences("config", Context.MODE_PRIVATE).getString("uid", "0");
        }

        @Override
        public String getChanl() {
            // 渠道号
            String chan = "lemi";
            try {
                // The stub overrides getPackageName, so the service's own method is called
                // explicitly here.
                ApplicationInfo info = getPackageManager().getApplicationInfo(ParamsService.this.getPackageName(), PackageManager.GET_META_DATA);
                // The default stays only when the lookup throws, as when the manifest has no
                // meta-data bundle; a bundle without the key yields null.
                chan = info.metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
            }
            return chan;
        }

        @Override
        public String getPackageName() {
            return ParamsService.this.getPackageName();
        }

        @Override
        public String getBrand() {
            return Build.BRAND;
        }

        @Override
        public int getVersionCode() {
            return AppSingleton.InsTance().getVersionCode();
        }

        @Override
        public String getTone() {
            // The ID of the device's default time zone, such as "Europe/Paris".
            return TimeZone.getDefault().getID();
        }

        @Override
        public String getAId() {
            return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        public String getMacAddress() {
            String mac = "";
            try {
                // Only the interface named wlan0 is read; without it, or without a hardware
                // address, the result is the empty string.
                NetworkInterface wlan = NetworkInterface.getByName("wlan0");
                if (wlan != null && wlan.getHardwareAddress() != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : wlan.getHardwareAddress()) {
                        if (sb.length() > 0) {
                            sb.append(":");
                        }
                        // Each byte prints as two lower-case hex digits, with negative bytes shown
                        // as their unsigned value, so bytes 0x02 and 0xAB give "02:ab".
                        sb.append(String.format("%02x", b));
                    }
                    mac = sb.toString();
                }
            } catch (Exception e) {
            }
            return mac;
        }

        @Override
        public String getCilent_ip() {
            // 第一个非回环的 IPv4 地址
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        // A raw address of four bytes is IPv4; interfaces and addresses are
                        // scanned in enumeration order and the first match wins.
                        if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
            }
            return "";
        }

        @Override
        public int getWidth() {
            // Raw pixel width from the service's display metrics; getHeight and getDip read the
            // same metrics.
            return getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public float getDip() {
            return getResources().getDisplayMetrics().density;
        }

        @Override
        public String getNetWorkType() {
            // Turns NetWorkUtil's code into text: "0" offline, "1" Wi-Fi, "2" any other connected
            // type.
            return String.valueOf(NetWorkUtil.getNetworkState(ParamsService.this));
        }

        @Override
        public String getModel() {
            return Build.MODEL;
        }

        @Override
        public String getMnc() {
            // The SIM operator string is the MCC followed by the MNC, so "31026" gives MCC "310"
            // and MNC "26"; a string of three characters or fewer gives the empty string.
            String operator = getTelephonyManager().getSimOperator();
            return operator != null && operator.length() > 3 ? operator.substring(3) : "";
        }

        @Override
        public String getMcc() {
            String operator = getTelephonyManager().getSimOperator();
            return operator != null && operator.length() > 3 ? operator.substring(0, 3) : "";
        }

        @Override
        public String getUserAgent() {
            // The system's default HTTP user agent, which is null where the property is unset.
            return System.getProperty("http.agent");
        }
    };

    /**
     * Looked up again on each call rather than stored.
     */
    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
