/*
 * Builds the signed user-centre address for the user in the "userObject" extra and shows it in a
 * WebView with JavaScript enabled.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.SdkVersion;
import com.mivovo.kfsdk.face.model.KFSDKUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心页面
 */
public final class WebviewActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Without the extra, buildUserCenterUrl throws NullPointerException inside onCreate.
        webView.loadUrl(buildUserCenterUrl((KFSDKUser) getIntent().getSerializableExtra("userObject")));
    }

    private String buildUserCenterUrl(KFSDKUser user) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", user.getUserId());
        params.put("sid", user.getSsid());
        params.put("appid", user.getAppId());
        params.put("channellevel1", user.getChannellevel1());
        params.put("channellevel2", user.getChannellevel2());
        params.put("version", SdkVersion.CURRENT_VERSION);
        // The signature is computed over the six fields before it is added, so it never covers
        // itself; CommonUtils.sign sorts the keys, so HashMap order does not change it.
        params.put("sign", CommonUtils.sign(params));

        StringBuffer urlBuilder = new StringBuffer();
        // Query order is HashMap order; only values are encoded, and Uri.encode writes a space as
        // %20.
        for (String key : params.keySet()) {
            urlBuilder.append("&").append(key).append("=").append(Uri.encode(String.valueOf(params.get(key))));
        }
        // Drops the leading "&"; the map always holds seven entries here, so the buffer is never
        // empty.
        urlBuilder.deleteCharAt(0);

        return HttpUtils.resolve("http://api.platform.example:28080/platform-web/userCenter?" + urlBuilder.toString());
    }
}
