/*
 * Static helpers that read device, network, storage, battery and package state from the Android
 * framework and return it as strings or numbers. fillDeviceInfo combines most of the device
 * readers to fill a BaseRequest. Several readers reach the hidden android.os.SystemProperties
 * class through reflection and fall back to an empty string or a fixed default when it fails or a
 * property is empty. Many methods catch their own exceptions and return an empty string, null,
 * zero or a fixed label instead of throwing, so callers must check for these values.
 */
package com.aliyun.da.render.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.aliyun.da.render.rest.BaseRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SystemUtil {


    public static Map<String, String> cache = new HashMap<>();

    /**
     * Builds a new formatter on each call, so concurrent callers share no SimpleDateFormat state.
     * The output uses a 24-hour clock in year-month-day hours:minutes:seconds form.
     */
    public static String getCurrentTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return simpleDateFormat.format(date);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the active network's type name and subtype name joined by a hyphen. It returns an
     * empty string when there is no connectivity service, no active network or no connection, or
     * when any call throws. isWifiConnected depends on the type name part of this string.
     */
    public static String getNetworkType(Context context) {
        String networkType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return networkType;
            }

            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo == null) {
                return networkType;
            } else {
                boolean isNetworkAvailable = netInfo.isConnected();
                if (isNetworkAvailable) {
                    networkType = netInfo.getTypeName() + "-" + netInfo.getSubtypeName();
                } else {
                    networkType = "";
                }
            }
        } catch (Exception e) {
            Logger2.debug("SystemUtil", "fillNetTypeAndCellInfo error:" + e.getMessage());
        }
        return networkType;
    }

    /**
     * Puts the shorter side first so the result does not depend on orientation: a 1920 by 1080
     * display gives 1080*1920 in both landscape and portrait. It returns an empty string only when
     * no metrics are available.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        String screenSize = "";
        if (dm != null) { // 较短的边在前
            if (dm.widthPixels > dm.heightPixels) {
                screenSize = String.valueOf(dm.heightPixels) + "*" + String.valueOf(dm.widthPixels);
            } else {
                screenSize = String.valueOf(dm.widthPixels) + "*" + String.valueOf(dm.heightPixels);
            }
        }
        return screenSize;
    }

    /**
     * Unlike getScreenSize, this reports the width in the current orientation, or 0 when metrics
     * are missing.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return dm.widthPixels;
    }

    /**
     * Height in the current orientation, or 0 when metrics are missing.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return dm.heightPixels;
    }

    /**
     * Overwrites the device fields of baseRequest in place and does nothing when it is null. Each
     * field comes from a helper in this class, so that helper's default (an empty string,
     * ad-no-uuid, 0 or null) goes into the request unchanged.
     */
    public static void fillDeviceInfo(Context context, BaseRequest baseRequest) {
        if (null != baseRequest) {
            baseRequest.deviceModel = getDeviceModel();
            baseRequest.language = Locale.getDefault().toString();
            baseRequest.resolution = getScreenSize(context);
            baseRequest.uuid = getCloudUuid();
            baseRequest.imei = getImei(context);
            baseRequest.region = getRegion();
            baseRequest.memSize = getMemTotal();
            baseRequest.dataIdle = getDataIdleSpace();
            baseRequest.sdIdle = getSdCardIdleSpace();
            // The version code and name are fixed constants, not read from the installed package.
            baseRequest.adVersionCode = 20180410L;
            baseRequest.adVersionName = "4.0.1";
            Logger2.debug("SystemUtil", "ad version code:" + baseRequest.adVersionCode + " version name:" + baseRequest.adVersionName);
            baseRequest.localTime = getCurrentTime();
			baseRequest.networkType = getNetworkType(context);
        }
    }

    /**
     * Returns null for a null context or when there is no telephony service; otherwise it returns
     * whatever getDeviceId reports, which may itself be null.
     */
    public static String getImei(Context context) {
        String imei = null;
        if (context == null) {
            return imei;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            imei = tm.getDeviceId();
        }
        return imei;
    }

    /**
     * 得到mac地址
     **/
    public static String getMacAddress(Context context) {
        // Returns null when there is no Wi-Fi manager or no current connection info.
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }

    /**
     * getRegion
     */
    public static String getRegion() {
        // Starts empty, so a reflection failure and an unset property both give an empty string.
        String region = "";
        try {
            // SystemProperties is reached through reflection. get(key, default) is static, so the
            // receiver passed to invoke is ignored.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            region = (String) getMethod.invoke(clazz, new Object[]{"ro.yunos.international.region", ""});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return region;
    }

    /**
     * getCloudUuid
     */
    public static String getCloudUuid() {
        // Tries two property keys in order and then uses the fixed value ad-no-uuid, so this
        // method never returns an empty string or null.
        String cloudUuid = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            cloudUuid = (String) getMethod.invoke(clazz, new Object[]{"ro.aliyun.clouduuid", ""});
            if ("".equals(cloudUuid) || null == cloudUuid) {
                cloudUuid = (String) getMethod.invoke(clazz, new Object[]{"ro.sys.aliyun.clouduuid", ""});
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if ("".equals(cloudUuid) || null == cloudUuid) {
            cloudUuid = "ad-no-uuid";
        }
        return cloudUuid;
    }

    /**
     * getDeviceModel
     */
    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            deviceModel = (String) getMethod.invoke(clazz, new Object[]{"ro.yunos.model", ""});
            // Falls back to Build.MODEL only when the property read succeeds but is empty. If
            // reflection throws, the method returns an empty string instead.
            if ("".equals(deviceModel) || null == deviceModel) {
                deviceModel = Build.MODEL;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnected();
        } else {
            return false;
        }
    }

    /**
     * First requires a connected active network, then checks whether the type name built by
     * getNetworkType contains WIFI.
     */
    public static boolean isWifiConnected(Context context) {
        if (!isNetworkConnected(context)) {
            return false;
        }
        String wifi = getNetworkType(context);
        if (wifi.contains("WIFI")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the mobile network type directly rather than for the active network, so the
        // answer does not depend on which network is the default.
        NetworkInfo mobInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobInfo != null) {
            return mobInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * memory total
     */
    public static final String getMemTotal() {
        // Returns the MemTotal value from /proc/meminfo together with its unit. It returns an
        // empty string when the file cannot be opened or has no such line.
        String memTotal = "";
        // 系统内存信息文件
        String path = "/proc/meminfo";

        InputStream is = null;

        // 读取meminfo中的MemTotal，系统内存大小
        try {
            is = new FileInputStream(path);
            // readMemTotal closes the stream in its finally block, so it is not closed here.
            memTotal = readMemTotal(is);
        } catch (IOException e) {
        }
        return memTotal;
    }

    /**
     * readMemTotal from InputStream
     */
    private static String readMemTotal(InputStream input) {
        // Stops at the first line that starts with MemTotal: and returns the trimmed text after
        // that label, so MemTotal:  2048000 kB gives 2048000 kB. The reader and the underlying
        // stream are both closed in finally, and failures to close are ignored.
        BufferedReader br = null;
        String memory = "";
        try {
            br = new BufferedReader(new InputStreamReader(input));
            String line = null;
            outside:
            while ((line = br.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    memory = line.substring("MemTotal:".length()).trim();
                    break outside;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
            }
        }
        return memory;
    }

    /**
     * dataIdle byte
     */
    public static long getDataIdleSpace() {
        // Returns the free bytes on /data. From API 18 on it uses getAvailableBytes, and any
        // exception gives 0. Older releases multiply the available blocks by the block size, both
        // held as long: 1000 blocks of 4096 bytes give 4096000. Exceptions on that older path are
        // not caught.
        long availableSpare;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                StatFs sf = new StatFs("/data");
                sf.restat("/data");
                availableSpare = sf.getAvailableBytes();
            } catch (IllegalArgumentException e) {
                availableSpare = 0;
                Logger2.debug("SystemUtil", "getDataIdleSpace  IllegalArgumentException: " + e.getMessage(), e);
            } catch (Exception e) {
                availableSpare = 0;
                Logger2.debug("SystemUtil", "getDataIdleSpace  Exception: " + e.getMessage(), e);
            }
        } else {
            File path = Environment.getDataDirectory();
            android.os.StatFs stat = new android.os.StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availableSpare = availableBlocks * blockSize;
        }
        return availableSpare;
    }

    /**
     * sdCardIdle byte
     */
    public static long getSdCardIdleSpace() {
        // Returns 0 when external storage is not mounted. Otherwise it applies the same two-path
        // calculation as getDataIdleSpace to the external storage directory.
        long availableSpare = 0;

        if (isSdCardMounted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    StatFs stat = new StatFs(path);
                    availableSpare = stat.getAvailableBytes();
                } catch (IllegalArgumentException e) {
                    availableSpare = 0;
                    Logger2.debug("SystemUtil", "getSDCardIdleSpace  IllegalArgumentException: " + e.getMessage(), e);
                } catch (Exception e) {
                    availableSpare = 0;
                    Logger2.debug("SystemUtil", "getSDCardIdleSpace  Exception: " + e.getMessage(), e);
                }
            } else {
                File path = Environment.getExternalStorageDirectory();
                android.os.StatFs stat = new android.os.StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableSpare = availableBlocks * blockSize;
            }
        }

        return availableSpare;
    }

    /**
     * isSdCardMounted
     *
     * @return boolean
     */
    public static final boolean isSdCardMounted() {
        // True only when the state is exactly MEDIA_MOUNTED, so a read-only mount counts as not
        // mounted.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Sorts the connection into a label. Wi-Fi is checked before mobile, so a connected or
     * connecting Wi-Fi wins even when mobile is also up. A missing or unavailable active network
     * gives NONE. A missing connectivity service, an exception, or neither Wi-Fi nor mobile being
     * connected or connecting gives CONNECTION_UNKNOWN.
     */
    public static String getConnectionType(Context context) {
        String networkType = "CONNECTION_UNKNOWN";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return networkType;
            }

            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isAvailable()) {
                return "NONE";
            } else {
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi != null) {
                    NetworkInfo.State wifiState = mWifi.getState();
                    if (wifiState != null) {
                        if (wifiState == NetworkInfo.State.CONNECTED
                                || wifiState == NetworkInfo.State.CONNECTING) {
                            return "WIFI";
                        }
                    }
                }

                NetworkInfo mMobile = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mMobile != null) {
                    NetworkInfo.State mobileState = mMobile.getState();
                    String subType = mMobile.getSubtypeName();
                    if (mobileState != null) {
                        if (mobileState == NetworkInfo.State.CONNECTED
                                || mobileState == NetworkInfo.State.CONNECTING) {
                            // The generation comes from the active network's subtype, not from
                            // mMobile's. For example, NETWORK_TYPE_HSPA returns CELL_3G and
                            // NETWORK_TYPE_LTE returns CELL_4G.
                            switch (netInfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    return "CELL_2G";
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    return "CELL_3G";
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    return "CELL_4G";
                                default:
                                    // Subtype codes not listed above fall back to the mobile
                                    // subtype name, compared without case, before CELL_UNKNOWN. A
                                    // null name throws into the outer catch, which gives
                                    // CONNECTION_UNKNOWN.
                                    if (subType.equalsIgnoreCase("TD-SCDMA")
                                            || subType.equalsIgnoreCase("WCDMA")
                                            || subType.equalsIgnoreCase("CDMA2000")) {
                                        return "CELL_3G";
                                    }
                                    return "CELL_UNKNOWN";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "CONNECTION_UNKNOWN";
        }

        return "CONNECTION_UNKNOWN";

    }

    /**
     * Treats the lowest byte as the first octet, so 0x0100A8C0 gives 192.168.0.1. Each shifted
     * value is masked with 0xFF, so sign extension cannot produce a negative octet.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * Returns an empty string when Wi-Fi is disabled or any call throws; an address of 0 is
     * formatted as 0.0.0.0.
     */
    public static String getWifiIpAddress(Context context) {
        String ip = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                ip = intToIp(ipAddress);
            }
        } catch (Exception e) {
        }

        return ip;
    }

    public static int getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns the last such
        // intent without subscribing to later ones.
        Intent batteryIntent =
                context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division turns the level into a percentage: level 45 with scale 50 gives 90.
            // Without an intent the method reports 100.
            return level * 100 / scale;
        }
        return 100;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger2.info("SystemUtil", "getAndroidId  androidId = " + androidId);
        return androidId;
    }

    /**
     * The check is strictly above 20, so exactly 20 percent counts as insufficient. Missing
     * battery data reports 100 and so counts as sufficient.
     */
    public static boolean isBatterySufficient(Context context) {
        int batteryLevel = getBatteryLevel(context);
        return (batteryLevel > 20);
    }

    /**
     * Byte array to hex string
     *
     * @param bytes raw data
     * @return HEX string of bytes
     */
    public static String bytesToHex(byte[] bytes) {
        // Returns null, not an empty string, for a null or empty array. Each byte is masked to
        // 0..255 and written as two lowercase hex digits, with a leading 0 for one-digit values:
        // byte 10 gives 0a and byte -1 gives ff.
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * 计算md5
     *
     * @param file 文件
     * @return 文件md5
     */
    public static String getFileMd5(File file) {
        // Hashes the file in 1024-byte chunks and returns the 16-byte digest as 32 lowercase hex
        // characters. It returns null when the path is not a regular file or any step throws.
        MessageDigest md5;
        FileInputStream fis;
        String md5Str = null;
        try {
            if (file.isFile()) {
                byte[] hashBytes;
                int bytes;
                byte[] buffer = new byte[1024];
                try {
                    md5 = MessageDigest.getInstance("MD5");
                    fis = new FileInputStream(file);
                    while ((bytes = fis.read(buffer, 0, buffer.length)) != -1) {
                        md5.update(buffer, 0, bytes);
                    }
                    fis.close();
                    hashBytes = md5.digest();
                    md5Str = bytesToHex(hashBytes);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return md5Str;
    }

    /**
     * 获取指定包名的app版本号
     */
    public static int getVersionCode(Context ctx, String pkgName) {
        // Returns the installed version code of pkgName, or 0 when the package is not installed or
        // the lookup throws.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Exception e) {
        }
        return 0;
    }

}
