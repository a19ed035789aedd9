/*
 * Nine callbacks forward to the AndroidPlatform singleton, each after the framework's super call.
 * init receives this activity in onCreate, which runs before any other forwarded callback.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 游戏入口，把生命周期转给 AndroidPlatform，把登录和充值结果交给 Lua
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidPlatform.getInst().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidPlatform.getInst().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidPlatform.getInst().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidPlatform.getInst().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidPlatform.getInst().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidPlatform.getInst().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidPlatform.getInst().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from here reach the platform with their request codes
        // unchanged.
        AndroidPlatform.getInst().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs only when the existing activity is reused, for example with singleTop launch mode;
        // onCreate does not run then.
        AndroidPlatform.getInst().onNewIntent(intent);
    }

    public void onLoginFinish(String json) {
        // Calls the global Lua function onLoginFinish with the JSON string as its one argument, so
        // the name must match the Lua script.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onLoginFinish", json);
    }

    public void onRechargeFinish(String json) {
        // Uses the same bridge for the recharge result, calling the global function
        // onRechargeFinish.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onRechargeFinish", json);
    }
}
