/*
 * Bridges the game to one channel implementation, created by reflection from the KKK_CHANNEL
 * meta-data. Most calls pass straight to that channel, and the optional interfaces IApplication,
 * IActivityCycle and IOrder are used only when the channel implements them. The channel reports
 * back through the ImplCallback methods here. A channel login is verified with the fuse server,
 * which answers the fuse user id stored in CommonBackLoginInfo. A charge first gets an order id
 * and only then calls the channel. The current activity, the game's callback, the last order id
 * and the bind-phone flag are shared across calls, so initSdk must run before any channel report
 * arrives.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.apm.datasdk.DataInsideEntity;
import cn.draritro.apm.datasdk.DataSdkPluginSdk;
import cn.draritro.gamesdk.Version;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.IOrder;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Constants;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PermissionUtil;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.tools.okhttp.OkHttpUtil;
import cn.draritro.tools.okhttp.ResultCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import org.json.JSONObject;

/**
 * Target of KKKGameSdk's calls (by name, through FuseInvoker): drives the channel named by the
 * KKK_CHANNEL setting, checks its logins and makes its orders with the fuse server, and tells the
 * game's KKKGameCallBack the outcomes.
 */
public class FuseManager implements ImplCallback {
    /**
     * Request codes for the server pages opened for a result; onActivityResult looks them up in
     * openPages.
     */
    private static final int REQUEST_REAL_NAME = 7101;
    private static final int REQUEST_BIND_PHONE = 7102;
    /**
     * The application context when there is one, so the manager does not keep an activity alive
     * through this field.
     */
    private final Context context;
    private final Config config;
    /**
     * Posts onto the main thread; initSdk uses it to start the channel there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null if the class named by KKK_CHANNEL cannot be created; the direct channel calls
     * below need it set.
     */
    private CommonInterface channel;
    /**
     * The last activity handed in by init, login, charge, exit or resume; onActivityResult and
     * onNewIntent use it because they receive none.
     */
    private Activity activity;
    private KKKGameCallBack gameCallBack;
    /**
     * The order id of the last charge the channel was started for; noticeOrderWithResult reports
     * it.
     */
    private String lastOrderId;
    /**
     * Set from the login check answer, and set to true when the bind-phone page reports success.
     */
    private boolean bindPhone;
    /** The server pages started for a result: request code to page name and callback. */
    private final Map<Integer, Object[]> openPages = new HashMap<>();

    public FuseManager(Context context, Config config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        String name = MetaDataUtil.getString(context, "KKK_CHANNEL");
        try {
            // The class name is the fixed package plus the meta-data value, e.g. KKK_CHANNEL=Foo
            // loads cn.draritro.gamesdk.channel.impl.Foo, which needs a public no-argument
            // constructor.
            channel = (CommonInterface) Class.forName("cn.draritro.gamesdk.channel.impl." + name).newInstance();
            Logger.d("融合渠道: " + channel.getChannelName());
        } catch (Exception e) {
            Logger.e("创建渠道失败 KKK_CHANNEL=" + name + ": " + e);
        }
    }

    public void initApplication(Application application) {
        if (channel instanceof IApplication) {
            ((IApplication) channel).initGamesApi(application);
        }
    }

    public void attachBaseContext(Application application, Context base) {
        if (channel instanceof IApplication) {
            ((IApplication) channel).attachBaseContext(application, base);
        }
    }

    /**
     * Only records the activity and the game's callback; initSdk is what starts the channel.
     */
    public void initChannelSdk(Activity activity, KKKGameInitInfo info, KKKGameCallBack callBack) {
        this.activity = activity;
        this.gameCallBack = callBack;
    }

    /** Runs on a worker thread; the channel is initialised on the main thread. */
    public void initSdk(final Activity activity, final KKKGameInitInfo info, KKKGameCallBack callBack) {
        initChannelSdk(activity, info, callBack);
        // channel.init receives this manager as its ImplCallback, so its reports land in
        // initOnFinish, onLoginSuccess and the other methods below.
        mainHandler.post(new Runnable() {
            public void run() {
                channel.init(activity, info, FuseManager.this);
            }
        });
    }

    public void login(Activity activity) {
        this.activity = activity;
        channel.login(activity, new SdkLoginInfo());
    }

    public void reLogin(Activity activity) {
        this.activity = activity;
        channel.reLogin(activity, new SdkLoginInfo());
    }

    /** The order comes from the channel (IOrder) or the server; only a good order is charged. */
    public void charge(final Activity activity, final KKKGameChargeInfo chargeInfo) {
        this.activity = activity;
        IRequestCallback onOrder = new IRequestCallback() {
            public void onResponse(ResultInfo resultInfo) {
                // Code 0 alone is not enough: chargeInfo's state must also be true, which
                // getOrderId sets only for a non-empty order id.
                if (resultInfo.code == 0 && chargeInfo.isState()) {
                    // Saved before the channel charges, so noticeOrderWithResult can report this
                    // order.
                    lastOrderId = chargeInfo.getOrderId();
                    channel.charge(activity, chargeInfo);
                } else {
                    Logger.e("下单失败: " + resultInfo.msg);
                    // Tells the game chargeOnFinish(-1) without reaching the channel.
                    onPayFinish(-1);
                }
            }
        };
        if (channel instanceof IOrder) {
            ((IOrder) channel).getOrderId(activity, chargeInfo, onOrder);
        } else {
            // There is no channel-side ordering here, and the empty JSONObject adds no extra form
            // fields.
            getOrderId(new JSONObject(), chargeInfo, onOrder);
        }
    }

    public Boolean hasExitView(Activity activity) {
        return channel.hasExitView();
    }

    public Boolean showExitView(Activity activity) {
        this.activity = activity;
        return channel.showExitView(activity);
    }

    public Boolean showPersonView(Activity activity) {
        return channel.showPersonView(activity);
    }

    public void roleLogin(Activity activity, KKKGameRoleData roleData) {
        channel.roleLogin(activity, roleData);
    }

    public void roleCreate(Activity activity, KKKGameRoleData roleData) {
        channel.roleCreate(activity, roleData);
    }

    public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
        channel.roleLevelUpdate(activity, roleData);
    }

    public void onStart(Activity activity) {
        if (channel instanceof IActivityCycle) {
            ((IActivityCycle) channel).onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (channel instanceof IActivityCycle) {
            ((IActivityCycle) channel).onRestart(activity);
        }
    }

    /** The channel's float view is shown while the game is in front. */
    public void onResume(Activity activity) {
        this.activity = activity;
        if (channel instanceof IActivityCycle) {
            ((IActivityCycle) channel).onResume(activity);
        }
        channel.controlFlow(activity, true);
    }

    public void onPause(Activity activity) {
        if (channel instanceof IActivityCycle) {
            ((IActivityCycle) channel).onPause(activity);
        }
        channel.controlFlow(activity, false);
    }

    public void onStop(Activity activity) {
        if (channel instanceof IActivityCycle) {
            ((IActivityCycle) channel).onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onWindowFocusChanged() {
        Logger.d("onWindowFocusChanged");
    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
        // remove, not get, so each page result is answered once; request codes not opened here
        // give null and go only to the channel.
        Object[] page = openPages.remove(requestCode);
        if (page != null) {
            // The result code and data are not read; the server is asked for the outcome instead.
            askPageOutcome((String) page[0], (ICallback) page[1]);
        }
        // The channel also sees every result, including those of the server pages.
        if (channel instanceof IActivityCycle) {
            ((IActivityCycle) channel).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (channel instanceof IActivityCycle) {
            ((IActivityCycle) channel).onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        Logger.d("onConfigurationChanged orientation=" + configuration.orientation);
    }

    public void onRequestPermissionsResult(Integer requestCode, String[] permissions, Integer[] grantResults) {
        int[] results = new int[grantResults.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grantResults[i];
        }
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, results);
    }

    public String getPackageId(Context context) {
        return MetaDataUtil.getPackageId(context);
    }

    public Integer getDeployId(Context context) {
        return MetaDataUtil.getDeployId(context);
    }

    public String getCurrentChannelVersion() {
        return channel.getChannelVersion();
    }

    public String getCurrentFuseVersionName() {
        return Version.VERSION_NAME;
    }

    public String getCurrentUserId(Activity activity) {
        return channel.getUserId();
    }

    public void openGmPage(Context context) {
        // Started without a result, so nothing is asked of the server when this page closes.
        K3WebWithOutX5Activity.start(context, pageUrl("gm", ""));
    }

    public void openRealNamePage(Context context, Integer type) {
        K3WebWithOutX5Activity.start(context, pageUrl("realname", "&type=" + type));
    }

    public void openRealNamePage(Context context, Integer type, ICallback callback) {
        // The context must be an Activity here, because the page is started for a result.
        openPageForResult((Activity) context, "realname", "&type=" + type, REQUEST_REAL_NAME, callback);
    }

    public void openBindPhonePage(Activity activity, ICallback callback) {
        openPageForResult(activity, "bindphone", "", REQUEST_BIND_PHONE, callback);
    }

    public Boolean checkBindPhoneState() {
        return bindPhone;
    }

    /**
     * Builds server URL + Constants.PAGE + page + ?user_id=<id> + query; e.g. page realname with
     * type 2 ends in realname?user_id=<id>&type=2.
     */
    private String pageUrl(String page, String query) {
        return config.constants.getServerUrl(context) + Constants.PAGE + page + "?user_id="
                + CommonBackLoginInfo.getInstance().userId + query;
    }

    private void openPageForResult(Activity activity, String page, String query, int requestCode, ICallback callback) {
        // Registered before the start so the matching onActivityResult finds it; a second open
        // with the same code replaces the earlier entry.
        openPages.put(requestCode, new Object[]{page, callback});
        K3WebWithOutX5Activity.startForResult(activity, pageUrl(page, query), requestCode);
    }

    /** The page closed: the server says what the user did there. */
    private void askPageOutcome(final String page, final ICallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("user_id", String.valueOf(CommonBackLoginInfo.getInstance().userId));
        form.put("page", page);
        post(Constants.PAGE_OUTCOME, form, new IRequestCallback() {
            public void onResponse(ResultInfo resultInfo) {
                // Any non-zero code, including the -1 of a failed request, goes to onFailure with
                // the message.
                if (resultInfo.code != 0) {
                    callback.onFailure(resultInfo.msg, resultInfo.code);
                    return;
                }
                // Only the bind-phone page changes local state; checkBindPhoneState reads it
                // afterwards.
                if ("bindphone".equals(page)) {
                    bindPhone = true;
                }
                callback.onSuccess(resultInfo.data);
            }
        });
    }

    /** Calls the channel's public method name(Activity); without one the callback hears a failure. */
    public Object extendFunctionExecute(Activity activity, String name, String params, Object callback) {
        Object result;
        try {
            // Only a public method taking exactly one Activity is found, and params is never
            // passed to it.
            Method method = channel.getClass().getMethod(name, Activity.class);
            // If the invoked method throws, it lands in the same catch and is reported like a
            // missing function.
            result = method.invoke(channel, activity);
        } catch (Exception e) {
            Logger.e("extendFunctionExecute " + name + " 失败: " + e);
            if (callback instanceof ICallback) {
                ((ICallback) callback).onFailure("no function " + name, -1);
            }
            return null;
        }
        // A null result is reported as an empty string, and any other result as its String.valueOf
        // text.
        if (callback instanceof ICallback) {
            ((ICallback) callback).onSuccess(result == null ? "" : String.valueOf(result));
        }
        return result;
    }

    /** Posts the game's event (a DataInsideEvent of the same name) with its params to the data SDK. */
    public void onEvent(Activity activity, String event, Map<String, String> params) {
        DataSdkPluginSdk dataSdk = DataSdkPluginSdk.getInstance();
        // Without a data SDK instance the event is logged and dropped.
        if (dataSdk == null) {
            Logger.e("onEvent " + event + ": 数据SDK未启动");
            return;
        }
        DataInsideEntity entity = new DataInsideEntity(activity);
        // The event name goes into pn, and params are copied into extendParam only when given.
        entity.pn = event;
        if (params != null) {
            entity.extendParam.putAll(params);
        }
        dataSdk.postInsideData(activity, entity);
    }

    // ImplCallback: what the channel reports

    public void initOnFinish(int code, String msg) {
        Logger.d("initOnFinish code=" + code + " msg=" + msg);
        gameCallBack.initOnFinish(code, msg);
    }

    /** The server checks the channel's login and answers the fuse user id. */
    public void onLoginSuccess(String uid, String userName, JSONObject extra, String token, String sessionId) {
        Map<String, String> params = new HashMap<>();
        // Null inputs are sent as empty strings (extra as {}), so every key is present in the
        // form.
        params.put("channel_id", String.valueOf(MetaDataUtil.getPlatformChannelId(context)));
        params.put("uid", uid == null ? "" : uid);
        params.put("user_name", userName == null ? "" : userName);
        params.put("extra", extra == null ? "{}" : extra.toString());
        params.put("token", token == null ? "" : token);
        params.put("session_id", sessionId == null ? "" : sessionId);
        post(Constants.LOGIN_CHECK, params, new IRequestCallback() {
            public void onResponse(ResultInfo resultInfo) {
                String userId = null;
                // A user id is read only from a code-0 answer that has data; otherwise userId
                // stays null.
                if (resultInfo.code == 0 && resultInfo.data != null) {
                    userId = parse(resultInfo.data).optString("user_id", null);
                }
                // A failed check and a missing or empty user_id both report loginOnFinish(-1,
                // null), whatever code the server gave.
                if (TextUtils.isEmpty(userId)) {
                    Logger.e("登录校验失败: " + resultInfo.msg);
                    gameCallBack.loginOnFinish(-1, null);
                    return;
                }
                // Stored before the game hears success, so order, page and notice requests made
                // from its callback already carry this id.
                CommonBackLoginInfo.getInstance().userId = userId;
                // Read from the same data; an absent bind_phone gives false.
                bindPhone = parse(resultInfo.data).optBoolean("bind_phone");
                Logger.d("登录成功 userId=" + userId);
                gameCallBack.loginOnFinish(0, userId);
            }
        });
    }

    public void onLoginFail(int code) {
        gameCallBack.loginOnFinish(code, null);
    }

    public void reloginOnFinish(int code, String msg) {
        gameCallBack.reloginOnFinish(code, msg);
    }

    public void onPayFinish(int code) {
        gameCallBack.chargeOnFinish(code);
    }

    public void exitViewOnFinish(int code, String msg) {
        gameCallBack.exitViewOnFinish(code, msg);
    }

    /** Asks the server for an order; a good answer sets the order id and state on chargeInfo. */
    public void getOrderId(JSONObject params, final KKKGameChargeInfo chargeInfo, final IRequestCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("channel_id", String.valueOf(MetaDataUtil.getPlatformChannelId(context)));
        form.put("user_id", String.valueOf(CommonBackLoginInfo.getInstance().userId));
        form.put("amount", String.valueOf(chargeInfo.getAmount()));
        form.put("product_id", String.valueOf(chargeInfo.getProductId()));
        form.put("product_name", String.valueOf(chargeInfo.getProductName()));
        form.put("role_id", String.valueOf(chargeInfo.getRoleId()));
        form.put("server_id", String.valueOf(chargeInfo.getServerId()));
        form.put("callback_info", String.valueOf(chargeInfo.getCallBackInfo()));
        // The extra params are added last, so they overwrite base fields of the same name.
        putAll(form, params);
        post(Constants.ORDER, form, new IRequestCallback() {
            public void onResponse(ResultInfo resultInfo) {
                // A failed answer or missing data gives an empty id and so state false; e.g. code
                // 0 with data {"order_id":"A1"} gives id A1 and state true.
                String orderId = resultInfo.code != 0 || resultInfo.data == null ? ""
                        : parse(resultInfo.data).optString("order_id");
                chargeInfo.setOrderId(orderId);
                chargeInfo.setState(!TextUtils.isEmpty(orderId));
                // The caller gets the answer only after chargeInfo is updated, so it can read
                // both.
                callback.onResponse(resultInfo);
            }
        });
    }

    /** Tells the server that the last order was paid; code 0 when it delivers. */
    public void noticeOrderWithResult(JSONObject params, IRequestCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("channel_id", String.valueOf(MetaDataUtil.getPlatformChannelId(context)));
        form.put("user_id", String.valueOf(CommonBackLoginInfo.getInstance().userId));
        // String.valueOf turns a null id, as before any charge, into the text null.
        form.put("order_id", String.valueOf(lastOrderId));
        putAll(form, params);
        post(Constants.NOTICE_ORDER, form, callback);
    }

    private static void putAll(Map<String, String> form, JSONObject params) {
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            form.put(key, params.optString(key));
        }
    }

    /**
     * Unparsable or null input gives an empty object, so the opt reads fall back to their
     * defaults.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Posts the form to the fuse server; the answer {code, msg, data} reaches callback on the main
     * thread, a failed request as code -1 (the channels read the code of every answer).
     */
    private void post(String path, Map<String, String> params, final IRequestCallback callback) {
        String url = config.constants.getServerUrl(context) + path;
        Logger.d("post " + url + " " + params);
        OkHttpUtil.postAsyn(url, new ResultCallback() {
            public void onError(Request request, Exception e) {
                Logger.e("请求失败 " + request.url() + ": " + e);
                ResultInfo failure = new ResultInfo();
                // -1 marks a network failure, the same value an answer without a code gets.
                failure.code = -1;
                failure.msg = String.valueOf(e);
                callback.onResponse(failure);
            }

            public void onResponse(String response) {
                Logger.d("answer " + response);
                JSONObject answer = parse(response);
                ResultInfo resultInfo = new ResultInfo();
                // A missing code reads as -1, so an answer without one counts as a failure.
                resultInfo.code = answer.optInt("code", -1);
                resultInfo.msg = answer.optString("msg");
                JSONObject data = answer.optJSONObject("data");
                // Data is passed on as JSON text, or as null when it is absent or not an object.
                resultInfo.data = data == null ? null : data.toString();
                callback.onResponse(resultInfo);
            }
        }, params);
    }
}
