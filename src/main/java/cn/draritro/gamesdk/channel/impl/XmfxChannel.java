/*
 * Bridges the XMGame platform SDK to the shared channel interface. init registers one listener
 * that receives init, login, pay and other platform events, and the ones it handles are forwarded
 * to the host callback according to their codes. login, reLogin and charge only start platform
 * actions; their outcomes come back later through that listener. Role events submit a
 * UserExtraData report tagged with a type code and remember the last role, so onDestroy can send a
 * final type-5 report with it. Activity lifecycle calls pass straight through to XMGameSDK.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.ToastUtil;

import com.xmgame.sdk.PayParams;
import com.xmgame.sdk.UserExtraData;
import com.xmgame.sdk.XMGameOrder;
import com.xmgame.sdk.XMGameProduct;
import com.xmgame.sdk.XMGameSDK;
import com.xmgame.sdk.platform.XMGameInitListener;
import com.xmgame.sdk.platform.XMGamePlatform;
import com.xmgame.sdk.verify.UToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @description 小米风行
 *
 */
public class XmfxChannel implements CommonInterface,IActivityCycle {
	
	/**
	 * Overwritten by most methods with the activity they receive.
	 */
	private Activity activity;
	/**
	 * Set in init; the platform listener reports init, login and pay results through it.
	 */
	private ImplCallback callback;
	/**
	 * Last role given to roleLogin, roleCreate or roleLevelUpdate. onDestroy uses it for the exit
	 * report and falls back to empty values while it is null.
	 */
	private KKKGameRoleData roleData;
	
	/**
	 *  @description 初始化
	 *
	 */
	@Override
	public void init(Activity activity, KKKGameInitInfo gameInitInfo,
			final ImplCallback callback) {
		this.activity = activity;
		this.callback = callback;
		Logger.d("appid : " + MetaDataUtil.getAppIdSting(activity));
		// All platform results arrive through this one listener. Handlers left empty (account
		// switch, recharge, privacy, products, share and others) do nothing with their events.
		XMGamePlatform.getInstance().init(activity, new XMGameInitListener() {
			
			@Override
			public void onSwitchAccount(UToken token) {
			}
			
			@Override
			public void onResult(int code, String msg) {
			}
			
			@Override
			public void onRechargeResult(int result, XMGameOrder order) {
			}
			
			@Override
			public void onPrivacyResult(int result, String msg) {
				
			}
			
			@Override
			public void onPayResult(int result, String msg) {
				Logger.d("onPayResult code:" + result + " , msg:" + msg);
				switch (result) {
				// Only result code 10 reports a successful pay (0); every other code reports -1.
				case 10:
					callback.onPayFinish(0);
					break;
				default:
					callback.onPayFinish(-1);
					break;
				}
			}
			
			@Override
			public void onLogout(int code, String msg) {
				Logger.d("onLogout code : " + code + " , msg : " + msg);
			}
			
			@Override
			public void onLoginResult(int code, final UToken token) {
				// A null token fails the login before the code is checked.
				if(token == null) {
					Logger.d("onLoginResult , uToken is null");
					XmfxChannel.this.callback.onLoginFail(-1);
					return;
				}
				Logger.d("onLoginResult code : " + code);
				switch (code) {
				// Code 4 is the only success. The user id and token go into the extra JSON under
				// userID and token, and the id is also passed as the host's user id. Any other
				// code reports -1.
				case 4:
					String userId = token.getUserID();
					String sessionToken = token.getToken();
					JSONObject extraObject = new JSONObject();
					try {
						extraObject.put("userID", userId);
						extraObject.put("token", sessionToken);
						XmfxChannel.this.callback.onLoginSuccess(userId, "",
								extraObject, null, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					XmfxChannel.this.callback.onLoginFail(-1);
					break;
				}
			}
			
			@Override
			public void onInitResult(int code, String msg) {
				Logger.d("onInitResult code : " + code + " , msg : " + msg);
				// Code 1 reports success and code 2 failure; any other code is only logged, so the
				// host gets no initOnFinish for it.
				switch (code) {
				case 1:
					callback.initOnFinish(0, "初始化成功");
					break;
				case 2:
					callback.initOnFinish(-1, "初始化失败");
					break;
				}
			}
			
			@Override
			public void onFirstTouristLogin() {
				// Uses the activity given to init, which the listener captured, not the activity
				// field.
				ToastUtil.toastInfo(activity, "弹出用户首次游客登录提示");
				Logger.d("弹出用户首次游客登录提示");
			}
			
			@Override
			public void onFetchProductsResult(int code,
					Map<String, XMGameProduct> products) {
			}
			
			@Override
			public void onDestroy() {
			}
			
			@Override
			public void onCustomInitResult(String result) {
				
			}
			
			@Override
			public void onSinglePayResult(int result, XMGameOrder order) {
				
			}

			@Override
			public void onShareResult(int result, String msg) {
				
			}

			@Override
			public void onTouristBindResult(int result, UToken token) {
				
			}
		});

	}
	
	/**
	 *  @description 登录
	 *
	 */
	@Override
	public void login(Activity activity, SdkLoginInfo loginInfo) {
		this.activity = activity;
		XMGamePlatform.getInstance().login(activity);
	}

	/**
	 *  @description 重登录
	 *
	 */
	@Override
	public void reLogin(Activity activity, SdkLoginInfo loginInfo) {
		this.activity = activity;
		// Asks the platform to switch accounts instead of calling login again.
		XMGamePlatform.getInstance().switchAccount();
	}

	/**
	 *  @description 支付
	 *
	 */
	@Override
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
		this.activity = activity;
		PayParams params = new PayParams();
		params.setBuyNum(1);
		// getLastMoney and getRoleLevel must be decimal integer strings. Integer.parseInt throws
		// on null, empty or other text, and then pay is never called.
		params.setCoinNum(Integer.parseInt(chargeInfo.getLastMoney()));
		params.setExtension(chargeInfo.getCallBackInfo());
		// The amount is treated as cents and passed as a double price: 1999 becomes 19.99.
		params.setPrice(chargeInfo.getAmount() / 100.0d);
		params.setProductId(chargeInfo.getProductIdCp());
		params.setProductDesc(chargeInfo.getDes());
		params.setProductName(chargeInfo.getProductName());
		params.setCurrencyType("CNY");
		params.setRoleId(chargeInfo.getRoleId());
		params.setRoleLevel(Integer.parseInt(chargeInfo.getRoleLevel()));
		params.setRoleName(chargeInfo.getRoleName());
		params.setServerId(chargeInfo.getServerId());
		params.setServerName(chargeInfo.getServerName());
		params.setVip(chargeInfo.getVipLevel());
		Logger.d("url : " + chargeInfo.getChannelNotifyUrl());
		params.setPayNotifyUrl(chargeInfo.getChannelNotifyUrl());
		params.setGameOrderId(chargeInfo.getOrderId());
		XMGamePlatform.getInstance().pay(activity, params);
	}

	/**
	 *  @description 退出游戏提示框
	 *
	 */
	@Override
	public boolean showExitView(Activity activity) {
		this.activity = activity;
		// Shows nothing and returns false; the activity is only stored.
		return false;
	}

	/**
	 *  @description 是否重写了退出游戏提示框
	 *
	 */
	@Override
	public boolean hasExitView() {
		return false;
	}

	/**
	 *  @description 个人中心
	 *
	 */
	@Override
	public boolean showPersonView(Activity activity) {
		return false;
	}

	/**
	 *  @description 是否成年人
	 *
	 */
	@Override
	public boolean getAdult(Activity activity) {
		return false;
	}

	/**
	 *  @description 流量或悬浮框
	 *
	 */
	@Override
	public void controlFlow(Activity activity, boolean isShowFlow) {}

	/**
	 *  @description 设置是否调试模式
	 *
	 */
	@Override
	public void setDebug(boolean isDebug) {}

	/**
	 *  @description 上报角色数据
	 *
	 */
	private void submitRoleExtraData(int dataType, KKKGameRoleData roleData) {
		// Money and server id go through Integer.parseInt, and both times through Long.parseLong.
		// Any bad string throws before submitExtraData runs, so no report is sent. Role level is
		// passed as a string.
		UserExtraData extraData = new UserExtraData();
        extraData.setDataType(dataType);
        extraData.setMoneyNum(Integer.parseInt(roleData.getUserMoney()));
        extraData.setRoleCreateTime(Long.parseLong(roleData.getRoleCTime()));
        extraData.setRoleID(roleData.getRoleId());
        extraData.setRoleName(roleData.getRoleName());
        extraData.setRoleLevel(roleData.getRoleLevel());
        extraData.setRoleLevelUpTime(Long.parseLong(roleData.getRoleLevelMTime()));
        extraData.setServerID(Integer.parseInt(roleData.getServerId()));
        extraData.setServerName(roleData.getServerName());
        XMGamePlatform.getInstance().submitExtraData(extraData);
	}
	
	/**
	 * Report type codes used in this class are 2 for create, 3 for role login, 4 for level change
	 * and 5 for destroy.
	 */
	@Override
	public void roleLogin(Activity activity, KKKGameRoleData roleData) {
		this.activity = activity;
		// The role is stored before submitting, so onDestroy keeps it even if this report throws.
		this.roleData = roleData;
		submitRoleExtraData(3, roleData);
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {
		this.activity = activity;
		this.roleData = roleData;
		submitRoleExtraData(2, roleData);
	}

	/** 
	 * @description 角色等级改变
	 *
	 */
	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
		this.activity = activity;
		this.roleData = roleData;
		submitRoleExtraData(4, roleData);
	}
	
	/** 
	 * @description 用户ID
	 *
	 */
	@Override
	public String getUserId() {
		// Reads the host's shared login record, not the user id from the platform token.
		return CommonBackLoginInfo.getInstance().userId;
	}

	
	/** 
	 * @description 版本号
	 *
	 */
	@Override
	public String getChannelVersion() {
		return "1.3.1";
	}

	/** 
	 * @description 渠道名称
	 *
	 */
	@Override
	public String getChannelName() {
		return "xmfx";
	}
	
	
	/** 
	 * @description 角色退出游戏
	 *
	 */
	@Override
	public void onDestroy(Activity activity) {
		this.activity = activity;
		// With a remembered role, the exit report reuses its values. Otherwise a type-5 report
		// with zero numbers and empty strings is sent.
		if(roleData != null) {
			submitRoleExtraData(5, roleData);
		} else {
			UserExtraData extraData = new UserExtraData();
	        extraData.setDataType(5);
	        extraData.setMoneyNum(0);
	        extraData.setRoleCreateTime(0L);
	        extraData.setRoleID("");
	        extraData.setRoleName("");
	        extraData.setRoleLevel("");
	        extraData.setRoleLevelUpTime(0L);
	        extraData.setServerID(0);
	        extraData.setServerName("");
	        XMGamePlatform.getInstance().submitExtraData(extraData);
		}
        // Runs after the exit report, so the report is submitted before the SDK is destroyed.
        XMGameSDK.getInstance().onDestroy();
	}

	/**
	 * This hook and the ones below store the activity and forward the call to XMGameSDK;
	 * onActivityResult and onNewIntent pass their arguments through unchanged.
	 */
	@Override
	public void onStart(Activity activity) {
		this.activity = activity;
		XMGameSDK.getInstance().onStart();
	}

	@Override
	public void onRestart(Activity activity) {
		this.activity = activity;
		XMGameSDK.getInstance().onRestart();
	}

	@Override
	public void onResume(Activity activity) {
		this.activity = activity;
		XMGameSDK.getInstance().onResume();
	}

	@Override
	public void onPause(Activity activity) {
		this.activity = activity;
		XMGameSDK.getInstance().onPause();
	}

	@Override
	public void onStop(Activity activity) {
		this.activity = activity;
		XMGameSDK.getInstance().onStop();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		this.activity = activity;
		XMGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		this.activity = activity;
		XMGameSDK.getInstance().onNewIntent(intent);
	}
	
}
