/*
 * Shows the payment page in a WebView and watches its navigations for a result address. It turns
 * that address into one pay-listener call and then closes.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.listener.KFSDKPayListener;

/**
 * 支付页面，页面结束时打开 .../result?code=平台返回码 的地址
 */
public final class PayWebviewActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PayResultClient());
        setContentView(webView);
        // The "url" extra passes through HttpUtils.resolve, so the kfsdk.server property redirects
        // the payment page too.
        webView.loadUrl(HttpUtils.resolve(getIntent().getStringExtra("url")));
    }

    final class PayResultClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Any other address returns false and the WebView loads it itself; only a last path
            // segment of exactly "result" ends the payment.
            if (!"result".equals(uri.getLastPathSegment())) {
                return false;
            }
            // Read from the helper singleton at result time, so the listener registered most
            // recently gets the outcome.
            KFSDKPayListener payListener = KFSDKHelper.getInstance().mKFSDKPayListener;
            String code = uri.getQueryParameter("code");
            if (payListener != null) {
                if ("200".equals(code)) {
                    payListener.onSuccess();
                } else {
                    // "/result?code=501" gives onError("501"), and a missing code parameter gives
                    // "null".
                    payListener.onError(code + "");
                }
            }
            finish();
            return true;
        }
    }
}
