/*
 * Static helpers shared across the SDK: signing of key-sorted parameters, hex MD5, device fields
 * for request maps, one saved-account entry in private preferences, input checks, pixel sizing and
 * error toasts. The floating-icon calls go straight to the FloatPresenter singleton. counter is
 * the only mutable state.
 */
package com.mivovo.kfsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.mivovo.kfsdk.face.view.FloatPresenter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class CommonUtils {
    /**
     * 初始化成功后为 1，未初始化为 0
     */
    public static int counter = 0;

    private static final String PREFS = "kfsdk_account";
    private static final String ACCOUNT_KEY = "account";
    private static final String ACCOUNT_SEPARATOR = "^_#";

    /**
     * 参数按键名排序，以 k=v 用 & 连接后取 md5
     */
    public static String sign(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts the keys, so the signature ignores the caller's map order; a null key
        // throws NullPointerException. Example: {b=2, a=1} signs "a=1&b=2".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Values are joined unencoded through toString, so null becomes "null".
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return md5(builder.toString());
    }

    public static String md5(String text) {
        try {
            // Every Java platform must provide MD5, so the catch only rethrows as unchecked.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two lowercase digits per byte, so the result is always 32 characters
                // long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showErrorToast(Context context, int code, String message) {
        if (code != 200) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void addDeviceInfo(Context context, Map params) {
        // Overwrites any deviceid, os or osversion the caller already put; osversion is stored as
        // an int.
        params.put("deviceid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("os", "android");
        params.put("osversion", Build.VERSION.SDK_INT);
    }

    /**
     * 保存为 "username^_#passwordHash"
     */
    public static void saveAccount(Context context, String username, String passwordHash) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(ACCOUNT_KEY, username + ACCOUNT_SEPARATOR + passwordHash).apply();
    }

    public static String getSavedAccount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ACCOUNT_KEY, "");
    }

    public static boolean isValidPhone(String phone) {
        // matches needs the whole string: 11 digits, a leading 1, then a digit from 3 to 9;
        // "13800000000" passes, "12800000000" fails, and null gives false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 gives 26.75, so 26
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 显示悬浮球
     */
    public static void showFloatIcon(Activity activity) {
        FloatPresenter.getInstance().bind(activity);
    }

    /**
     * 移除悬浮球
     */
    public static void removeFloatIcon() {
        FloatPresenter.getInstance().release();
    }
}
