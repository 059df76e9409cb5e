/*
 * Adapts the JSMasterSDK singleton to the game SDK's CommonInterface, IActivityCycle and
 * IApplication contracts. initGamesApi configures the SDK when the application starts. init then
 * prepares the game activity and registers a float-view account-switch listener. Later login,
 * charge, exit and role calls turn the game's entity objects into JSMasterSDK objects. Results
 * come back asynchronously through JSMasterSDK callbacks and are passed to the ImplCallback
 * captured in init, so init must run before any call that reports a result; activity lifecycle
 * events are forwarded one to one.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.tools.AppUtils;

import com.jsgame.master.callback.JSMasterCallBack;
import com.jsgame.master.callback.JSMasterQuitCallBack;
import com.jsgame.master.contacts.JSMasterGameAction;
import com.jsgame.master.entity.JSMasterConfig;
import com.jsgame.master.entity.JSMasterErrorInfo;
import com.jsgame.master.entity.pay.JSMasterCpPayInfo;
import com.jsgame.master.entity.user.JSMasterCpUserInfo;
import com.jsgame.master.entity.user.JSMasterGotUserInfo;
import com.jsgame.master.entity.user.JSMasterPlatformSubUserInfo;
import com.lib.jsmaster.sdk.JSMasterSDK;

import org.json.JSONObject;

public class JSMasterChannel implements CommonInterface, IActivityCycle,
        IApplication {
    /**
     * Receives every result this adapter reports; it is assigned only in init and read by the
     * login, pay, exit and float-view callbacks.
     */
    private ImplCallback callback;
    /**
     * Most recent Activity handed to an entry point; almost every method overwrites it before
     * doing its work.
     */
    private Activity activity;

    @Override
    public void onStart(Activity activity) {
        this.activity = activity;
        JSMasterSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        this.activity = activity;
        JSMasterSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
        JSMasterSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        this.activity = activity;
        JSMasterSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        this.activity = activity;
        JSMasterSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
        JSMasterSDK.getInstance().onDestroy(activity);
        // Unlike the other hooks, destroy also calls destroySDK, after the ordinary onDestroy
        // forwarding.
        JSMasterSDK.getInstance().destroySDK(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        this.activity = activity;
        JSMasterSDK.getInstance().onActivityResult(activity, requestCode,
                resultCode, data);
    }

    @Override
    public void controlFlow(Activity activity, boolean isShow) {
        // Only records the activity; this channel shows or hides nothing here.
        this.activity = activity;
    }

    @Override
    public String getUserId() {
        // The id comes from the shared CommonBackLoginInfo singleton, not from the SDK login
        // result, which this class reports with an empty uid.
        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public String getChannelVersion() {
        return "1.1";// 渠道版本号
    }

    @Override
    public String getChannelName() {
        return "9377";// 渠道名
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
    public void init(Activity activity, KKKGameInitInfo initInfo,
            ImplCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Activity-level setup runs first through initGameActivity and onCreate, and only then is
        // the float-view switch-account listener attached.
        JSMasterSDK.getInstance().initGameActivity(activity);
        JSMasterSDK.getInstance().onCreate(activity);
        JSMasterSDK.getInstance().setFloatViewSwitchAccountListener(activity,
                new JSMasterCallBack<JSMasterGotUserInfo>() {

                    @Override
                    public void onSuccess(JSMasterGotUserInfo userInfo) {
                        Logger.d("floatView on success");
                        notifyLoginSuccess(userInfo);
                        JSMasterChannel.this.callback.reloginOnFinish(4,
                                "浮标切换账号");
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo failInfo) {
                        Logger.d("floatView on fail");
                        JSMasterChannel.this.callback.reloginOnFinish(3,
                                "浮标切换账号");
                    }
                });
        // Success is reported synchronously right after registration, without waiting for any SDK
        // confirmation, so initOnFinish fires before init returns.
        callback.initOnFinish(0, "初始化成功");
    }

    /**
     * <p>
     * 功能描述:登录成功
     * <p>
     */
    private void notifyLoginSuccess(JSMasterGotUserInfo userInfo) {
        // Packs the SDK token, timestamp and age into the extra JSON object and reports success
        // with an empty uid and an empty second argument. If building the JSON throws, the stack
        // trace is printed and no login result is sent.
        try {
            JSONObject extra = new JSONObject();
            extra.put("access_token", userInfo.getToken());
            extra.put("timestamp", userInfo.getTimestamp());
            extra.put("age", userInfo.getAge());
            callback.onLoginSuccess("", "", extra, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity, SdkLoginInfo loginInfo) {
        this.activity = activity;
        // Login is asynchronous: success goes through notifyLoginSuccess, and any failure is
        // logged with the SDK code and message and reduced to onLoginFail(-1).
        JSMasterSDK.getInstance().login(activity,
                new JSMasterCallBack<JSMasterGotUserInfo>() {

                    @Override
                    public void onSuccess(JSMasterGotUserInfo userInfo) {
                        notifyLoginSuccess(userInfo);
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo failInfo) {
                        Logger.d("login on fail ,  code : "
                                + failInfo.getErrorCode() + " , msg : "
                                + failInfo.getErrorMsg());
                        callback.onLoginFail(-1);
                    }
                });
    }

    @Override
    public void reLogin(Activity activity, SdkLoginInfo loginInfo) {
        this.activity = activity;
        // Relogin is just a fresh login call; no logout is sent to the SDK first.
        login(activity, loginInfo);
    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
        this.activity = activity;

        // The pay request is built in two parts: the role and user snapshot goes in a
        // JSMasterCpUserInfo, then the order fields go on the pay info itself.
        JSMasterCpPayInfo payInfo = new JSMasterCpPayInfo();

        JSMasterCpUserInfo.Builder userBuilder = new JSMasterCpUserInfo.Builder();
        userBuilder.setRoleName(chargeInfo.getRoleName())
                .setRoleId(chargeInfo.getRoleId())
                .setUserName(chargeInfo.getUid())
                .setGameLevel(chargeInfo.getRoleLevel())
                .setVipLevel(chargeInfo.getVipLevel())
                .setZoneName(chargeInfo.getServerName())
                .setBalance(chargeInfo.getLastMoney());
        payInfo.setCpUserInfo(userBuilder.build());

        payInfo.setDeveloperUrl(chargeInfo.getChannelNotifyUrl());
        // The amount is divided by 100 before it is sent as a string, while the rate from getRate
        // is passed through unchanged.
        payInfo.setAmount(chargeInfo.getAmount() / 100 + "");
        payInfo.setRatio(chargeInfo.getRate());
        payInfo.setProductName(chargeInfo.getProductName());
        // Only the game's own product id is used here, with no fallback to the generic product id.
        payInfo.setProductId(chargeInfo.getProductIdCp());
        payInfo.setAppName(AppUtils.getAppName(activity));
        payInfo.setZoneId(chargeInfo.getServerId());
        payInfo.setZoneName(chargeInfo.getServerName());
        payInfo.setExtraData(chargeInfo.getCallBackInfo());
        payInfo.setProductNameNoCount(chargeInfo.getProductName());
        // Each charge is a single unit, matching the product name set without a count just above.
        payInfo.setCount(1);

        // Success logs the SDK order id stored under key_order_id and reports onPayFinish(0);
        // failure logs the code and message and reports -1.
        JSMasterSDK.getInstance().doPayBySDK(activity, payInfo,
                new JSMasterCallBack<Bundle>() {

                    @Override
                    public void onSuccess(Bundle data) {
                        Logger.d("do pay success");
                        Logger.d("tradeId : " + data.getString("key_order_id"));
                        callback.onPayFinish(0);
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo failInfo) {
                        Logger.d("do pay fail , code : "
                                + failInfo.getErrorCode() + " , msg : "
                                + failInfo.getErrorMsg());
                        callback.onPayFinish(-1);
                    }
                });
    }

    @Override
    public boolean showExitView(Activity activity) {
        this.activity = activity;
        // The SDK quit dialog decides the outcome: quit reports 0 and cancel reports -1 to
        // exitViewOnFinish. The method returns true at once, before the user chooses.
        JSMasterSDK.getInstance().quit(activity, new JSMasterQuitCallBack() {

            @Override
            public void quit() {
                callback.exitViewOnFinish(0, "退出游戏");
            }

            @Override
            public void cancel() {
                callback.exitViewOnFinish(-1,
                        "继续游戏");
            }
        });
        return true;
    }

    @Override
    public boolean hasExitView() {
        // Whether a platform exit UI exists is asked of the SDK at runtime rather than fixed here.
        return JSMasterSDK.getInstance().hadPlatformQuitUI();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
        JSMasterSDK.getInstance().onNewIntent(activity, intent);
    }

    private void submitRoleInfo(Activity activity,
            KKKGameRoleData roleGameInfo, JSMasterGameAction action) {
        // Builds the role report shared by login, creation and level-up. Guild title, profession,
        // gender, power and friends get fixed placeholder values, and the user name comes from the
        // shared CommonBackLoginInfo id.
        JSMasterPlatformSubUserInfo.Builder builder = new JSMasterPlatformSubUserInfo.Builder();
        // The party id must be a numeric string (KKKGameSdk sends "0" for none). A creation time
        // that is empty or not a number is sent as 0.
        long roleCTime = 0;
        try {
            roleCTime = Long.parseLong(roleGameInfo.getRoleCTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        builder.setGuildId(Integer.parseInt(roleGameInfo.getPartyId()))
                .setGuildName(roleGameInfo.getPartyName()).setGuildTitleId(0)
                .setGuildTitleName("无").setFriendsList(null).setPower(0)
                .setProfessionId(0).setProfession("无").setGender("无")
                .setVipLevel(roleGameInfo.getVipLevel())
                .setUserName(CommonBackLoginInfo.getInstance().userId)
                .setRoleId(roleGameInfo.getRoleId())
                .setRoleName(roleGameInfo.getRoleName())
                .setGameLevel(roleGameInfo.getRoleLevel())
                .setZoneId(roleGameInfo.getServerId())
                .setZoneName(roleGameInfo.getServerName())
                .setRoleCTime(roleCTime);
        JSMasterSDK.getInstance().submitUserInfo(activity, action,
                builder.build());
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData roleGameInfo) {
        this.activity = activity;
        // The three role events differ only in the JSMasterGameAction passed on: LOGIN here,
        // CREATE_ROLE and LEVEL_UP below.
        submitRoleInfo(activity, roleGameInfo, JSMasterGameAction.LOGIN);
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData roleGameInfo) {
        this.activity = activity;
        submitRoleInfo(activity, roleGameInfo, JSMasterGameAction.CREATE_ROLE);
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData roleGameInfo) {
        this.activity = activity;
        submitRoleInfo(activity, roleGameInfo, JSMasterGameAction.LEVEL_UP);
    }

    @Override
    public void initGamesApi(Application app) {
        // Runs with the Application before any Activity is involved. Authorization is switched
        // off, and orientation comes from manifest meta-data, so IS_LANDSCAPE=true gives a
        // landscape config.
        JSMasterConfig config = new JSMasterConfig();
        config.setOpenAccredit(false);// 是否需要使用授权
        config.setLandscape(isLandscape(app));
        JSMasterSDK.getInstance().initApplication(app, config);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    /**
     * Reads the boolean meta-data IS_LANDSCAPE. It returns false when the key or all meta-data is
     * absent, and also when the package lookup fails, which is only logged.
     */
    private boolean isLandscape(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        boolean landscape = false;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            landscape = metaData != null && metaData.getBoolean("IS_LANDSCAPE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return landscape;
    }

    @Override
    public void setDebug(boolean isDebugMode) {
    }
}
