/*
 * Connects the game SDK's channel interfaces to HMS for sign-in, player session events, real-name
 * lookup, in-app payment and recovery of paid but unconsumed orders. Login runs startHuaweiSignIn,
 * then onActivityResult with request 1000, handleSignInResult, loadPlayer, submitGameBeginEvent,
 * checkRealName and notifyLoginSuccess, which reports to the shared callback and then looks for
 * unconsumed purchases. Payment runs charge, startPurchase, onActivityResult with request 3000 and
 * handlePurchaseResult, which asks the server through the callback to deliver before the purchase
 * is consumed. The callback, player, players client, retry flag and timer list are static so the
 * static recovery helpers can reach them. init must run first because nearly every path calls the
 * callback, and the host must forward activity results to onActivityResult or no flow completes.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.IOrder;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.ToastUtil;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class HuaweiChannel implements CommonInterface, IActivityCycle, IApplication, IOrder {
    /**
     * Most recent activity handed in by any entry point; notifyLoginSuccess uses it for the
     * unconsumed-purchase query because its own callbacks receive no activity.
     */
    private Activity activity;
    /**
     * Base64 RSA public key read from metadata index 3; verifySignature needs it, and when it is
     * empty every purchase fails verification before the payment screen opens.
     */
    private String publicKey;
    private String appId;
    private String cpId;

    /**
     * Kept by charge so that request 4000 in onActivityResult can run charge again with the same
     * order.
     */
    private KKKGameChargeInfo chargeInfo = null;
    BuoyClient buoyClient = null;
    AppUpdateClient appUpdateClient = null;
    /**
     * Set by init and read by static helpers; most paths call it without a null check, so init
     * must come before login or payment.
     */
    private static ImplCallback callback = null;
    private static Player player = null;
    private static PlayersClient playersClient = null;
    /**
     * Sent as "hasAdult" in the login JSON: -1 means not known and 1 is set only when the player
     * is real-name verified; nothing in the shown code sets any other value.
     */
    private int hasAdult = -1;
    /**
     * Returned by the GAMEBEGIN event; it keys the extra-info lookup and is reused as the event id
     * for GAMEEND, and an empty value means there is no session to end.
     */
    private String transactionId = "";
    /**
     * True while a retry timer runs; getOrderId refuses new orders with code 1019 during that
     * time. It is cleared in the timer's onFinish or when a recovery with a timer succeeds.
     */
    private static boolean isRetrying = false;
    /**
     * Every retry timer is appended here so onDestroy can cancel it.
     */
    private static List<CountDownTimer> retryTimers = new ArrayList<>();

    @Override
    public void init(Activity activity, KKKGameInitInfo kkkGameInitInfo, ImplCallback implCallback) {
        this.activity = activity;
        callback = implCallback;
        Logger.d("hms初始化");
        // Index 0 becomes appId, 1 cpId and 3 publicKey; index 2 is not read. A null array reports
        // -1 and returns, leaving the buoy and update clients null, which the lifecycle methods
        // check for.
        String[] metaValues = MetaDataUtil.getHuaWeiHMS(this.activity);
        if (metaValues == null) {
            implCallback.initOnFinish(-1, "初始化失败，参数为空");
            return;
        }
        appId = metaValues[0];
        cpId = metaValues[1];
        publicKey = metaValues[3];
        //拉起华为公共服务连接
        JosApps.getJosAppsClient(activity, null).init();
        // Success is reported right after the connection init call, without waiting for any
        // result, and before the buoy client and update check are set up.
        callback.initOnFinish(0, "华为HMS初始化成功");

        buoyClient = Games.getBuoyClient(activity);

        // update
        appUpdateClient = JosApps.getAppUpdateClient(activity);
        // Only onUpdateInfo acts: when the intent carries an ApkUpgradeInfo, the update dialog is
        // shown and the compulsoryUpdateCancel flag is passed through as its exit flag. The store
        // error callbacks do nothing.
        appUpdateClient.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    int status = intent.getIntExtra("status", -1);
                    int rstCode = intent.getIntExtra("failcause", -1);
                    String rstReason = intent.getStringExtra("failreason");
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    Logger.d("onUpdateInfo status: " + status + " , code : " + rstCode + " , reason : " + rstReason + " , isExit: " + isExit);
                    if (info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        appUpdateClient.showUpdateDialog(activity, upgradeInfo, isExit);
                        Logger.d("updateContent : " + upgradeInfo.toString());
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int responseCode) {
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
            }
        });
    }

    @Override
    public boolean hasExitView() {
        return false;
    }

    @Override
    public boolean showExitView(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public boolean getAdult(Activity activity) {
        this.activity = activity;
        return false;
    }

    /**
     * Request code 1000 is matched in onActivityResult, which hands the result to
     * handleSignInResult; changing one without the other breaks login.
     */
    private void startHuaweiSignIn(Activity activity) {
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        Intent signInIntent = HuaweiIdAuthManager.getService(activity, authParams).getSignInIntent();
        activity.startActivityForResult(signInIntent, 1000);
    }

    @Override
    public void login(final Activity activity, SdkLoginInfo sdkLoginInfo) {
        this.activity = activity;
        startHuaweiSignIn(activity);
    }

    @Override
    public void reLogin(final Activity activity, SdkLoginInfo sdkLoginInfo) {
        this.activity = activity;
        // The end event must go out before the fields are cleared, since submitGameEndEvent
        // returns early without player, playersClient or transactionId; its arguments are read at
        // call time, so clearing afterwards does not affect the request.
        submitGameEndEvent();
        this.transactionId = "";
        this.hasAdult = -1;
        playersClient = null;
        player = null;
        startHuaweiSignIn(activity);
    }

    /**
     * A null intent only shows a toast and fires no login callback; a failed auth parse reports
     * onLoginFail(-2).
     */
    private void handleSignInResult(final Activity activity, Intent data) {
        if (data == null) {
            Logger.d("signIn intent is null");
            ToastUtil.toastInfo(activity, "授权失败 , msg : signIn intent is null");
            return;
        }
        Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        task.addOnSuccessListener(
                new OnSuccessListener<AuthHuaweiId>() {
                    @Override
                    public void onSuccess(AuthHuaweiId authHuaweiId) {
                        Logger.d("sign in success");
                        loadPlayer(activity, authHuaweiId);
                    }
                }).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.d("sign in fail");
                        e.printStackTrace();
                        callback.onLoginFail(-2);
                    }
                });
    }

    /**
     * Both the player and the client must be stored before submitGameBeginEvent runs, because it
     * returns silently when either is null.
     */
    private void loadPlayer(final Activity activity, final AuthHuaweiId authHuaweiId) {
        Task<Player> playerTask = Games.getPlayersClient(activity, authHuaweiId).getCurrentPlayer();
        playerTask.addOnSuccessListener(
                new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        HuaweiChannel.player = player;
                        playersClient = Games.getPlayersClient(activity, authHuaweiId);
                        submitGameBeginEvent();
                    }
                }).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        callback.onLoginFail(-2);
                    }
                });
    }

    /**
     * A random UUID is the event id here; the JSON reply must carry transactionId for
     * checkRealName to run, and a reply without it lands in the catch, which only logs.
     */
    private void submitGameBeginEvent() {
        if (player == null || playersClient == null) {
            return;
        }
        String eventId = UUID.randomUUID().toString();
        Logger.d("eventId : " + eventId);
        Task<String> task = playersClient.submitPlayerEvent(player.getPlayerId(), eventId, "GAMEBEGIN");
        task.addOnSuccessListener(
                new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            transactionId = object.getString("transactionId");
                            Logger.d("submit end event success transactionId : " + transactionId);
                            checkRealName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        if (e instanceof ApiException) {
                            Logger.d("rtnCode : " + ((ApiException) e).getStatusCode());
                            // For status 7022 login is reported as successful without the
                            // real-name check, so hasAdult keeps its previous value (-1 on a fresh
                            // instance or after reLogin).
                            if (((ApiException) e).getStatusCode() == 7022) {
                                notifyLoginSuccess();
                            } else {
                                callback.onLoginFail(-2);
                            }
                        }
                    }
                });
    }

    private void submitGameEndEvent() {
        // Nothing is sent unless a GAMEBEGIN event succeeded in this session, so a session that
        // never began never gets an end event.
        if (player == null || playersClient == null || TextUtils.isEmpty(transactionId)) {
            return;
        }
        // The same transactionId returned by GAMEBEGIN identifies the session being closed.
        String eventId = transactionId;
        Task<String> task = playersClient.submitPlayerEvent(player.getPlayerId(), eventId, "GAMEEND");
        task.addOnSuccessListener(
                new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.d("submit end event success traceId : " + s);
                    }
                }).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.d("submit end event fail rtnCode:" + ((ApiException) e).getStatusCode());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Depends on transactionId from the GAMEBEGIN reply, so it may only run after that event
     * succeeds.
     */
    private void checkRealName() {
        Task<PlayerExtraInfo> task = playersClient.getPlayerExtraInfo(transactionId);
        task.addOnSuccessListener(
                new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo extraInfo) {
                        if (extraInfo == null) {
                            callback.onLoginFail(-2);
                            return;
                        }
                        Logger.d("IsRealName: " + extraInfo.getIsRealName()
                                + ", IsAdult: " + extraInfo.getIsAdult()
                                + ", PlayerId: " + extraInfo.getPlayerId()
                                + ", PlayerDuration: " + extraInfo.getPlayerDuration());
                        // hasAdult is only raised to 1 here; when the player is not real-name
                        // verified it keeps its earlier value and login still succeeds.
                        if (extraInfo.getIsRealName()) {
                            hasAdult = 1;
                        }
                        notifyLoginSuccess();
                    }
                }).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        callback.onLoginFail(-2);
                    }
                });
    }

    /**
     * Builds the login payload from the stored player and config, for example ts from the sign
     * timestamp, the level as a string and hasAdult as -1 or 1, and passes the player id with an
     * empty second argument. Any exception while building it is only logged, so no login callback
     * fires.
     */
    private void notifyLoginSuccess() {
        try {
            JSONObject object = new JSONObject();
            object.put("appId", appId);
            object.put("cpId", cpId);
            object.put("ts", player.getSignTs());
            object.put("playerId", player.getPlayerId());
            object.put("playerLevel", String.valueOf(player.getLevel()));
            object.put("playerSign", player.getPlayerSign());
            object.put("hasAdult", hasAdult);
            object.put("platform_api_version", 4);

            callback.onLoginSuccess(player.getPlayerId(), "", object, null, null);
            Logger.d("用户授权成功,检测掉单情况...");
            // A null timer means a successful recovery here cancels no timer and leaves isRetrying
            // as it is.
            queryUnconsumedPurchases(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void controlFlow(Activity activity, boolean isStart) {
        this.activity = activity;
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData kkkGameRoleData) {
        this.activity = activity;
    }

    @Override
    public void getOrderId(final Activity activity, final KKKGameChargeInfo kkkGameChargeInfo, final IRequestCallback iRequestCallback) {
        // While a retry timer runs, the order is refused at once: the caller gets code 1019 with
        // null data and the game gets onPayFinish(-1).
        if (isRetrying) {
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = 1019;
            resultInfo.data = null;
            resultInfo.msg = "上个订单尚在处理中，请稍等1分钟再下单";
            iRequestCallback.onResponse(resultInfo);
            callback.onPayFinish(-1);
            return;
        }

        try {
            JSONObject ext = new JSONObject();
            ext.put("platform_api_version", 4);
            // The order request goes through the shared callback with platform_api_version 4; an
            // empty data field marks the charge info as failed and clears its order id before the
            // caller is answered.
            callback.getOrderId(ext, kkkGameChargeInfo, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    if (resultInfo == null || TextUtils.isEmpty(resultInfo.data)) {
                        kkkGameChargeInfo.setOrderId("");
                        kkkGameChargeInfo.setState(false);
                    } else {
                        kkkGameChargeInfo.setState(true);
                    }
                    kkkGameChargeInfo.setMsg(resultInfo.msg);
                    iRequestCallback.onResponse(resultInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void charge(final Activity activity, final KKKGameChargeInfo kkkGameChargeInfo) {
        this.activity = activity;
        // Stored before the async check so that request 4000 can rerun charge with this order.
        this.chargeInfo = kkkGameChargeInfo;
        Iap.getIapClient(activity).isEnvReady()
                .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        // Only a non-null result moves on to startPurchase; a null result ends
                        // without any pay callback.
                        if (result != null) {
                            Logger.d("支持华为hms Iap支付服务");
                            startPurchase(activity, kkkGameChargeInfo);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.d("不支持华为hms Iap支付服务");
                        // Every failure ends this charge with onPayFinish(-1) first; for 60050 the
                        // resolution screen is still launched with request 2000, whose result
                        // onActivityResult answers with another -1 and no new purchase.
                        callback.onPayFinish(-1);
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException) e;
                            Status status = iapApiException.getStatus();
                            switch (status.getStatusCode()) {
                                case 60050: {
                                    //HMS账号未登录
                                    if (status.hasResolution()) {
                                        try {
                                            status.startResolutionForResult(activity, 2000);
                                        } catch (IntentSender.SendIntentException exp) {
                                            Logger.d("SendIntentException : " + exp.getMessage());
                                        }
                                    }
                                    break;
                                }
                                case 60054: {
                                    //所在地区不支持iap
                                    ToastUtil.toastInfo(activity, "所在地区不支持该支付");
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * The purchase screen opens only when the payment data's signature checks out against
     * publicKey, and its result comes back through request 3000. Exceptions inside the success
     * branch are only logged.
     */
    private void startPurchase(final Activity activity, final KKKGameChargeInfo kkkGameChargeInfo) {

        PurchaseIntentWithPriceReq req = buildPurchaseRequest(kkkGameChargeInfo);

        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                if (result == null) {
                    Logger.d("purchaseIntentResult is null");
                    callback.onPayFinish(-1);
                    return;
                }
                Status status = result.getStatus();
                if (status != null && status.getResolution() != null) {
                    try {
                        String data = result.getPaymentData();
                        String signature = result.getPaymentSignature();
                        if (verifySignature(data, signature)) {
                            Logger.d("verify payment data success");
                            status.startResolutionForResult(activity, 3000);
                        } else {
                            Logger.d("verify payment data fail");
                            callback.onPayFinish(-1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.d("status == null || status.getResolution() == null");
                    callback.onPayFinish(-1);
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.d("支付失败 : " + e.getMessage());
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    // 60051 looks for unconsumed purchases instead of failing; 60055 launches the
                    // resolution with request 4000, whose result reruns charge with the stored
                    // order; other codes end with -1. Exceptions that are not IapApiException fire
                    // no callback.
                    switch (iapApiException.getStatusCode()) {
                        case 60051:
                            checkHuaWeiConsumptionInfo(activity);
                            break;
                        case 60055:
                            try {
                                Status status = iapApiException.getStatus();
                                status.startResolutionForResult(activity, 4000);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                                callback.onPayFinish(-1);
                            }
                            break;
                        default:
                            callback.onPayFinish(-1);
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void setDebug(boolean isDebug) {
    }

    @Override
    public boolean showPersonView(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public String getUserId() {
        // Read from the shared login singleton rather than from this class's player.
        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public String getChannelVersion() {
        return "4.0.3.302";
    }

    @Override
    public String getChannelName() {
        return "huawei";
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
        // Timers are cancelled first so no retry query runs against a destroyed activity, and then
        // the session end event is sent.
        cancelRetryTimers();
        submitGameEndEvent();
        if (appUpdateClient != null) {
            appUpdateClient.releaseCallBack();
        }
    }

    @Override
    public void onStart(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestart(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
        // The floating window is shown on resume and hidden on pause; both calls wait until init
        // has created the buoy client.
        if (buoyClient != null) {
            buoyClient.showFloatWindow();
        }
    }

    @Override
    public void onPause(Activity activity) {
        this.activity = activity;
        if (buoyClient != null) {
            buoyClient.hideFloatWindow();
        }
    }

    @Override
    public void onStop(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        // resultCode is not checked; each branch works from the intent alone. Codes 1000, 3000,
        // 2000 and 4000 match those passed by startHuaweiSignIn, startPurchase and the two failure
        // handlers in charge and startPurchase.
        switch (requestCode) {
            case 1000:
                //登陆授权回调
                handleSignInResult(activity, data);
                break;
            case 2000:
                //支付环境检查回调
                callback.onPayFinish(-1);
                break;
            case 3000: {
                //进行支付结果 回调
                handlePurchaseResult(activity, data);
            }
            break;
            case 4000:
                // chargeInfo is the order saved by the last charge call, so this retries the same
                // payment.
                charge(activity, chargeInfo);
                break;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
    }

    @Override
    public void initGamesApi(Application application) {
        // Registers the application with HMS before any activity-based call.
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        // The overlay supplies agconnect-services.json from assets; the stream is opened only when
        // the config is read, and if opening fails the error is logged and null is returned.
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
        config.overlayWith(new LazyInputStream(context) {
            @Override
            public InputStream get(Context context) {
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open("agconnect-services.json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return inputStream;
            }
        });
    }

    /**
     * Fixes the country to CN and the currency to CNY for every order, whatever the charge info
     * says.
     */
    private PurchaseIntentWithPriceReq buildPurchaseRequest(KKKGameChargeInfo kkkGameChargeInfo) {
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        //国家/地区
        req.setCountry("CN");
        //币种
        req.setCurrency("CNY");
        //透传信息
        req.setDeveloperPayload(kkkGameChargeInfo.getCallBackInfo());
        // Consumable type matches the query in queryUnconsumedPurchases, so orders left unconsumed
        // are found again by the same type.
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setSdkChannel("1");
        //商品描述
        req.setProductName(kkkGameChargeInfo.getProductName());
        //商品金额（元）
        DecimalFormat df = new DecimalFormat(".00");
        // The amount is in cents and goes out in yuan with two decimals, for example 600 becomes
        // 6.0 and then "6.00", and 1250 becomes "12.50".
        String amount = df.format(kkkGameChargeInfo.getAmount() / 100.0);
        req.setAmount(amount);
        //商品ID，优先使用CP商品ID
        if (TextUtils.isEmpty(kkkGameChargeInfo.getProductIdCp())) {
            req.setProductId(kkkGameChargeInfo.getProductId());
        } else {
            req.setProductId(kkkGameChargeInfo.getProductIdCp());
        }
        req.setServiceCatalog("X6");
        return req;
    }

    /**
     * Returns false on an empty key, data or signature; otherwise decodes the key as an X.509
     * public key and checks a SHA256withRSA signature over the UTF-8 bytes of data. Bad Base64 or
     * a bad key is caught and also gives false.
     */
    private boolean verifySignature(String data, String signature) {
        if (TextUtils.isEmpty(publicKey)) {
            Logger.d("publicKey is null");
            return false;
        }

        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            Logger.d("data is error");
            return false;
        }

        boolean verifyResult = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            java.security.Signature sign = java.security.Signature.getInstance("SHA256WithRSA");
            sign.initVerify(pubKey);
            sign.update(data.getBytes("utf-8"));
            verifyResult = sign.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verifyResult;
    }

    /**
     * Runs a 35 second countdown that repeats the unconsumed-purchase query during its ticks and
     * once at the end, and passes itself as the timer so a successful recovery cancels it. Setting
     * isRetrying blocks new orders in getOrderId while it runs.
     */
    private static void startRetryTimer(final Activity activity) {
        Logger.d("补单失败 , 开启定时器轮询");
        isRetrying = true;
        CountDownTimer countDownTimer = new CountDownTimer(35000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                switch (second) {
                    case 30:
                        Logger.d("5s后重试");
                    case 20:
                        Logger.d("10s后重试");
                        queryUnconsumedPurchases(activity, this);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFinish() {
                Logger.d("20s后重试");
                // The flag is cleared before the last query, so new orders are accepted again even
                // if that query also fails.
                isRetrying = false;
                queryUnconsumedPurchases(activity, this);
            }
        }.start();
        // The timer is already running when it is stored; the list only serves cancelRetryTimers.
        retryTimers.add(countDownTimer);
    }

    private static void cancelRetryTimers() {
        if (retryTimers != null && retryTimers.size() > 0) {
            for (CountDownTimer timer : retryTimers) {
                timer.cancel();
            }
        }
    }

    /**
     * Returns silently on a null intent or callback. Code 0 with a PURCHASED state asks the server
     * to deliver; on success the purchase is consumed and onPayFinish(0) is sent, and on failure a
     * retry timer starts with no pay callback yet. Codes 60051 and -1 go to the
     * unconsumed-purchase query.
     */
    private void handlePurchaseResult(Activity activity, Intent data) {
        if (data == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        switch (purchaseResultInfo.getReturnCode()) {
            case 60000:
                Logger.d("User cancel payment");
                callback.onPayFinish(-1);
                break;
            case 60051:
            case -1:
                Logger.d("存在未消耗的订单,检查补单...");
                queryUnconsumedPurchases(activity, null);
                break;
            case 0:
                try {
                    final InAppPurchaseData purchaseData = new InAppPurchaseData(purchaseResultInfo.getInAppPurchaseData());
                    if (purchaseData.getPurchaseState() == InAppPurchaseData.PurchaseState.PURCHASED) {
                        JSONObject object = new JSONObject();
                        object.put("data", purchaseResultInfo.getInAppPurchaseData());
                        object.put("signature", purchaseResultInfo.getInAppDataSignature());
                        callback.noticeOrderWithResult(object, new IRequestCallback() {
                            @Override
                            public void onResponse(ResultInfo resultInfo) {
                                if (resultInfo.code == 0) { //通知服务端发货,失败则开启定时器补单
                                    // The purchase is consumed only after the server confirms
                                    // delivery, so an undelivered one stays owned and the next
                                    // query can find it again.
                                    consumePurchase(activity, purchaseData.getPurchaseToken());
                                    callback.onPayFinish(0);
                                } else {
                                    Logger.d("发货失败 , " + purchaseData.getDeveloperPayload());
                                    startRetryTimer(activity);
                                }
                            }
                        });
                    } else {
                        callback.onPayFinish(-1);
                    }
                    // Skips the trailing -1 below, which only the exception path reaches.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onPayFinish(-1);
                break;
            default:
                callback.onPayFinish(-1);
                break;
        }
    }

    /**
     * Consuming releases the purchase token; the result is only logged, so a failed consume leaves
     * the purchase owned and it will be offered to the server again by the next query.
     */
    private static void consumePurchase(Activity activity, String token) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(token);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success
                Logger.i("释放华为订单成功");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Consume failed
                Logger.i("释放华为订单失败");
                e.printStackTrace();
            }
        });
    }

    /**
     * Public entry to the recovery query with no timer to cancel.
     */
    public static void checkHuaWeiConsumptionInfo(Activity activity) {
        queryUnconsumedPurchases(activity, null);
    }

    /**
     * Lists owned consumables and, for each entry in PURCHASED state, sends its data together with
     * the signature at the same index to the server; the two lists are read as parallel. On server
     * success any timer passed in is cancelled, isRetrying is cleared and the purchase is
     * consumed.
     */
    private static void queryUnconsumedPurchases(final Activity activity, final CountDownTimer timer) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                handleOwnedPurchases(result);
            }

            void handleOwnedPurchases(OwnedPurchasesResult result) {
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    // Each entry has its own try block so one bad entry does not stop the rest of
                    // the list.
                    try {
                        final InAppPurchaseData data = new InAppPurchaseData(result.getInAppPurchaseDataList().get(i));
                        if (data.getPurchaseState() == InAppPurchaseData.PurchaseState.PURCHASED) {
                            JSONObject object = new JSONObject();
                            object.put("data", result.getInAppPurchaseDataList().get(i));
                            object.put("signature", result.getInAppSignature().get(i));
                            callback.noticeOrderWithResult(object, new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo resultInfo) {
                                    if (resultInfo.code == 0) { //通知服务端发货,成功后停止轮询并消耗订单
                                        Logger.d("补单成功 , " + data.getDeveloperPayload());
                                        if (timer != null) {
                                            timer.cancel();
                                            isRetrying = false;
                                        }
                                        consumePurchase(activity, data.getPurchaseToken());
                                    } else {
                                        Logger.d("补单失败 , " + data.getDeveloperPayload());
                                    }
                                }
                            });
                        } else {
                            Logger.d("补单失败 , 订单支付状态 !=0  " + data.getDeveloperPayload());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed query is only logged; a running timer keeps going and will query again.
                Logger.d("检查商品发货情况失败 , " + e.getMessage());
            }
        });
    }
}
