/*
 * Adapts TracelessGamesApi to the CommonInterface and IActivityCycle contracts. init starts the
 * SDK with the app id from meta-data. Only when the init listener reports event 9 does it register
 * one shared OnSDKEventListener. From then on login, payment and account-switch results arrive as
 * numeric events on that listener, not through per-call callbacks, and the listener turns them
 * into ImplCallback calls. The fields userId, loginInfo, activity and manualLogout carry state
 * between reLogin, the listener and role sync.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

import com.traceless.gamesdk.TracelessGamesApi;
import com.traceless.gamesdk.bean.GameRoleData;
import com.traceless.gamesdk.bean.PayData;
import com.traceless.gamesdk.bean.SDKConfig;
import com.traceless.gamesdk.constant.JConstant;
import com.traceless.gamesdk.interfaces.OnGameExitListener;
import com.traceless.gamesdk.interfaces.OnInitSdkListener;
import com.traceless.gamesdk.interfaces.OnSDKEventListener;

import org.json.JSONObject;

public class TracelessChannel implements CommonInterface, IActivityCycle {
    private Activity activity;
    /**
     * Assigned in init and used by both listeners, so no result can be reported before init.
     */
    private ImplCallback callback;

    /**
     * Channel uid from the last successful login event; reLogin clears it, and syncRoleData sends
     * a uid only while it is non-empty.
     */
    private String userId = "";
    /**
     * Kept so the switch-account event can start a new login with the same arguments after a
     * manual logout.
     */
    private SdkLoginInfo loginInfo;

    /**
     * True from the moment reLogin asks the SDK to log out until login runs again.
     */
    private boolean manualLogout = false;

    @Override
    public void init(Activity activity, KKKGameInitInfo initInfo, ImplCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The app id is read from manifest meta-data and passed to the SDK inside SDKConfig.
        final String appId = MetaDataUtil.getAppIdSting(activity);
        Logger.d("appid : " + appId);
        TracelessGamesApi.getInstance().initSdk(activity,
                new SDKConfig(appId),
                new OnInitSdkListener() {

                    @Override
                    public void onEvent(int eventCode, int onEvent) {
                        Logger.d("init onEvent code : " + eventCode + " , onEventCode : " + onEvent);
                        // Only the second argument decides the outcome: 9 means success, and any
                        // other value is reported as an init failure with -1.
                        switch (onEvent) {
                            case 9:// 初始化成功
                                TracelessChannel.this.callback.initOnFinish(0, "SDK初始化成功");
                                // The event listener is attached only after a successful init, so
                                // a failed init leaves it unregistered.
                                TracelessGamesApi.getInstance().reCallBack(eventListener);
                                break;
                            default:
                                TracelessChannel.this.callback.initOnFinish(-1, "SDK初始化失败");
                                break;
                        }
                    }
                });
    }

    /**
     * The field initializer runs at construction, so the listener exists before any init callback
     * can register it. Codes handled: 1 login, 2 login failure, 4 pay success, 5 reported as pay
     * result -2, 8 account switch, and 17 and 18 role-sync outcomes that are only logged; other
     * codes are ignored.
     */
    private OnSDKEventListener eventListener = new OnSDKEventListener() {

        @Override
        public void onEvent(int onEvent, Bundle bundle) {
            switch (onEvent) {
                case 1:// 登录成功

                    String userId = "";
                    String token = "";

                    // Success is reported only when the bundle carries both the user and token
                    // keys; a null bundle or a missing key ends the case with no callback at all.
                    if (bundle != null) {
                        if (bundle.containsKey(JConstant.USERKEY) && bundle.containsKey(JConstant.TOKENKEY)) {
                            userId = bundle.getString(JConstant.USERKEY);
                            // Written to the outer field, which the local variable shadows, so
                            // later role syncs can include the uid.
                            TracelessChannel.this.userId = userId;
                            token = bundle.getString(JConstant.TOKENKEY);

                            JSONObject extra = new JSONObject();
                            try {
                                extra.put("uid", userId);
                                extra.put("token", token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The uid goes both in the first argument and inside extra, next to
                            // the token.
                            callback.onLoginSuccess(userId, "", extra, null, null);
                        }
                    }
                    break;
                case 2:// 登录失败
                    callback.onLoginFail(-1);
                    break;
                case 4:// 支付成功
                    callback.onPayFinish(0);
                    break;
                case 5:
                    callback.onPayFinish(-2);
                    break;
                case 8:// 切换账号

                    // Example: the game calls reLogin, which sets manualLogout and logs out; the
                    // SDK then fires event 8, and this branch calls login, which clears the flag.
                    // Without a prior reLogin the flag is false, so the switch is treated as
                    // coming from the floating ball and reported with code 0.
                    if (manualLogout) {// 主动注销
                        Logger.d("游戏内切换");
                        login(activity, loginInfo);
                    } else {// 点击浮标上的注销
                        Logger.d("浮标切换");
                        callback.reloginOnFinish(0, "浮标切换账号");
                    }

                    break;
                case 17:
                    Logger.d("同步角色信息成功");
                    break;
                case 18:
                    Logger.d("同步角色信息失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setDebug(boolean isDebugMode) {
    }

    @Override
    public void login(Activity activity, SdkLoginInfo loginInfo) {
        this.activity = activity;
        this.loginInfo = loginInfo;
        // Clearing the flag ends a manual-logout cycle, so the next event 8 counts as a
        // floating-ball switch.
        manualLogout = false;
        TracelessGamesApi.getInstance().login(activity);
    }

    @Override
    public void reLogin(Activity activity, SdkLoginInfo loginInfo) {
        this.activity = activity;
        this.loginInfo = loginInfo;

        // The uid is cleared at once, so role syncs made before the next login send no uid.
        this.userId = "";
        // A second reLogin while the logout is still pending skips another logout and logs in
        // directly.
        if (manualLogout) {// 注销进行中，直接登录
            login(activity, loginInfo);
        } else {// 游戏里面的注销
            Logger.d("主动注销reLogin");
            manualLogout = true;
            TracelessGamesApi.getInstance().logout();
        }
    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
        this.activity = activity;
        PayData pay = new PayData();
        pay.setUid(chargeInfo.getUid());
        pay.setCporder(chargeInfo.getOrderId());
        // getAmount is converted to a string unchanged, without the division by 100 that
        // JSMasterChannel applies.
        pay.setAmount(chargeInfo.getAmount() + "");
        // The game's own product id wins; the generic product id is used only when that one is
        // null or empty.
        if (TextUtils.isEmpty(chargeInfo.getProductIdCp())) {
            pay.setItem_id(chargeInfo.getProductId());
        } else {
            pay.setItem_id(chargeInfo.getProductIdCp());
        }
        pay.setItem_name(chargeInfo.getProductName());
        pay.setSid(chargeInfo.getServerId());
        pay.setExtra(chargeInfo.getCallBackInfo());
        pay.setRole_id(chargeInfo.getRoleId());
        // No callback is passed: the pay result arrives later as event 4 or 5 on the registered
        // event listener.
        TracelessGamesApi.getInstance().pay(activity, pay);
    }

    @Override
    public boolean showExitView(Activity activity) {
        this.activity = activity;
        // Exit code 7 confirms quitting with 0, and any other code reports -1. The method returns
        // false right after opening the SDK dialog, while hasExitView reports true.
        TracelessGamesApi.getInstance().gameExit(activity, new OnGameExitListener() {

            @Override
            public void onEvent(int onGameExit) {
                switch (onGameExit) {
                    case 7:
                        callback.exitViewOnFinish(0, "退出游戏");
                        break;
                    default:
                        callback.exitViewOnFinish(-1, "取消退出");
                        break;
                }
            }
        });
        return false;
    }

    @Override
    public boolean hasExitView() {
        return true;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public boolean showPersonView(Activity activity) {
        return false;
    }

    @Override
    public boolean getAdult(Activity activity) {
        return false;
    }

    @Override
    public void controlFlow(Activity activity, boolean isShow) {
        this.activity = activity;
        // Shows or hides the SDK floating ball, whose own logout leads to event 8 while
        // manualLogout is false.
        if (isShow)
            TracelessGamesApi.getInstance().showFloatball(activity);
        else
            TracelessGamesApi.getInstance().hideFloatball(activity);
    }

    @Override
    public String getUserId() {
        // Reads the shared CommonBackLoginInfo id, not the userId field filled from the login
        // event.
        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public String getChannelVersion() {
        return "5.1.5";
    }

    @Override
    public String getChannelName() {
        return "99you";
    }

    private void syncRoleData(Activity activity, KKKGameRoleData roleGameInfo) {
        GameRoleData gameData = new GameRoleData();

        // The uid is left unset when no login has succeeded since the last reLogin.
        if (!TextUtils.isEmpty(userId)) {
            gameData.setUid(userId);
        }

        gameData.setSid(roleGameInfo.getServerId());
        gameData.setSname(roleGameInfo.getServerName());
        gameData.setRole_id(roleGameInfo.getRoleId());
        gameData.setRole_name(roleGameInfo.getRoleName());

        // A role level that is not a number is sent as 1: "" or "abc" gives level 1, and "25"
        // gives 25.
        try {
            gameData.setRole_level(Integer.valueOf(roleGameInfo.getRoleLevel()));
        } catch (Exception e) {
            e.printStackTrace();
            gameData.setRole_level(1);
        }

        try {
            // A creation time that cannot be parsed is sent as 0 instead of aborting the sync.
            gameData.setRole_ctime(Long.valueOf(roleGameInfo.getRoleCTime()));
        } catch (Exception e) {
            e.printStackTrace();
            gameData.setRole_ctime(0L);
        }
        TracelessGamesApi.getInstance().synchroniGameData(activity, gameData);
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData roleGameInfo) {
        this.activity = activity;
        // Login, creation and level-up all send the same sync, so the SDK is not told which of
        // them happened.
        syncRoleData(activity, roleGameInfo);
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData roleGameInfo) {
        this.activity = activity;
        syncRoleData(activity, roleGameInfo);
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData roleGameInfo) {
        this.activity = activity;
        syncRoleData(activity, roleGameInfo);
    }

    @Override
    public void onStart(Activity activity) {
        this.activity = activity;
        TracelessGamesApi.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        this.activity = activity;
        TracelessGamesApi.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
        TracelessGamesApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        this.activity = activity;
        TracelessGamesApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        this.activity = activity;
        TracelessGamesApi.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
        TracelessGamesApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        this.activity = activity;
        // Unlike the other hooks, this one does not pass the activity to the SDK.
        TracelessGamesApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
