/*
 * HttpUtils.execute posts exactly one of these two methods for each request.
 */
package com.mivovo.kfsdk.callback;

/**
 * 网络请求回调，HttpUtils 在主线程调用
 */
public abstract class GenericCallback {
    public abstract void onSucceed(Object object);

    public abstract void onFailed(Throwable throwable);
}
