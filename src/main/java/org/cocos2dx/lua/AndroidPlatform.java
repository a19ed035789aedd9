/*
 * Connects game code to the KFSDKHelper login and payment SDK and to the TyrantdbGameTracker
 * analytics tracker. One lazily created instance keeps the AppActivity passed to init, which the
 * SDK calls, tracker calls and result callbacks use, so init must run before the other methods.
 * Requests arrive as JSON strings that are parsed and forwarded field by field. Login and payment
 * results go back as JSON strings through the activity's onLoginFinish and onRechargeFinish.
 * Lifecycle hooks pass resume and stop on to both libraries.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.listener.KFDSKLoginListener;
import com.mivovo.kfsdk.face.listener.KFDSKRoleDataListener;
import com.mivovo.kfsdk.face.listener.KFInitListener;
import com.mivovo.kfsdk.face.listener.KFSDKPayListener;
import com.mivovo.kfsdk.face.model.KFSDKRoleData;
import com.mivovo.kfsdk.face.model.KFSDKUser;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import org.json.JSONException;
import org.json.JSONObject;


public class AndroidPlatform 
{
	public static final String LOG_TAG = "AndroidPlatform";
	
    /**
     * Stays null until init runs; every method that uses it depends on init having been called
     * first.
     */
    private AppActivity mainActivity;
    
    public static AndroidPlatform _inst = null;
    
    /**
     * Creates the shared instance on first use; later calls return that same object.
     */
    public static AndroidPlatform getInst() { 
    	if (_inst == null)
		{
			_inst = new AndroidPlatform();
		}
    	
    	return _inst;
    }

    /**
     * Sets up the tracker before registering with the SDK; both receive the activity stored here.
     */
    public void init(AppActivity _mainActivity) {
    	
    	mainActivity = _mainActivity;
    	
		TyrantdbGameTracker.init(mainActivity, "YOUR_TYRANTDB_APP_ID", "MHT", null, false);
	
		KFSDKHelper.getInstance().onCreate(mainActivity, new KFInitListener() {

			@Override
			public void onResponse(String tag, String code) {
				
			}
		});

		
		
    }


    public void onStart() {
    	
    	
    }


    public void onRestart() {
    	
    }

    public void onResume() {
    	TyrantdbGameTracker.onResume(mainActivity);
    	KFSDKHelper.getInstance().onResume(mainActivity);
    }

    public void onPause() {
    	
    }

    /**
     * The stop hook is forwarded to the SDK as onPause, which pairs with the onResume call above.
     */
    public void onStop() {
		TyrantdbGameTracker.onStop(mainActivity);
		KFSDKHelper.getInstance().onPause(mainActivity);
    }

    public void onDestroy() {

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    }
    

	public void onNewIntent(Intent intent) {
	
	    
	}



	/**
	 * The JSON must hold all six keys, or getString throws and the exception handler below skips
	 * every report. openID is used as the role id.
	 */
	public void postEnterGameLogBySDK(String jsonStr) {
		
		Log.w(LOG_TAG, "===========================xxxxx  postEnterGameLogBySDK  " + jsonStr);

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
		
			String roleId = jsonObj.getString("openID");
			final String roleLv = jsonObj.getString("gameRoleLevel");
			final String roleName = jsonObj.getString("gameRoleName");
			final String serverName = jsonObj.getString("serverName");
			final String serverId = jsonObj.getString("serverID");
			final String stype = jsonObj.getString("stype");

			Log.w(LOG_TAG, "===========================xxxxx  roleId  " + roleId);
			Log.w(LOG_TAG, "===========================xxxxx  roleLv  " + roleLv);
			Log.w(LOG_TAG, "===========================xxxxx  roleName  " + roleName);
			Log.w(LOG_TAG, "===========================xxxxx  serverName  " + serverName);
			Log.w(LOG_TAG, "===========================xxxxx  serverId  " + serverId);
			Log.w(LOG_TAG, "===========================xxxxx  stype  " + stype.equals("login"));

			// A "login" entry sets the full tracker profile and reports role data to the SDK. A
			// "level" entry only updates the level. Any other stype value is parsed and then
			// ignored.
			if ( stype.equals("login") ){
				Log.w(LOG_TAG, "===========================xxxxx 1:");
				TyrantdbGameTracker.setUser(roleId, TyrantdbGameTracker.TGTUserType.TGTTypeRegistered, TyrantdbGameTracker.TGTUserSex.TGTSexMale, 0, roleName);
				// gameRoleLevel must be a decimal integer string, such as "12", for parseInt. The
				// SDK receives the same value as a string.
				TyrantdbGameTracker.setLevel(Integer.parseInt(roleLv));
				TyrantdbGameTracker.setServer(serverId);
				Log.w(LOG_TAG, "===========================xxxxx 2:");


				final KFSDKRoleData krd = new KFSDKRoleData();
				krd.setRoleId(roleId);
				krd.setRoleLevel(roleLv);
				krd.setRoleName(roleName);
				krd.setZoneName(serverName);
				krd.setZoneId(serverId);



				// 在UI线程中上报角色数据
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						KFSDKHelper.getInstance().setRoleData(mainActivity, krd, new KFDSKRoleDataListener() {
							@Override
							public void onResponse(String tag, String code) {
								Log.w(LOG_TAG, "===========================xxxxx  setRoleData  onResponse:" + tag);
							}
						});
					}
				});


			}else if ( stype.equals("level") ){
				TyrantdbGameTracker.setLevel(Integer.parseInt(roleLv));
			}
			

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}

	
	public void login(String jsonStr)
	{
		Log.w(LOG_TAG, "===========================xxxxx  login  " + jsonStr);

		// The listener is registered before login starts, so the result of this login attempt
		// reaches it.
		KFSDKHelper.getInstance().setLoginListener(new KFDSKLoginListener() {
			@Override
			public void onLoginSuccess(KFSDKUser user) {
				
				Log.w(LOG_TAG, "======xxxx  user  getSsid" + (user.getSsid() == null ? "null" : "***")); //登录session
				Log.w(LOG_TAG, "======xxxx  user  getUserId" + user.getUserId());
				Log.w(LOG_TAG, "======xxxx  user  getAppId" + user.getAppId());
				Log.w(LOG_TAG, "======xxxx  user  getChannellevel1" + user.getChannellevel1()); //渠道1
				Log.w(LOG_TAG, "======xxxx  user  getChannellevel2" + user.getChannellevel2()); //渠道2

				// For example, sid "s1", uid "7", and channels "a" and "b" give
				// "sid=s1&uid=7&channellevel1=a&channellevel2=b", which is sent with code 0 and
				// the uid.
				String loginStr = "sid=" + user.getSsid() + "&uid=" + user.getUserId() + "&channellevel1=" + user.getChannellevel1() + "&channellevel2=" + user.getChannellevel2();
				JSONObject jsonStringer = new JSONObject();
				
				try {
					jsonStringer.put("code", 0);
					jsonStringer.put("uid", user.getUserId());
					jsonStringer.put("msg", loginStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mainActivity.onLoginFinish(jsonStringer.toString());
			}

			@Override
			public void onLoginFailed(String code) {
				
				Log.w(LOG_TAG, "===========================xxxxx  login  Failed " + code);
				// On failure the user only sees a toast; onLoginFinish is not called, so the game
				// gets no result.
				Toast.makeText(mainActivity, "登陆失败：" + code, Toast.LENGTH_LONG).show();
				
			}
		});
		
		// 在UI线程中调用登录
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KFSDKHelper.getInstance().login(mainActivity, null);
			}
		});
		
		
	}
    
    public void logout() {
    	
    }
    
    public void recharge(String jsonStr){
    	
    	Log.w(LOG_TAG, "===========================xxxxx  recharge  " + jsonStr);

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
		
			// rmb is scaled by 100 and passed as a string, so rmb 6 becomes "600".
			int rmb =  jsonObj.getInt("rmb");
			String orderAmt = Integer.toString(rmb * 100);
			String cash = jsonObj.getString("cash");
			jsonObj.getString("goodsName");
			final String productDesc = jsonObj.getString("goodsName");
			final String openID = jsonObj.getString("openId");
			final String serverId = jsonObj.getString("serverId");
			// gameRoleInfo holds a nested JSON string that is parsed a second time to read
			// serverName.
			final String gameRoleInfo = jsonObj.getString("gameRoleInfo");
			final String cpOrderID = jsonObj.getString("cpOrderID");
			JSONObject roleInfoObj = new JSONObject(gameRoleInfo);
			final String serverName = roleInfoObj.getString("serverName");
			
			// The server id gets a "-android" suffix, so "12" is sent as "12-android". If any key
			// above is missing, pay is never called.
			KFSDKHelper.getInstance().pay(mainActivity, "", serverName, cpOrderID, productDesc, "156",orderAmt, openID, serverId + "-android", cash, new KFSDKPayListener() {
				
				@Override
				public void onSuccess() {
					
					Log.w(LOG_TAG, "===========================xxxxx  支付成功   ");
					
					JSONObject jsonStringer = new JSONObject();
					
					try {
						jsonStringer.put("code", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					mainActivity.onRechargeFinish(jsonStringer.toString());

				}

				@Override
				public void onError(String code) {
					// A failed payment only shows a toast; onRechargeFinish is reported only on
					// success, with code 0.
					Toast.makeText(mainActivity, "支付失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
    
    public void showQuitGame(){
  
    }


    public String getAutoLoginType() {

		return "";
    }



	/**
	 * These fields let one Toast be reused across calls and track the last message shown and when
	 * it was shown.
	 */
	private Toast toast = null;
	private String oldMsg = "";
	private long oneTime = 0;
	private long twoTime = 0;

	/**
	 * Creates the toast on the first call. After that, a new message replaces the text and shows
	 * at once, while a repeated message is shown again only if more than 2000 ms have passed
	 * between the two timestamps.
	 */
	public void showToastTips(String tips)
	{

		if (toast == null) {
			toast = Toast.makeText(mainActivity, tips, Toast.LENGTH_SHORT);
			toast.show();
			oneTime = System.currentTimeMillis();
		} else {
			twoTime = System.currentTimeMillis();
			if (tips.equals(oldMsg)) {
				if (twoTime - oneTime > 2000) {
					toast.show();
				}
			} else {
				oldMsg = tips;
				toast.setText(tips);
				toast.show();
			}
		}
		oneTime = twoTime;
	}
}
