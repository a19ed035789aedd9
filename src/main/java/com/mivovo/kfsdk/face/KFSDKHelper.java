/*
 * Acts as the process-wide entry point a game calls to initialize from manifest metadata, log in,
 * report a role, enter a zone, log out and pay. The public calls that reach the server check the
 * shared CommonUtils.counter flag, which is 1 after a successful onCreate. They then validate
 * their input or session, build a parameter map, sign it with CommonUtils.sign, and send it
 * through HttpUtils to a callback class that reads this helper's fields and listeners. Session
 * state lives in user and roleData, which resetSession recreates; pendingRoleData, payOrder and
 * temp_activity carry data to those callbacks. Calls depend on order: onCreate first, a login
 * before role reporting and the session-based pay, and switchPay before the order-based pay.
 */
package com.mivovo.kfsdk.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mivovo.kfsdk.bean.EnterBean;
import com.mivovo.kfsdk.bean.ExitBean;
import com.mivovo.kfsdk.bean.LoginCheckBean;
import com.mivovo.kfsdk.bean.RoleDataBean;
import com.mivovo.kfsdk.bean.SwitchBean;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.SdkVersion;
import com.mivovo.kfsdk.core.TeaTracker;
import com.mivovo.kfsdk.face.listener.KFDSKEnterGameListener;
import com.mivovo.kfsdk.face.listener.KFDSKLoginCheckListener;
import com.mivovo.kfsdk.face.listener.KFDSKLoginListener;
import com.mivovo.kfsdk.face.listener.KFDSKRoleDataListener;
import com.mivovo.kfsdk.face.listener.KFInitListener;
import com.mivovo.kfsdk.face.listener.KFSDKExitListener;
import com.mivovo.kfsdk.face.listener.KFSDKPayListener;
import com.mivovo.kfsdk.face.listener.KFSDKSwitchListener;
import com.mivovo.kfsdk.face.model.KFSDKPay;
import com.mivovo.kfsdk.face.model.KFSDKRoleData;
import com.mivovo.kfsdk.face.model.KFSDKUser;
import com.mivovo.kfsdk.face.view.LoginView;
import com.mivovo.kfsdk.face.view.PayWebviewActivity;
import com.mivovo.kfsdk.face.view.SplashView;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback classes in this package read the listener fields, temp_activity and the session fields
 * directly rather than through accessors.
 */
public final class KFSDKHelper {
    public KFDSKLoginListener mKFDSKLoginListener = null;
    public KFDSKLoginCheckListener mKFDSKLoginCheckListener = null;
    public KFDSKRoleDataListener mKFDSKRoleDataListener = null;
    public KFSDKExitListener mKFSDKExitListener = null;
    public KFSDKPayListener mKFSDKPayListener = null;
    public KFDSKEnterGameListener mKFDSKEnterGameListener = null;
    /**
     * appid, channellevel1 and channellevel2 start empty, are filled from manifest meta-data in
     * onCreate, and are sent with the signed requests.
     */
    public String appid = "";
    public String channellevel1 = "";
    public String channellevel2 = "";
    /**
     * Both ad values are read in onCreate only after the required keys pass, and feed the tracking
     * call made there.
     */
    public String mht_event_ad_name;
    public Integer mht_event_ad_id;

    /**
     * Sent unchanged as accountName in the session pay URL.
     */
    public String accoumtName = "";
    /**
     * Holds the last activity handed to onCreate, setRoleData, logout, switchPay or enterGame.
     * ExitCallback and RoleDataCallback show their toasts on it, and the calls that start those
     * requests assign it before sending.
     */
    public Activity temp_activity;
    protected final String TAG = KFSDKHelper.class.getSimpleName();

    /**
     * Null until resetSession runs, which onCreate does only after valid meta-data. The role,
     * logout and pay paths and getUserClone read it without a null check.
     */
    protected KFSDKUser user;
    /**
     * Holds the confirmed role. RoleDataCallback replaces it from pendingRoleData after a
     * successful report, enterGame overwrites its zone name, and logout requires that zone name to
     * be non-empty.
     */
    protected KFSDKRoleData roleData;
    /**
     * Holds the order accepted by switchPay. buildNoLoginPayUrl reads it, so the order-based pay
     * needs a prior switchPay.
     */
    protected KFSDKPay payOrder;
    /**
     * Starts false, and the order-based pay refuses to open its page while it stays false.
     */
    protected boolean payEnabled;
    /**
     * Holds the role from the last setRoleData call that passed field validation. It is kept even
     * when the session check then fails, and RoleDataCallback reads it once the server answers.
     */
    protected KFSDKRoleData pendingRoleData;
    /**
     * Created in onCreate on each initialization attempt and dismissed by setKFSDKSplashDisable.
     */
    protected SplashView splashView;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile KFSDKHelper instance;

    /**
     * The unlocked test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static KFSDKHelper getInstance() {
        if (instance == null) {
            synchronized (KFSDKHelper.class) {
                if (instance == null) {
                    instance = new KFSDKHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads appid and the channel levels from the application's manifest meta-data and marks the
     * SDK initialized by setting CommonUtils.counter to 1. Once counter is 1, repeated calls
     * return without touching the listener or the splash. Missing appid or channellevel1 reports
     * failure and leaves counter unchanged.
     */
    public final void onCreate(final Activity context, KFInitListener initListener) {
        this.temp_activity = context;
        if (CommonUtils.counter != 1) {
            splashView = new SplashView(context);
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                appid = info.metaData.getString("appid");
                channellevel1 = info.metaData.getString("channellevel1");
                channellevel2 = info.metaData.getString("channellevel2");
                // channellevel2 is optional; only appid and channellevel1 must be non-empty.
                if (appid == null || appid.equals("") || channellevel1 == null || channellevel1.equals("")){
                    if (initListener != null){
                        initListener.onResponse("failed", "初始化失败 缺少必要参数");
                    }
                } else {
                    mht_event_ad_id = info.metaData.getInt("mht_event_ad_id");
                    mht_event_ad_name = info.metaData.getString("mht_event_ad_name");
                    // Tracking goes out only when both ad values are present, with the id sent as
                    // its decimal text.
                    if (KFSDKHelper.getInstance().mht_event_ad_id != null && !"".equals(KFSDKHelper.getInstance().mht_event_ad_id) && KFSDKHelper.getInstance().mht_event_ad_name != null && !"".equals(KFSDKHelper.getInstance().mht_event_ad_name)){
                        TeaTracker.track(TeaTracker.Channel.TOUTIAO, context, KFSDKHelper.getInstance().channellevel1, KFSDKHelper.getInstance().mht_event_ad_name, String.valueOf(KFSDKHelper.getInstance().mht_event_ad_id));
                    }
                    // A fresh user and role are created before counter is set, so a listener told
                    // of success always finds a usable session.
                    resetSession();
                    CommonUtils.counter = 1;
                    if (initListener != null){
                        initListener.onResponse("success", "初始化成功");
                    }
                }
            } catch (Exception e) {
                // Any exception, for example info.metaData being null when the manifest carries no
                // meta-data, marks the SDK uninitialized.
                CommonUtils.counter = 0;
                if (initListener != null){
                    initListener.onResponse("failed", "初始化失败");
                }
            }
        }
    }

    /**
     * Drops any logged-in user and role by replacing both with new objects, carrying only the app
     * id into the new user. Called by onCreate and by ExitCallback after a successful logout.
     */
    final void resetSession() {
        user = new KFSDKUser();
        roleData = new KFSDKRoleData();
        user.setAppId(appid);
    }

    /**
     * When initialized, shows the login view and hands it the helper's own user object rather than
     * a copy.
     */
    public final void login(final Activity context, KFDSKLoginListener loginListener) {
        if (loginListener != null) {
            getInstance().setLoginListener(loginListener);
        }

        if (CommonUtils.counter == 0) {
            if (getInstance().mKFDSKLoginListener != null) {
                getInstance().mKFDSKLoginListener.onLoginFailed("未初始化");
            }
            return;
        }
        new LoginView(context, user);
    }

    /**
     * Keeps the previous listener when given null, then reports not-initialized to whichever
     * listener is current when counter is 0. The setters for role data, exit, pay and enter-game
     * listeners follow the same two steps.
     */
    public final void setLoginListener(KFDSKLoginListener loginListener) {
        if (loginListener != null) {
            this.mKFDSKLoginListener = loginListener;
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFDSKLoginListener != null) {
                getInstance().mKFDSKLoginListener.onLoginFailed("未初始化");
            }
        }
    }

    /**
     * Asks the server whether the session id in user is still valid; with no session id it fails
     * at once without a request. It does not check counter, so user must already exist.
     */
    private void checkLogin(final Activity context, final KFDSKLoginCheckListener loginCheckListener) {
        if (loginCheckListener != null) {
            getInstance().setLoginCheckListener(loginCheckListener);
        }
        if (user.getSsid() == null || "".equals(user.getSsid())) {
            if (mKFDSKLoginCheckListener != null) {
                mKFDSKLoginCheckListener.onResponse("failed", "未登录的错误码");
            }
            return;
        } else {
            final Map<String, Object> params = new HashMap<>();
            params.put("sid", user.getSsid());
            params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
            params.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
            params.put("appid", KFSDKHelper.getInstance().appid);
            // The signature is computed over the map before sign itself is added, so it covers
            // every other entry. An entry put after this line would not be signed.
            params.put("sign", CommonUtils.sign(params));
            final HttpUtils httpUtils = new HttpUtils();
            httpUtils.setUrl("http://api.platform.example:28080/platform-login/user-login/checkLogin.do")
                    .setParams(params)
                    .setResponseClass(LoginCheckBean.class)
                    .execute(new LoginCheckCallback(this, context));
        }
    }

    /**
     * Unlike the other listener setters, this one never checks counter.
     */
    public final void setLoginCheckListener(KFDSKLoginCheckListener loginCheckListener) {
        if (loginCheckListener != null) {
            this.mKFDSKLoginCheckListener = loginCheckListener;
        }
    }

    /**
     * Reports the player's role for the logged-in user. Checks run in order: initialized, all five
     * role fields non-null, then a session id and a user id. A request is sent only after all of
     * them pass, and RoleDataCallback commits the role into roleData on a 200 reply.
     */
    public final void setRoleData(final Activity context, KFSDKRoleData data, final KFDSKRoleDataListener dataListener) {
        if (dataListener != null) {
            getInstance().setRoleDataListener(dataListener);
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFDSKRoleDataListener != null) {
                getInstance().mKFDSKRoleDataListener.onResponse("failed", "未初始化");
            }
        } else {
            if (data == null || data.getRoleId() == null ||
                    data.getRoleLevel() == null || data.getRoleName() == null ||
                    data.getZoneId() == null || data.getZoneName() == null) {
                if (mKFDSKRoleDataListener != null) {
                    mKFDSKRoleDataListener.onResponse("failed", "角色参数不正确的错误码");
                }
                return;
            }
            // Stored before the session check, so it is replaced even when the call then fails for
            // lack of a login.
            pendingRoleData = data;
            if (this.user.getSsid() == null || "".equals(this.user.getSsid()) || this.user.getUserId() == null) {
                if (mKFDSKRoleDataListener != null) {
                    mKFDSKRoleDataListener.onResponse("failed", "未登录的错误码");
                }
                return;
            } else {
                // Set here because RoleDataCallback shows its toast on temp_activity.
                this.temp_activity = context;
                final Map<String, Object> params = new HashMap<>();
                params.put("userid", user.getUserId());
                params.put("roleid", pendingRoleData.getRoleId());
                params.put("rolename", pendingRoleData.getRoleName());
                params.put("rolelevel", pendingRoleData.getRoleLevel());
                params.put("zoneid", pendingRoleData.getZoneId());
                params.put("zonename", pendingRoleData.getZoneName());
                params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
                params.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
                params.put("appid", KFSDKHelper.getInstance().appid);
                params.put("sign", CommonUtils.sign(params));

                HttpUtils httpUtils = new HttpUtils();
                httpUtils.setUrl("http://api.platform.example:28080/platform-controller/user-center/user/roleData.do")
                        .setParams(params)
                        .setResponseClass(RoleDataBean.class)
                        .execute(new RoleDataCallback(this));
            }
        }
    }

    public final void setRoleDataListener(KFDSKRoleDataListener dataListener) {
        if (dataListener != null) {
            this.mKFDSKRoleDataListener = dataListener;
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFDSKRoleDataListener != null) {
                getInstance().mKFDSKRoleDataListener.onResponse("failed", "未初始化");
            }
        }
    }

    /**
     * Sends a logout for the current user and zone, and ExitCallback resets the session on a 200
     * reply. The request needs roleData with a zone name other than the empty string, which a
     * committed role report or enterGame supplies.
     */
    public final void logout(final Activity context, final KFSDKExitListener exitListener) {
        // Assigned before any check, so ExitCallback's toast appears on this activity.
        this.temp_activity = context;
        if (exitListener != null) {
            getInstance().setKFSDKExitListener(exitListener);
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFSDKExitListener != null) {
                getInstance().mKFSDKExitListener.exit(false);
            }
        } else {
            if (roleData == null || "".equals(roleData.getZoneName())) {
                if (mKFSDKExitListener != null) {
                    mKFSDKExitListener.exit(false);
                }
                return;
            } else {
                final Map<String, Object> params = new HashMap<>();
                params.put("userid", user.getUserId());
                params.put("zonename", roleData.getZoneName());
                params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
                params.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
                params.put("appid", KFSDKHelper.getInstance().appid);
                params.put("sign", CommonUtils.sign(params));
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.setUrl("http://api.platform.example:28080/platform-login/user-login/logout.do")
                        .setParams(params)
                        .setResponseClass(ExitBean.class)
                        .execute(new ExitCallback(this));
            }
        }
    }


    public final void setKFSDKExitListener(KFSDKExitListener exitListener) {
        if (exitListener != null) {
            this.mKFSDKExitListener = exitListener;
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFSDKExitListener != null) {
                getInstance().mKFSDKExitListener.exit(false);
            }
        }
    }

    /**
     * Builds a signed URL from user and the order arguments and opens it in PayWebviewActivity; no
     * request is sent from here. url becomes the notify address, or an empty string when null.
     * Without both a session id and a user id, only the pay listener hears an error.
     */
    public final void pay(Activity context, final String url, String serverName, String orderName,
                          String orderDetail, String currencyType, String orderAmt, String consumerId,
                          String consumerName, String mhtCurrency, KFSDKPayListener payListener) {
        if (payListener != null) {
            getInstance().setKFSDKPayListener(payListener);
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFSDKPayListener != null) {
                getInstance().mKFSDKPayListener.onError("未初始化");
            }
        } else {
            // Opens the pay page only when logged in
            if (getInstance().user.getSsid() != null && !"".equals(getInstance().user.getSsid())
                    && getInstance().user.getUserId() != null && !"".equals(getInstance().user.getUserId())) {
                Intent intent = new Intent(context, PayWebviewActivity.class);
                // The URL takes its app id and channel levels from the user object, not from the
                // helper's fields.
                intent.putExtra("url", buildPayUrl(url, serverName, orderName, orderDetail, currencyType, orderAmt, consumerId, consumerName, mhtCurrency, context));
                context.startActivity(intent);
            } else if (getInstance().mKFSDKPayListener != null) {
                getInstance().mKFSDKPayListener.onError("用户未登录的错误码");
            }
        }
    }

    /**
     * Opens the no-login pay page for the order that switchPay stored. It requires initialization
     * and payEnabled, but no user session.
     */
    public final void pay(Activity context, KFSDKPayListener payListener) {
        if (payListener != null) {
            getInstance().setKFSDKPayListener(payListener);
        }

        if (CommonUtils.counter == 0) {
            if (getInstance().mKFSDKPayListener != null) {
                getInstance().mKFSDKPayListener.onError("未初始化");
            }
            return;
        }

        if (!payEnabled) {
            if (getInstance().mKFSDKPayListener != null) {
                getInstance().mKFSDKPayListener.onError("不允许示例平台支付");
            }
            return;
        }

        Intent intent = new Intent(context, PayWebviewActivity.class);
        intent.putExtra("url", buildNoLoginPayUrl());
        context.startActivity(intent);
    }

    /**
     * Validates an order, stores it and posts it to the switch endpoint, with
     * SwitchResponseHandler taking the reply and the listener. The listener is passed along rather
     * than stored in a field, so a null listener only silences errors. A non-null result from
     * sdkPay.valid() is treated as the error message.
     */
    public final void switchPay(Activity context, KFSDKPay sdkPay, KFSDKSwitchListener switchListener) {
        this.temp_activity = context;
        if (CommonUtils.counter == 0) {
            if (switchListener != null) {
                switchListener.onError("未初始化");
            }
            return;
        }
        if (sdkPay == null) {
            if (switchListener != null) {
                switchListener.onError("pay对象为空");
            }
            return;
        }

        final String errMsg = sdkPay.valid();
        if (errMsg != null) {
            if (switchListener != null) {
                switchListener.onError(errMsg);
            }
            return;
        }

        // buildNoLoginPayUrl later reads this same order, so it is kept even though the request is
        // still pending.
        this.payOrder = sdkPay;

        final Map<String, Object> params = new HashMap<>();
        params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
        params.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
        params.put("appid", KFSDKHelper.getInstance().appid);
        params.put("userid", payOrder.getUserId());
        params.put("zoneName", payOrder.getServerName());
        params.put("zoneId", payOrder.getServerId());
        params.put("mhtOrderName", payOrder.getMhtOrderName());
        params.put("mhtOrderDetail", payOrder.getMhtOrderDetail());
        params.put("mhtCurrencyType", payOrder.getMhtCurrencyType());
        params.put("mhtOrderAmt", payOrder.getMhtOrderAmt());
        params.put("consumerId", payOrder.getConsumerId());
        params.put("consumerName", payOrder.getConsumerName());
        params.put("userName", payOrder.getNickName());
        params.put("mhtCurrency", payOrder.getMhtCurrency());
        params.put("notifyUrl", payOrder.getNotify());
        params.put("level", payOrder.getLevel());
        params.put("sign", CommonUtils.sign(params));

        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.setUrl("http://api.platform.example:28080/external-pay/switch.do")
                .setParams(params)
                .setResponseClass(SwitchBean.class)
                .execute(new SwitchResponseHandler(this, switchListener));
    }

    /**
     * Does nothing when onCreate never created a splash.
     */
    public final void setKFSDKSplashDisable() {
        if (splashView!=null){
            splashView.dismiss();
        }
    }

    public final void setKFSDKPayListener(KFSDKPayListener payListener) {
        if (payListener != null) {
            this.mKFSDKPayListener = payListener;
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFSDKPayListener != null) {
                getInstance().mKFSDKPayListener.onError("未初始化");
            }
        }
    }

    /**
     * Records the chosen zone in roleData and sends the user id and zone to the server, with
     * EnterGameResponseHandler taking the reply. Login is judged only by user being non-null and
     * its user id not being the empty string.
     */
    public final void enterGame(Activity context, String zoneName, KFDSKEnterGameListener enterGameListener) {
        if (enterGameListener != null) {
            getInstance().setKFSDKEnterGameListener(enterGameListener);
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFDSKEnterGameListener != null) {
                getInstance().mKFDSKEnterGameListener.onResponse("failed", "未初始化");
            }
        } else {
            if (user == null || "".equals(user.getUserId())) {
                if (mKFDSKEnterGameListener != null) {
                    mKFDSKEnterGameListener.onResponse("failed", "未登录的错误码");
                }
                return;
            } else {
                this.temp_activity = context;
                if (roleData != null){
                    // This zone name is the one logout later sends.
                    this.roleData.setZoneName(zoneName);
                }

                final Map<String, Object> params = new HashMap<>();
                params.put("userid", user.getUserId());
                params.put("zonename", roleData.getZoneName());
                params.put("channellevel1", getInstance().channellevel1);
                params.put("appid", getInstance().appid);
                params.put("sign", CommonUtils.sign(params));
                final HttpUtils httpUtils = new HttpUtils();
                httpUtils.setUrl("http://api.platform.example:28080/platform-login/user-login/checkLogin.do")
                        .setParams(params)
                        .setResponseClass(EnterBean.class)
                        .execute(new EnterGameResponseHandler(this));
            }

        }
    }

    public final void setKFSDKEnterGameListener(KFDSKEnterGameListener enterGameListener) {
        if (enterGameListener != null) {
            this.mKFDSKEnterGameListener = enterGameListener;
        }
        if (CommonUtils.counter == 0) {
            if (getInstance().mKFDSKEnterGameListener != null) {
                getInstance().mKFDSKEnterGameListener.onResponse("failed", "未初始化");
            }
        }
    }

    /**
     * Returns a separate KFSDKUser built from the five session values, so changing it does not
     * alter the helper's user. user must exist, which needs a successful onCreate.
     */
    public final KFSDKUser getUserClone(){
        return new KFSDKUser(user.getAppId(), user.getChannellevel1(), user.getChannellevel2(), user.getUserId(), user.getSsid());
    }

    /**
     * Signs the order values, the user's ids, accoumtName, the SDK version and device info, then
     * appends them as a query to the pay page address. Null arguments other than url become the
     * text null through String.valueOf.
     */
    private String buildPayUrl(String url, String serverName, String orderName,
                               String orderDetail, String currencyType, String orderAmt,
                               String consumerId, String consumerName, String mhtCurrency, Activity context) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", user.getUserId());
        params.put("appid", user.getAppId());
        params.put("channellevel1", user.getChannellevel1());
        params.put("channellevel2", user.getChannellevel2());
        params.put("mhtOrderName", orderName);
        params.put("mhtOrderDetail", orderDetail);
        params.put("mhtCurrencyType", currencyType);
        params.put("mhtOrderAmt", orderAmt);
        params.put("consumerId", consumerId);
        params.put("consumerName", consumerName);
        params.put("zonename", serverName);
        params.put("mhtCurrency", mhtCurrency);
        params.put("notifyUrl", url == null ? "" : url);
        params.put("accountName", accoumtName);
        params.put("version", SdkVersion.CURRENT_VERSION);

        // Device info is added before signing, so the signature covers it too.
        CommonUtils.addDeviceInfo(context, params);
        params.put("sign", CommonUtils.sign(params));

        StringBuffer urlBuilder = new StringBuffer();
        // Keys come out in HashMap order, not insertion order, and each value is percent-encoded.
        // For example, a=1 and b=x y give "&a=1&b=x%20y", and deleting the first character leaves
        // "a=1&b=x%20y".
        for (String key : params.keySet()) {
            urlBuilder.append("&").append(key).append("=").append(Uri.encode(String.valueOf(params.get(key))));
        }
        urlBuilder.deleteCharAt(0);

        return "http://api.platform.example:28080/platform-web/pay?" + urlBuilder.toString();
    }

    /**
     * Uses the same encoding as buildPayUrl, but takes its values from payOrder and the helper's
     * fields and adds no device info or account name. payOrder must have been set by switchPay, or
     * reading it throws NullPointerException.
     */
    private String buildNoLoginPayUrl() {
        Map<String, Object> params = new HashMap<>();
        params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
        params.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
        params.put("appid", KFSDKHelper.getInstance().appid);
        params.put("userid", payOrder.getUserId());
        params.put("zoneName", payOrder.getServerName());
        params.put("zoneId", payOrder.getServerId());
        params.put("mhtOrderName", payOrder.getMhtOrderName());
        params.put("mhtOrderDetail", payOrder.getMhtOrderDetail());
        params.put("mhtCurrencyType", payOrder.getMhtCurrencyType());
        params.put("mhtOrderAmt", payOrder.getMhtOrderAmt());
        params.put("consumerId", payOrder.getConsumerId());
        params.put("consumerName", payOrder.getConsumerName());
        params.put("mhtCurrency", payOrder.getMhtCurrency());
        params.put("notifyUrl", payOrder.getNotify());
        params.put("userName", payOrder.getNickName());
        params.put("version", SdkVersion.CURRENT_VERSION);
        params.put("sign", CommonUtils.sign(params));

        StringBuffer urlBuilder = new StringBuffer();
        for (String key : params.keySet()) {
            urlBuilder.append("&").append(key).append("=").append(Uri.encode(String.valueOf(params.get(key))));
        }
        urlBuilder.deleteCharAt(0);

        return "http://api.platform.example:28080/platform-web/noLoginPay?" + urlBuilder.toString();
    }

    /**
     * Forwards the host activity's resume and pause to TeaAgent.
     */
    public final void onResume(Context context) {
        TeaAgent.onResume(context);
    }

    public final void onPause(Context context) {
        TeaAgent.onPause(context);
    }

}
