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
    static WindowManager windowManager3;
    Activity activity3;
    WindowManager.LayoutParams layoutParams3;
    View floatView;
    ImageView iconView;
    int screenWidth;
    static int statusBarHeight;
    static CountDownTimer hideTimer;
    View.OnTouchListener touchListener;

    int leftState = 0; //悬浮球处于左边
    int rightState = 1; //悬浮球处于右边
    int edgeState = rightState; //初始时候悬浮球处于右边

    int slideOffset; //悬浮球滑入滑出偏移量
    float rawX; //x坐标
    float rawY; //y坐标
    float downRawX;
    float downRawY;
    float touchOffsetX;
    float touchOffsetY;

    private int iconSize = 50; //dp

    //悬浮球隐藏的自动倒计时器
    private void startHideTimer() {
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

    private void onTouchDown(MotionEvent motionEvent) {
        touchOffsetX = motionEvent.getX();
        touchOffsetY = motionEvent.getY();
        downRawX = motionEvent.getRawX();
        downRawY = motionEvent.getRawY() - statusBarHeight;
        rawX = motionEvent.getRawX();
        rawY = motionEvent.getRawY() - statusBarHeight;
        iconView.setBackgroundResource(ResourceUtil.getResourceId(FloatingIcon.this.activity3, "mipmap", "float_btn_show_icon"));
        //暂停倒计时
        hideTimer.cancel();
    }

    private void onTouchMove(MotionEvent motionEvent) {
        rawX = motionEvent.getRawX();
        rawY = motionEvent.getRawY() - statusBarHeight;
        layoutParams3.x = (int) (rawX - touchOffsetX);
        layoutParams3.y = (int) (rawY - touchOffsetY);
        updateLayout();
    }

    private void onTouchUp() {
        //当抬手时，背景重置为默认状态（自动隐藏状态）
        if (rawX < screenWidth / 2) {//悬浮球部分在屏幕左侧
            layoutParams3.x = 0;
            edgeState = leftState;
        } else {
            layoutParams3.x = screenWidth + 100;
            edgeState = rightState;
        }
        //设置背景为隐藏状态
        iconView.setBackgroundResource(ResourceUtil.getResourceId(FloatingIcon.this.activity3, "mipmap", "float_btn_hide_icon"));
        hideTimer.start();
        updateLayout();

        if (rawX == downRawX && rawY == downRawY) {
            Intent intent = new Intent(FloatingIcon.this.activity3, WebviewActivity.class);
            intent.putExtra("startFlag", 1);
            KFSDKUser user = KFSDKHelper.getInstance().getUserClone();
            intent.putExtra("userObject", user);
            FloatingIcon.this.activity3.startActivity(intent);
        }
    }

    //更新悬浮球界面位置
    final void updateLayout() {
        windowManager3.updateViewLayout(floatView, layoutParams3);
    }

    private void initFloatView() {
        windowManager3 = this.activity3.getWindowManager();
        screenWidth = windowManager3.getDefaultDisplay().getWidth();
        int height = windowManager3.getDefaultDisplay().getHeight();

        layoutParams3 = new WindowManager.LayoutParams();
        layoutParams3.format = PixelFormat.RGBA_8888;
        layoutParams3.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams3.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams3.x = screenWidth;
        layoutParams3.y = SdkVersion.DEFAULT_MODE == SdkVersion.Mode.JDZH ? height / 3 : height / 2;
        layoutParams3.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams3.height = WindowManager.LayoutParams.WRAP_CONTENT;

        iconSize = CommonUtils.dpToPx(this.activity3, iconSize);
        floatView = LayoutInflater.from(this.activity3).inflate(ResourceUtil.getResourceId(this.activity3, "layout", "xygame_float_layout"), null);
        iconView = (ImageView) floatView.findViewById(ResourceUtil.getResourceId(this.activity3, "id", "xygame_float_iv"));
        if ((this.activity3.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = CommonUtils.getStatusBarHeight(this.activity3);
        }

        windowManager3.addView(floatView, layoutParams3);

        touchListener = new FloatTouchListener(this);
        iconView.setOnTouchListener(touchListener);

        //点击恢复悬浮球
        iconView.setOnClickListener(new FloatClickListener(this));

        startHideTimer();
    }

    /**
     * 初始化layoutparams
     */
    private void initLayoutParams() {
        windowManager3 = this.activity3.getWindowManager();
        screenWidth = windowManager3.getDefaultDisplay().getWidth();
        int height = windowManager3.getDefaultDisplay().getHeight();

        layoutParams3 = new WindowManager.LayoutParams();
        layoutParams3.format = PixelFormat.RGBA_8888;
        layoutParams3.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams3.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams3.x = screenWidth;
        layoutParams3.y = SdkVersion.DEFAULT_MODE == SdkVersion.Mode.JDZH ? height / 3 : height / 2;
        layoutParams3.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams3.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 添加悬浮球视图
     */
    private void addFloatView() {
        iconSize = CommonUtils.dpToPx(this.activity3, iconSize);
        floatView = LayoutInflater.from(this.activity3).inflate(ResourceUtil.getResourceId(this.activity3, "layout", "xygame_float_layout"), null);
        iconView = (ImageView) floatView.findViewById(ResourceUtil.getResourceId(this.activity3, "id", "xygame_float_iv"));
        //获取状态栏高度
        if ((this.activity3.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = CommonUtils.getStatusBarHeight(this.activity3);
        }
        windowManager3.addView(floatView, layoutParams3);
    }

    public FloatingIcon(Activity activity){
        super(activity);
        this.activity3 = activity;
        initFloatView();
    }

    //释放资源
    public final void initDialog(){
        try {
            hideTimer.cancel();
            windowManager3.removeViewImmediate(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void resetDialog() {
        initDialog();
    }
}
