/*
 * Shows a draggable floating icon in a window added through the activity's WindowManager. The
 * constructor builds the layout parameters and view, installs FloatTouchListener and
 * FloatClickListener, and starts AutoHideTimer. All of these read and write this object's
 * package-private fields. The window manager, status bar height and hide timer are static, so a
 * second instance replaces the values that the first instance's listeners use. release() cancels
 * the timer and removes the view.
 */
package com.mivovo.kfsdk.face.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.core.SdkVersion;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

public final class FloatingIcon extends BaseView implements ActionCallback {
    /**
     * Static so the listeners and AutoHideTimer can reach it without an instance.
     */
    static WindowManager floatWindowManager;
    WindowManager.LayoutParams floatLayoutParams;
    View floatView;
    ImageView iconView;
    int screenWidth;
    /**
     * Subtracted from raw touch y to get window coordinates; 0 when the activity is full-screen.
     */
    static int statusBarHeight;
    /**
     * One timer for all instances; startHideTimer replaces it.
     */
    static CountDownTimer hideTimer;
    /**
     * Kept so FloatClickListener can reattach it after AutoHideTimer clears the touch listener.
     */
    View.OnTouchListener touchListener;

    int leftState = 0; //悬浮球处于左边
    int rightState = 1; //悬浮球处于右边
    /**
     * AutoHideTimer slides the icon left only when this equals leftState, and right otherwise.
     */
    int edgeState = rightState; //初始时候悬浮球处于右边

    /**
     * Half the icon size in pixels, set once iconSize has been converted from dp.
     */
    int slideOffset; //悬浮球滑入滑出偏移量
    float rawX; //x坐标
    float rawY; //y坐标
    /**
     * Screen position at press, compared with rawX and rawY on release to detect a tap.
     */
    float downRawX;
    float downRawY;
    /**
     * Finger position inside the icon at press, subtracted during moves so the icon does not jump
     * under the finger.
     */
    float touchOffsetX;
    float touchOffsetY;

    /**
     * Starts in dp; initFloatView overwrites it with pixels, so converting it again would scale it
     * twice.
     */
    private int iconSize = 50; //dp

    //悬浮球隐藏的自动倒计时器
    private void startHideTimer() {
        // Must run after iconSize holds pixels: if dpToPx gives 100 px, the offset is 50 px.
        slideOffset = FloatingIcon.this.iconSize / 2;
        hideTimer = new AutoHideTimer(this);
        hideTimer.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        //悬浮球滑动监听
        touchListener = new FloatTouchListener(this);
        iconView.setOnTouchListener(touchListener);

        //点击恢复悬浮球
        iconView.setOnClickListener(new FloatClickListener(this));
    }

    /**
     * Same steps as FloatTouchListener's press branch, applied to this object's fields.
     */
    private void onTouchDown(MotionEvent motionEvent) {
        touchOffsetX = motionEvent.getX();
        touchOffsetY = motionEvent.getY();
        downRawX = motionEvent.getRawX();
        downRawY = motionEvent.getRawY() - statusBarHeight;
        rawX = motionEvent.getRawX();
        rawY = motionEvent.getRawY() - statusBarHeight;
        iconView.setBackgroundResource(ResourceUtil.getResourceId(FloatingIcon.this.activity, "mipmap", "float_btn_show_icon"));
        //暂停倒计时
        hideTimer.cancel();
    }

    private void onTouchMove(MotionEvent motionEvent) {
        rawX = motionEvent.getRawX();
        rawY = motionEvent.getRawY() - statusBarHeight;
        floatLayoutParams.x = (int) (rawX - touchOffsetX);
        floatLayoutParams.y = (int) (rawY - touchOffsetY);
        updateLayout();
    }

    /**
     * Same snapping and tap check as FloatTouchListener's release branch.
     */
    private void onTouchUp() {
        //当抬手时，背景重置为默认状态（自动隐藏状态）
        if (rawX < screenWidth / 2) {//悬浮球部分在屏幕左侧
            floatLayoutParams.x = 0;
            edgeState = leftState;
        } else {
            floatLayoutParams.x = screenWidth + 100;
            edgeState = rightState;
        }
        //设置背景为隐藏状态
        iconView.setBackgroundResource(ResourceUtil.getResourceId(FloatingIcon.this.activity, "mipmap", "float_btn_hide_icon"));
        hideTimer.start();
        updateLayout();

        if (rawX == downRawX && rawY == downRawY) {
            Intent intent = new Intent(FloatingIcon.this.activity, WebviewActivity.class);
            intent.putExtra("startFlag", 1);
            KFSDKUser user = KFSDKHelper.getInstance().getUserClone();
            intent.putExtra("userObject", user);
            FloatingIcon.this.activity.startActivity(intent);
        }
    }

    //更新悬浮球界面位置
    final void updateLayout() {
        // Valid only after addView has attached floatView; the listeners call it on every move and
        // release.
        floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
    }

    private void initFloatView() {
        floatWindowManager = this.activity.getWindowManager();
        // Display width and height in pixels set the snap threshold and the starting position.
        screenWidth = floatWindowManager.getDefaultDisplay().getWidth();
        int height = floatWindowManager.getDefaultDisplay().getHeight();

        floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the activity underneath.
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starting at the screen width places the icon on the right, matching the initial
        // rightState.
        floatLayoutParams.x = screenWidth;
        // JDZH mode starts a third of the way down, any other mode halfway: on a 1920 px tall
        // display, 640 or 960.
        floatLayoutParams.y = SdkVersion.DEFAULT_MODE == SdkVersion.Mode.JDZH ? height / 3 : height / 2;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Converted before startHideTimer so that slideOffset comes out in pixels.
        iconSize = CommonUtils.dpToPx(this.activity, iconSize);
        floatView = LayoutInflater.from(this.activity).inflate(ResourceUtil.getResourceId(this.activity, "layout", "xygame_float_layout"), null);
        iconView = (ImageView) floatView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "xygame_float_iv"));
        // A full-screen window has no status bar above it, so no offset is applied to touch y.
        if ((this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = CommonUtils.getStatusBarHeight(this.activity);
        }

        // The view is added before listeners or the timer can call updateViewLayout on it.
        floatWindowManager.addView(floatView, floatLayoutParams);

        touchListener = new FloatTouchListener(this);
        iconView.setOnTouchListener(touchListener);

        //点击恢复悬浮球
        iconView.setOnClickListener(new FloatClickListener(this));

        // Started last, once the view and listeners exist, since onFinish animates iconView and
        // updates the layout.
        startHideTimer();
    }

    /**
     * 初始化layoutparams
     */
    private void initLayoutParams() {
        floatWindowManager = this.activity.getWindowManager();
        screenWidth = floatWindowManager.getDefaultDisplay().getWidth();
        int height = floatWindowManager.getDefaultDisplay().getHeight();

        floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatLayoutParams.x = screenWidth;
        floatLayoutParams.y = SdkVersion.DEFAULT_MODE == SdkVersion.Mode.JDZH ? height / 3 : height / 2;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 添加悬浮球视图
     */
    private void addFloatView() {
        iconSize = CommonUtils.dpToPx(this.activity, iconSize);
        floatView = LayoutInflater.from(this.activity).inflate(ResourceUtil.getResourceId(this.activity, "layout", "xygame_float_layout"), null);
        iconView = (ImageView) floatView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "xygame_float_iv"));
        //获取状态栏高度
        if ((this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = CommonUtils.getStatusBarHeight(this.activity);
        }
        floatWindowManager.addView(floatView, floatLayoutParams);
    }

    public FloatingIcon(Activity activity){
        super(activity);
        initFloatView();
    }

    //释放资源
    public final void removeFloatView(){
        // Cancelling first prevents a pending onFinish from updating a removed view; failures,
        // such as removing a view that is not attached, are caught and printed.
        try {
            hideTimer.cancel();
            floatWindowManager.removeViewImmediate(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void release() {
        removeFloatView();
    }
}
