/*
 * Adapts the x7 platform SDK to the shared channel interface. init stores the activity and host
 * callback, then starts SMPlatformManager with the app key from MetaDataUtil. Login, logout and
 * exit results are later forwarded to that stored callback. Payment takes two steps: getOrderId
 * sends area, price, user id and subject through the host's order request and keeps the user id
 * and the returned game_sign in fields. charge then copies those fields into the PayInfo it hands
 * to x7's Pay. So init must come before login, showExitView or getOrderId, and getOrderId before
 * charge.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IOrder;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import com.smwl.smsdk.abstrat.SMInitListener;
import com.smwl.smsdk.abstrat.SMLoginListener;
import com.smwl.smsdk.abstrat.SMLoginOutListener;
import com.smwl.smsdk.abstrat.SMPayListener;
import com.smwl.smsdk.app.SMPlatformManager;
import com.smwl.smsdk.bean.PayInfo;
import com.smwl.smsdk.bean.SMUserInfo;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class X7Channel implements CommonInterface, IOrder {
	/**
	 * Fetched in init and used only for the x7 init call.
	 */
	private String appKey;
    private Activity activity;
    /**
     * Set from the x7 user info on each login success and sent to the host as the tokenkey extra.
     */
    private String tokenKey;
    /**
     * User id copied from CommonBackLoginInfo in getOrderId; sent as game_guid both in the order
     * request and in the PayInfo built by charge.
     */
    private String guid;
    /**
     * Host callback from init; every x7 listener in this class reports through it.
     */
    private ImplCallback callback;
    /**
     * Signature from the order response's ext_channel_resp; null until the first order response,
     * and passed unchanged into PayInfo by charge.
     */
    private String gameSign;
    
    @Override
    public void init(final Activity activity, KKKGameInitInfo initInfo, final ImplCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.appKey = MetaDataUtil.getAppkey(activity);
        Logger.d(appKey);
        Logger.d("x7 初始化开始");
        
        // x7's two init outcomes map to host codes 0 and -1; the failure text is only logged, not
        // passed to the host.
        SMPlatformManager.getInstance().init(activity, appKey, new SMInitListener() {
			
			@Override
			public void onSuccess() {
	            Logger.d("x7 初始化回调 onSuccess");
				callback.initOnFinish(0, "初始化成功");
			}
			
			@Override
			public void onFail(String msg) {
	            Logger.d("x7 初始化回调 onFail"+ msg);
	            callback.initOnFinish(-1, "初始化失败");
	            Logger.d("初始化失败原因: " + msg);
			}
		});

    }

    @Override
    public void login(Activity activity, SdkLoginInfo loginInfo) {
    	this.activity = activity;
        // One listener handles login results and a later x7-side logout. Failure and cancel both
        // report -1, and logout triggers reloginOnFinish.
        SMPlatformManager.getInstance().Login(activity, new SMLoginListener(){
        	@Override
        	public void onLoginSuccess(SMUserInfo userInfo) {
                X7Channel.this.tokenKey = userInfo.getTokenkey();
                Logger.d("onLoginSuccess");
        		JSONObject extraObject = new JSONObject();
        		try {
        			extraObject.put("tokenkey", X7Channel.this.tokenKey);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		// User id and name are passed empty; the host gets the x7 token key only inside
        		// the extra JSON, under tokenkey.
        		callback.onLoginSuccess("", "",
        				extraObject, null, null);
        	}

			@Override
			public void onLoginFailed(String msg) {
				callback.onLoginFail(-1);
				Logger.d("onLoginFailed"+msg);
			}

			@Override
			public void onLoginCancell(String msg) {
				callback.onLoginFail(-1);
				Logger.d("onLoginCancell"+msg);
			}

			@Override
			public void onLogoutSuccess() {
				Logger.d("onLogoutSuccess");
				callback.reloginOnFinish(0, "注销账号成功,返回登陆界面");
			}});
    }

    @Override
    public void charge(final Activity activity, KKKGameChargeInfo chargeInfo) {
    	// gameSign and guid come from the most recent getOrderId; if it has not run, both are
    	// still null here.
    	Logger.d("charge game_sign: " + gameSign);
        this.activity = activity;  
        final PayInfo info = new PayInfo();
        info.extends_info_data = chargeInfo.getCallBackInfo();

        info.game_level = chargeInfo.getRoleLevel();
        info.game_role_id = chargeInfo.getRoleId();
        info.game_role_name = chargeInfo.getRoleName();
        info.game_area = chargeInfo.getServerName();
        info.game_orderid = chargeInfo.getOrderId();
        // The amount is treated as cents and always shown with two decimals: 1999 becomes "19.99"
        // and 500 becomes "5.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
        String priceString = decimalFormat.format(chargeInfo.getAmount() / 100.0f);
        Logger.d(" price : " + priceString);
        info.game_price = priceString;
        info.notify_id = "-1";
        info.subject = chargeInfo.getProductName();
        info.game_sign = gameSign;
        info.game_guid = guid;
        // Pay is posted to the activity's UI thread; its three results are only logged, so nothing
        // reaches callback from here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SMPlatformManager.getInstance().Pay(activity, info, new SMPayListener() {


                    @Override
                    public void onPaySuccess(Object result) {
                        Logger.d("回调了成功：" + result);
                    }

                    @Override
                    public void onPayFailed(Object result) {
                        Logger.d("回调了失败:" + result);
                    }

                    @Override
                    public void onPayCancell(Object result) {
                        Logger.d("回调了取消：" + result);
                    }
                });
            }
        });
    }

    @Override
    public void reLogin(Activity activity, SdkLoginInfo loginInfo) {
    	this.activity = activity;
    	Logger.d("reLogin");
        // Re-login is a plain login with the new activity and does not log out first.
        login(activity, loginInfo);
    }

    @Override
    public boolean showExitView(Activity activity) {
        // Returns true at once, before the x7 dialog resolves; the outcome comes later through
        // exitViewOnFinish, where cancel reports -1 just like failure.
        SMPlatformManager.getInstance().exitApp(new SMLoginOutListener(){
        	
			@Override
			public void loginOutSuccess() {
				Logger.d("loginOutSuccess");
				callback.exitViewOnFinish(0,"退出游戏");
			}
			@Override
			public void loginOutFail(String msg) {
				Logger.d("loginOutFail : "+msg);
				callback.exitViewOnFinish(-1,"退出游戏失败");
			}
			@Override
			public void loginOutCancel() {
				Logger.d("loginOutCancel");
				callback.exitViewOnFinish(-1,"继续游戏");
			}});
        return true;
    }

	/**
	 * This hook and the ones below do nothing for x7; getAdult and showPersonView always answer
	 * false.
	 */
	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public boolean getAdult(Activity activity) {
		return false;
	}

	@Override
	public void setDebug(boolean isDebug) {
		
	}

	@Override
	public boolean showPersonView(Activity activity) {
		return false;
	}

	@Override
	public void controlFlow(Activity activity, boolean isShowFlow) {
		
	}

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData roleData) {
		
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {
		
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
		
	}

	@Override
	public void getOrderId(Activity activity, final KKKGameChargeInfo chargeInfo, final IRequestCallback requestCallback) {
		JSONObject params = new JSONObject();
		// With no user ID, no request is made and requestCallback is never called.
		if(getUserId() != null){
			try {
				// Stored so that charge sends the same guid the order was created with.
				guid=getUserId();
				params.put("game_area", chargeInfo.getServerName());
		        // Same cents-to-two-decimals format as in charge, so both calls send the same
		        // price string for one order.
		        DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
		        String priceString = decimalFormat.format(chargeInfo.getAmount() / 100.0f);
		        Logger.d("getOderId price : " + priceString);
				params.put("game_price", priceString);
				params.put("game_guid",guid);
				params.put("subject", chargeInfo.getProductName());
				params.put("platform_api_version", 3);
				// The host performs the request. The wrapper sets gameSign and the order state,
				// then hands the unchanged resultInfo to requestCallback.
				callback.getOrderId(params, chargeInfo, new IRequestCallback() {
					
					@Override
					public void onResponse(ResultInfo resultInfo) {
						// A null result or empty data clears gameSign and sets the state to false.
						// If parsing fails, gameSign keeps its previous value and the state is not
						// set.
						if(resultInfo !=null && !TextUtils.isEmpty(resultInfo.data)){
							JSONObject dataObject;
							JSONObject signObject;
							try {
								dataObject = new JSONObject(resultInfo.data);
								// The presence of ext_channel_resp alone marks the order state
								// true. If game_sign is absent, gameSign stays empty.
								gameSign="";
								if(dataObject.has("ext_channel_resp")){
			            			chargeInfo.setState(true);
			            			signObject = dataObject.getJSONObject("ext_channel_resp");
			            			Logger.d("signObject: " + signObject.toString());
				            		if(signObject.has("game_sign")){
				            			gameSign=signObject.getString("game_sign");
				            			Logger.d("game_sign: "+gameSign);
				            		}
				            	}else{
				            		chargeInfo.setState(false);
				            	}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
            				gameSign="";
			            	chargeInfo.setState(false);
			            	Logger.d("resultInfo = null");
            			}
						// Runs on every path once the host answers, including after a parse error.
						requestCallback.onResponse(resultInfo);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String getUserId() {
		// Reads userId from the host's shared CommonBackLoginInfo singleton, not from anything x7
		// returned.
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public String getChannelVersion() {
		return "6.13.1";
	}

	@Override
	public String getChannelName() {
		return "x7";
	}
	
	@Override
    public boolean hasExitView() {
        return false;
    }

}
