/*
 * Routes a game's SDK calls (initialisation, login, payment, role events, permission requests and
 * activity lifecycle callbacks) to FuseInvoker, each under a FuseFunctionName key with an array of
 * parameter types and an array of arguments. A single shared instance holds the state: a lazily
 * created fuse manager, a cached process name that limits the Application hooks to the main
 * process, the init arguments, and timestamps used to throttle repeated calls. The expected order
 * is attachBaseContext and initApplication from the Application, then init from an Activity, then
 * login, charge and the role methods. Init finishes in two stages: initChannelSdk forwards at
 * once, then initFuseSdk posts message 100 so that initSdk runs on a worker thread at most once.
 * onDestroy drops the handler, and after that the second stage no longer starts.
 */
package cn.draritro.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.webkit.WebView;

import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.api.PermissionCallBack;
import cn.draritro.gamesdk.base.entity.FuseFunctionName;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IRequestPermissionCallBack;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.track.FuseTrackManager;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Constants;
import cn.draritro.gamesdk.base.util.Host;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PermissionUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.entry.CommonEvent;
import cn.draritro.tools.log.LogManager;
import cn.draritro.tools.permission.PermissionUtils;
import cn.draritro.tools.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KKKGameSdk {

    /**
     * The lint suppression is needed because the singleton keeps an Activity reference in its
     * activity field for the rest of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static KKKGameSdk instance;
    /**
     * Stays null until getFuseManager first runs; login, hasExitView and showExitView check it to
     * tell whether initialisation has begun.
     */
    private Object fuseManager = null;
    /**
     * Set only by onDestroy; the handler reads it so that a message 100 still queued at that point
     * is ignored.
     */
    private boolean destroyed;
    /**
     * The three timestamps are in milliseconds and drive the 1500 ms throttles; because they start
     * at 0, the first call of each kind always passes.
     */
    private long lastLoginTime = 0;
    private long lastReLoginTime = 0;
    private long lastChargeTime = 0;
	/**
	 * Reread from manifest metadata in getFuseManager, initApplication and init, so it follows the
	 * latest context that was passed in.
	 */
	private int channelId;
	/**
	 * Stored by initChannelSdk so the handler's worker task can pass the same activity, info and
	 * callback to initSdk later.
	 */
	private KKKGameInitInfo initInfo;
	private KKKGameCallBack gameCallBack;
	private Activity activity;
    public String deepLink;

    /**
     * Lazy singleton; the synchronized modifier makes sure only one instance is ever created, even
     * when the first calls come from several threads.
     */
    public static synchronized KKKGameSdk getInstance() {
        if (instance == null) {
            instance = new KKKGameSdk();
        }
        return instance;
    }

    /**
     * Chooses Host.ipModel by priority, with each later rule overriding the one before: first the
     * value from Host.getHost, then 4 when the MaJia metadata flag is set, then the own-host
     * metadata value when it is positive. Example: getHost gives 2, the flag is true and ownHost
     * is 0, so the result is 4; if ownHost were 5, the result would be 5.
     */
    private Config createConfig(Context context) {
        Host.ipModel = Host.getHost(context);
        if (MetaDataUtil.getMaJiaFlag(context)) {
            Host.ipModel = 4;
        }
        int ownHost = MetaDataUtil.getOwnHost(context);
        if (ownHost > 0) {
            Host.ipModel = ownHost;
        }
        // Every mode except 3 and 4 shows a toast that includes the mode number, so a
        // non-production setup is visible on the device.
        if (Host.ipModel != 3 && Host.ipModel != 4) {
            ToastUtil.toastInfo(context, "融合当前使用环境非正式环境:" + Host.ipModel);
        }
        Config config = new Config();
        config.constants = new Constants();
        return config;
    }

    /**
     * Creates the fuse manager only on the first call and reads channelId at that time. Later
     * calls return the cached object, so any host change seen by createConfig applies only at that
     * first creation.
     */
    private Object getFuseManager(Context context) {
        if (this.fuseManager == null) {
            this.channelId = MetaDataUtil.getPlatformChannelId(context);
            Logger.d("channelId=" + this.channelId);
            this.fuseManager = FuseInvoker.createFuseManager(context, createConfig(context));
        }
        return this.fuseManager;
    }

    /**
     * Looks in the running-process list for the entry whose pid matches this process and whose
     * name is not null. Returns null if the system gives no list or no entry matches.
     */
    private String getProcessName(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (processes != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            ActivityManager.RunningAppProcessInfo processInfo;
            // The do-while keeps advancing until it finds a match, and returns null as soon as the
            // iterator runs out.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                processInfo = iterator.next();
            } while (processInfo.pid != android.os.Process.myPid() || processInfo.processName == null);
            return processInfo.processName;
        }
        return null;
    }

    /**
     * Runs in every process of the app, but only the main process, whose name equals the package
     * name, creates the fuse manager, forwards initApplication and records tracking step 1001.
     */
    public void initApplication(Application application) {
        // Whichever of attachBaseContext and initApplication runs first fills this cache; the
        // other reuses it.
        if (processName == null) {
            processName = getProcessName(application);
        }
        LogManager.init(application);
        // From API 28, WebView does not allow two processes to share a data directory, so
        // secondary processes get a suffix based on their own process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String packageName = application.getPackageName();
                if (!packageName.equals(this.processName)) {
                    Log.d("commonsdk", "android p 设置webview 不同的目录");

                    WebView.setDataDirectorySuffix(this.processName);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }


        if (this.processName != null && this.processName.equals(application.getPackageName())) {
            Log.d("commonsdk", "KKKGameSdk.initApplication do something...");
            if (this.fuseManager == null) {
                getFuseManager(application);
            }

            // Forwarded only after the fuse manager exists, because getFuseManager builds it with
            // the Config from createConfig.
            FuseInvoker.invoke(FuseFunctionName.initApplication,
                    new Class<?>[]{Application.class},
                    new Object[]{application});

            SdkTracker.trackStep(1001);
            this.channelId = MetaDataUtil.getPlatformChannelId(application);
        }
    }

    /**
     * Does the same main-process check as initApplication, then forwards attachBaseContext and
     * prepares SdkTracker before recording step 1000, which precedes initApplication's step 1001.
     */
    public void attachBaseContext(Application application, Context context) {
        if (processName == null) {
            processName = getProcessName(context);
        }
        if (this.processName != null && this.processName.equals(context.getPackageName())) {
            Log.d("commonsdk", "KKKGameSdk.attachBaseContext do something...");
            if (fuseManager == null) {
                getFuseManager(context);
            }
            FuseInvoker.invoke(FuseFunctionName.attachBaseContext, new Class<?>[]{
                    Application.class, Context.class,
            }, new Object[]{application, context});
            SdkTracker.prepare(context);
            SdkTracker.attach(context);
            SdkTracker.trackStep(1000);
        }
    }

    /**
     * Cached name of the current process; while it is null, the main-process work in both
     * Application hooks is skipped.
     */
    String processName = null;

    /**
     * Makes sure the fuse manager exists, in case the Application hooks did not create it, and
     * stamps the shell version from Version.VERSION_NAME into the info before starting the channel
     * stage.
     */
    public void init(Activity activity, KKKGameInitInfo info, KKKGameCallBack callBack) {
        Log.d("commonsdk", "KKKGameSdk init...");
        if (this.fuseManager == null) {
            getFuseManager(activity);
        }
        this.channelId = MetaDataUtil.getPlatformChannelId(activity);
        info.shell_version = Version.VERSION_NAME;
        initChannelSdk(activity, info, callBack);
    }

    /**
     * Forwards initChannelSdk straight away, then starts the second stage. On the first run in the
     * process, when both the target SDK and the device are API 23 or higher, it waits for the
     * dangerous-permission request to finish. Step 1002 is recorded before that callback arrives.
     */
    private void initChannelSdk(final Activity activity, final KKKGameInitInfo info,
                                final KKKGameCallBack callBack) {

		this.activity=activity;
		this.initInfo=info;
		this.gameCallBack=callBack;
        Log.d("commonsdk", "KKKGameSdk initChannelSdk...");
        FuseInvoker.invoke(FuseFunctionName.initChannelSdk, new Class<?>[]{
                Activity.class, KKKGameInitInfo.class, KKKGameCallBack.class
        }, new Object[]{activity, info, callBack});

        // The flag is flipped before the request, so a second init call skips the permission
        // prompt and goes straight to initFuseSdk.
        if (!Utils.isAppRunningSendData) {
            Utils.isAppRunningSendData = true;
            // Runtime permissions apply only when both the app's target SDK and the device are at
            // API 23 (M) or higher; any other combination starts initFuseSdk without asking.
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d("commonsdk", "申请权限 Build.VERSION.SDK_INT >= 23");
                    PermissionUtil.checkPermission(activity, PermissionUtil.getDangerousPermissions(), new IRequestPermissionCallBack() {
                        // Both the granted and the denied outcome lead to initialisation; the
                        // lists themselves are not checked.
                        public void checkPermission(String[] granted, String[] denied) {
                            Log.d("commonsdk", "回调权限");
                            initFuseSdk(activity, info, callBack);
                        }
                    });
                } else {
                    initFuseSdk(activity, info, callBack);
                }
            } else {
                initFuseSdk(activity, info, callBack);
            }
        } else {
            initFuseSdk(activity, info, callBack);
        }
        SdkTracker.trackStep(1002);
    }

    /**
     * One-shot guard, so initSdk is posted at most once for each instance.
     */
    private boolean fuseInitialized;
    /**
     * Set by showSplashPage when the image loads, and cleared by hideSplashPage or after a failed
     * load.
     */
    private SplashPage splashPage;

    /**
     * If the guard is already set, it returns early. Otherwise it marks the SDK initialised and
     * posts message 100, but only while the handler still exists. After onDestroy the handler is
     * null, so the call does nothing and the guard stays false.
     */
    private void initFuseSdk(Activity activity, KKKGameInitInfo info,
                             KKKGameCallBack callBack) {
    	if (this.fuseInitialized) {
            Log.e("commonsdk", "KKKGameSdk initFuseSdk 已经执行过，拦截此次执行");
            return;
        }
        if (this.handler != null) {
            Log.d("commonsdk", "KKKGameSdk initFuseSdk...");
            this.fuseInitialized = true;
            this.handler.sendEmptyMessage(100);
        }
    }


    /**
     * Fails with only a log line if init has not created the fuse manager yet. A rejected call
     * does not update lastLoginTime. Example: last login at 10000 ms; a call at 11000 has a 1000
     * ms gap and is rejected, while a call at 11600 passes and becomes the new reference.
     */
    public void login(Activity activity) {
        if (this.fuseManager == null) {
            Log.e("commonsdk", "login err... FuseManager is null");
        } else {
            if (System.currentTimeMillis() - this.lastLoginTime < 1500L) {
                Log.e("commonsdk", "调用登录间隔太快");
            } else {
                lastLoginTime = System.currentTimeMillis();
                Log.i("commonsdk", "当前融合版本" + getFuseVersionName() + "\t当前sdk版本" + getChannelVersion());
                FuseInvoker.invoke(FuseFunctionName.login, new Class<?>[]{Activity.class}, new Object[]{activity});
            }
        }
    }

    /**
     * Checks two separate throttles: it is rejected within 1500 ms of the last accepted login and
     * also within 1500 ms of the last accepted reLogin. Only the reLogin time is updated here.
     */
    public void reLogin(Activity activity) {
        if (System.currentTimeMillis() - this.lastLoginTime < 1500L) {
            Log.e("commonsdk", "刚调了login，调用reLogin不能间隔太快");
        } else {
            if (System.currentTimeMillis() - this.lastReLoginTime < 1500L) {
                Log.e("commonsdk", "调用切换账号登录间隔太快");
            } else {
                this.lastReLoginTime = System.currentTimeMillis();
                FuseInvoker.invoke(FuseFunctionName.reLogin, new Class<?>[]{Activity.class}, new Object[]{activity});
            }
        }
    }

    /**
     * Has its own 1500 ms throttle. It records the charge in SdkTracker before forwarding, and
     * logs the charge info only when the device debug flag from PhoneInfoUtil is on.
     */
    public void charge(final Activity activity, final KKKGameChargeInfo chargeInfo) {
        if (System.currentTimeMillis() - this.lastChargeTime < 1500L) {
            Log.e("commonsdk", "调用充值间隔太快");
        } else {
            this.lastChargeTime = System.currentTimeMillis();
            boolean ownDebug = PhoneInfoUtil.getOWNDebug(activity);
            SdkTracker.recordCharge(chargeInfo);
            if (ownDebug) {
                Logger.d("chargeInfo:" + chargeInfo.toString());
            }
            FuseInvoker.invoke(FuseFunctionName.charge, new Class<?>[]{Activity.class, KKKGameChargeInfo.class},
                    new Object[]{activity, chargeInfo});
        }
    }

    /**
     * Returns false without a call until the fuse manager exists; otherwise it unboxes the Boolean
     * that the fuse layer returns.
     */
    public boolean hasExitView(Activity activity) {
        boolean hasExit = false;
        if (this.fuseManager != null) {
            hasExit = ((Boolean) FuseInvoker.invokeForResult(FuseFunctionName.hasExitView,
                    new Class<?>[]{Activity.class}, new Object[]{activity})).booleanValue();
        }
        return hasExit;
    }

    /**
     * Uses invokeForResult but ignores the returned value.
     */
    public void showExitView(Activity activity) {
        if (this.fuseManager != null) {
            FuseInvoker.invokeForResult(FuseFunctionName.showExitView,
                    new Class<?>[]{Activity.class}, new Object[]{activity});
        }
    }

    /**
     * roleLogin, roleCreate and roleLevelUpdate share one pattern: fill the defaults, record the
     * role in SdkTracker, then forward under their own function names.
     */
    public void roleLogin(Activity activity, KKKGameRoleData roleData) {
        roleData = fillRoleDefaults(roleData);
        SdkTracker.recordRole(roleData);
        FuseInvoker.invoke(FuseFunctionName.roleLogin, new Class<?>[]{Activity.class, KKKGameRoleData.class},
                new Object[]{activity, roleData});
    }

    public void roleCreate(Activity activity, KKKGameRoleData roleData) {
        roleData = fillRoleDefaults(roleData);
        SdkTracker.recordRole(roleData);
        FuseInvoker.invoke(FuseFunctionName.roleCreate, new Class<?>[]{Activity.class, KKKGameRoleData.class},
                new Object[]{activity, roleData});
    }

    public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
        roleData = fillRoleDefaults(roleData);
        SdkTracker.recordRole(roleData);
        FuseInvoker.invoke(FuseFunctionName.roleLevelUpdate, new Class<?>[]{Activity.class, KKKGameRoleData.class},
                new Object[]{activity, roleData});
    }

    /**
     * Changes the given object in place: power, professionId, partyRoleId and partyId become "0"
     * when they are null or empty, and the same instance is returned.
     */
    private KKKGameRoleData fillRoleDefaults(KKKGameRoleData roleData) {
        if (TextUtils.isEmpty(roleData.getPower())) {
            roleData.setPower("0");
        }
        if (TextUtils.isEmpty(roleData.getProfessionId())) {
            roleData.setProfessionId("0");
        }
        if (TextUtils.isEmpty(roleData.getPartyRoleId())) {
            roleData.setPartyRoleId("0");
        }
        if (TextUtils.isEmpty(roleData.getPartyId())) {
            roleData.setPartyId("0");
        }
        return roleData;
    }


    public void showPersonView(Activity activity) {
        FuseInvoker.invoke(FuseFunctionName.showPersonView,
                new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    /**
     * The lifecycle methods from here on forward their arguments unchanged; onResume also records
     * step 1003 after forwarding.
     */
    public void onStart(Activity activity) {
        FuseInvoker.invoke(FuseFunctionName.onStart,
                new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onRestart(Activity activity) {
        FuseInvoker.invoke(FuseFunctionName.onRestart,
                new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onPause(Activity activity) {
        FuseInvoker.invoke(FuseFunctionName.onPause, new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    public void onResume(Activity activity) {
        FuseInvoker.invoke(FuseFunctionName.onResume,
                new Class<?>[]{Activity.class}, new Object[]{activity});
        SdkTracker.trackStep(1003);
    }

    public void onStop(Activity activity) {
        FuseInvoker.invoke(FuseFunctionName.onStop,
                new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    public void onWindowFocusChanged() {
        // Passes null for both the types and the arguments, which is how the no-argument fuse
        // functions here are called.
        FuseInvoker.invoke(FuseFunctionName.onWindowFocusChanged, null, null);
    }

    // message 100 starts the fuse initialisation on a worker thread
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that created this singleton.
        // The task reads activity, initInfo and gameCallBack when it runs, so it uses whatever
        // initChannelSdk last stored.
        public void handleMessage(Message message) {
            if (!KKKGameSdk.this.destroyed && message.what == 100) {
                ThreadManager.getInstance().execute(new Runnable() {
                    public void run() {
                        Log.d("commonsdk", "异步执行融合初始化...");
                        FuseInvoker.invoke(FuseFunctionName.initSdk, new Class<?>[]{
                                Activity.class, KKKGameInitInfo.class, KKKGameCallBack.class
                        }, new Object[]{activity, initInfo, gameCallBack});
                    }
                });
            }
        }
    };

    /**
     * Clears the handler and sets destroyed before forwarding, so a queued message 100 is ignored
     * and later init calls no longer post one. The instance and its fuse manager stay in place;
     * logAtOnce then writes the shutdown log line.
     */
    public void onDestroy(Activity activity) {
        this.handler = null;
        this.destroyed = true;
        FuseInvoker.invoke(FuseFunctionName.onDestroy,
                new Class<?>[]{Activity.class}, new Object[]{activity});
        LogManager.logAtOnce("commonsdk", "KKKGameSdk onDestroy");
        Logger.d("KKKGameSdk onDestroy");
    }

    /**
     * The ints are boxed because the declared parameter types are Integer.class rather than
     * int.class.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        FuseInvoker.invoke(FuseFunctionName.onActivityResult,
                new Class<?>[]{Integer.class, Integer.class, Intent.class},
                new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent});
    }

    public void onNewIntent(Intent intent) {
        FuseInvoker.invoke(FuseFunctionName.onNewIntent,
                new Class<?>[]{Intent.class}, new Object[]{intent});
    }

    public void onConfigurationChanged(Configuration configuration) {
        FuseInvoker.invoke(FuseFunctionName.onConfigurationChanged, new Class<?>[]{Configuration.class},
                new Object[]{configuration});
    }

    /**
     * Boxes each grant result to match the declared Integer[] type; for example, {0, -1} becomes
     * Integer{0, -1}. An empty array gives an empty Integer array.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Integer[] boxedResults = new Integer[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            boxedResults[i] = Integer.valueOf(grantResults[i]);
        }
        FuseInvoker.invoke(FuseFunctionName.onRequestPermissionsResult,
                new Class<?>[]{Integer.class, String[].class, Integer[].class}, new Object[]{Integer
                        .valueOf(requestCode), permissions, boxedResults});
    }

    /**
     * Returns the fuse result cast to String; getDeployId below unboxes an Integer in the same
     * way.
     */
    public String getPackageId(Context context) {
        return (String) FuseInvoker.invokeForResult(FuseFunctionName.getPackageId, new Class<?>[]{Context.class},
                new Object[]{context});
    }

    public int getDeployId(Context context) {
        return ((Integer) FuseInvoker.invokeForResult(FuseFunctionName.getDeployId,
                new Class<?>[]{Context.class}, new Object[]{context})).intValue();
    }

    /**
     * Used only for the version log line in login, as is getFuseVersionName.
     */
    private String getChannelVersion() {
        return (String) FuseInvoker.invokeForResult(FuseFunctionName.getCurrentChannelVersion, null, null);
    }

    private String getFuseVersionName() {
        return (String) FuseInvoker.invokeForResult(FuseFunctionName.getCurrentFuseVersionName, null, null);
    }

    public String getCurrentUserId(Activity activity) {
        return (String) FuseInvoker.invokeForResult(FuseFunctionName.getCurrentUserId,
                new Class<?>[]{Activity.class}, new Object[]{activity});
    }


    public void openGmPage(Context context) {
        Logger.d("openGmPage");
        FuseInvoker.invoke(FuseFunctionName.openGmPage, new Class<?>[]{Context.class},
                new Object[]{context});
    }

    /**
     * This overload passes no callback; the next one adds an ICallback to a different parameter
     * type array.
     */
    public void openRealNamePage(Context context, int type) {
        FuseInvoker.invoke(FuseFunctionName.openRealNamePage,
                new Class<?>[]{Context.class, Integer.class}, new Object[]{context, Integer
                        .valueOf(type)});
    }

    public void openRealNamePage(Context context, int type, final KKKCallback callback) {
        Logger.d("openRealNamePage");
        // Forwards only onSuccess to the game's callback; failures, images and animations are
        // dropped, so a failed real-name flow produces no callback.
        ICallback fuseCallback = new ICallback() {
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            public void onFailure(String message, int code) {
            }

            public void onLoadImage(Bitmap bitmap) {
            }

            public void setAnimation(Animation animation) {
            }
        };
        FuseInvoker.invoke(FuseFunctionName.openRealNamePage, new Class<?>[]{
                Context.class, Integer.class,
                ICallback.class
        }, new Object[]{context, Integer.valueOf(type), fuseCallback});
    }


    /**
     * Unboxes the Boolean that the fuse layer returns for the bind-phone state.
     */
    public boolean checkBindPhoneState() {
        return ((Boolean) FuseInvoker.invokeForResult(FuseFunctionName.checkBindPhoneState,
                null, null)).booleanValue();
    }

    public void openBindPhonePage(Activity activity,final KKKCallback callback) {
        // Same wrapper as in openRealNamePage: only a success reaches the game's KKKCallback.
        ICallback fuseCallback = new ICallback() {
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            public void onFailure(String message, int code) {
            }

            public void onLoadImage(Bitmap bitmap) {
            }

            public void setAnimation(Animation animation) {
            }
        };
        FuseInvoker.invoke(FuseFunctionName.openBindPhonePage, new Class<?>[]{Activity.class, ICallback.class},
                new Object[]{activity, fuseCallback});
    }

    /**
     * Sets the static handler field on Logger, so it affects every later Logger use in the
     * process.
     */
    public void logHandler(Handler handler) {
        Logger.handler = handler;
    }

    /**
     * Defaults keepCommonPermissions to false, so the dangerous permissions already handled by the
     * common SDK are filtered out before asking.
     */
    public void checkPermission(Activity activity, String[] permissions, final PermissionCallBack callback) {
        checkPermission(activity, permissions, callback, false);
    }

    /**
     * A null activity, permission array or callback returns after a log line and never calls the
     * callback. If filtering leaves nothing, the callback gets (null, null) at once without a
     * system request. Otherwise the callback runs first, and then a tracking event is sent for
     * each granted permission: READ_PHONE_STATE sends 52001, ACCESS_FINE_LOCATION sends 52002 and
     * WRITE_EXTERNAL_STORAGE sends 52003, all with type 5.
     */
    public void checkPermission(final Activity activity, String[] permissions, final PermissionCallBack callback, boolean keepCommonPermissions) {
        if (activity == null) {
            Logger.d("activity is null");
            return;
        }
        if (permissions == null) {
            Logger.d("permissions is null");
            return;
        }
        if (callback == null) {
            Logger.d("permissionCallBack is null");
            return;
        }
        if (!keepCommonPermissions) {
            // excludePermissions returns null when all entries are excluded or when the common
            // list itself is null; both cases take the early (null, null) path below.
            permissions = excludePermissions(permissions, PermissionUtils.getCommonsdkDangerousPermissions());
            if ((permissions == null) || (permissions.length == 0)) {
                Logger.d("过滤融合公共权限后，没有需要申请的权限");
                if (callback != null) {
                    callback.checkPermissionResult(null, null);
                }
                return;
            }
        }
        Logger.d("KKKGameSdk checkPermission begin...");
        PermissionUtil.checkPermission(activity, permissions, new IRequestPermissionCallBack() {
            public void checkPermission(String[] granted, String[] denied) {
                callback.checkPermissionResult(granted, denied);
                if ((granted != null) && (granted.length > 0)) {
                    int i = 0;
                    while (i < granted.length) {
                        String permission = granted[i];
                        if (permission.equals("android.permission.READ_PHONE_STATE")) {
                            FuseTrackManager.getInstance().invokeTrackEvent(activity.getApplicationContext(), 5, 52001, "", "", "", "");
                        }
                        if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            FuseTrackManager.getInstance().invokeTrackEvent(activity.getApplicationContext(), 5, 52003, "", "", "", "");
                        }
                        if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                            FuseTrackManager.getInstance().invokeTrackEvent(activity.getApplicationContext(), 5, 52002, "", "", "", "");
                        }
                        i += 1;
                    }
                }
            }
        });
    }

    // returns the permissions that are not in the excluded list, or null if none remain
    private String[] excludePermissions(String[] permissions, String[] excluded) {
        // Example: permissions {A, B, C} with excluded {B} returns {A, C}, and {B} with {B}
        // returns null. The input order is kept, and duplicate entries that are not excluded stay
        // duplicated.
        if ((permissions == null) || (excluded == null)) {
            return null;
        }
        List<String> remaining = null;
        int i = 0;
        while (i < permissions.length) {
            boolean found = false;
            int k = 0;
            // The inner loop checks every excluded entry without stopping at a match, and decides
            // whether to keep the permission only once k reaches the end of the excluded list.
            for (; ; ) {
                if (k < excluded.length) {
                    if (permissions[i].equals(excluded[k])) {
                        found = true;
                    }
                } else {
                    if (found) {
                        break;
                    }
                    // The list is created only when the first permission is kept, which is how the
                    // method tells that nothing remained and returns null.
                    if (remaining == null) {
                        remaining = new ArrayList<>();
                    }
                    remaining.add(permissions[i]);
                    break;
                }
                k += 1;
            }
            i += 1;
        }
        if (remaining != null) {
            permissions = remaining.toArray(new String[remaining.size()]);
        } else {
            permissions = null;
        }
        return permissions;
    }

    public boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        return PermissionUtil.shouldShowRequestPermissionRationaleCompat(activity, permission);
    }

    public void goToSettingPage(Activity activity) {
        PermissionUtil.goSetting(activity);
    }


    /**
     * The changeHost methods store modes 1, 2, 3 and 5 through Host.setHost; createConfig treats
     * only 3 and 4 as modes that need no warning toast.
     */
    public void changeHostDemo(Activity activity) {
        Host.setHost(activity, 1);
    }


    public void changeHostTest(Activity activity) {
        Host.setHost(activity, 2);
    }


    public void changeHostOnline(Activity activity) {
        Host.setHost(activity, 3);
    }


    public void changeHostV4Test(Activity activity) {
        Host.setHost(activity, 5);
    }

    /**
     * Package-private entry that forwards the welcome page request along with a caller-supplied
     * ICallback.
     */
    void showWelcomePage(Activity activity, ICallback callback) {
        FuseInvoker.invoke(FuseFunctionName.initWelcomeActivity,
                new Class<?>[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }


    /**
     * A KKKCallback is wrapped so that successes pass the result, and failures pass the message
     * with the code always replaced by 0. Any other callback object, including null, is passed
     * through as it is. The fuse result is returned to the caller unchanged.
     */
    public Object extendFunctionExecute(Activity activity, String functionName, String params, final Object callback) {
        if ((callback != null) && ((callback instanceof KKKCallback))) {
            ICallback fuseCallback = new ICallback() {
                public void onSuccess(String result) {
                    ((KKKCallback) callback).onSuccess(result);
                }

                public void onFailure(String message, int code) {
                    ((KKKCallback) callback).onFailure(message, 0);
                }

                public void onLoadImage(Bitmap bitmap) {
                }

                public void setAnimation(Animation animation) {
                }
            };
            return FuseInvoker.invokeForResult(FuseFunctionName.extendFunctionExecute, new Class<?>[]{Activity.class, String.class, String.class, Object.class}, new Object[]{activity, functionName, params, fuseCallback});
        }
        return FuseInvoker.invokeForResult(FuseFunctionName.extendFunctionExecute, new Class<?>[]{Activity.class, String.class, String.class, Object.class}, new Object[]{activity, functionName, params, callback});
    }

    /**
     * Passes a null callback, so the unwrapped branch above is always taken.
     */
    public Object extendFunctionExecute(Activity activity, String functionName, String params) {
        return extendFunctionExecute(activity, functionName, params, null);
    }


    /**
     * The event is sent as its String.valueOf text, so a null event arrives as the string "null".
     */
    public void onEvent(Activity activity, CommonEvent event, Map<String, String> params) {
        FuseInvoker.invoke(FuseFunctionName.onEvent, new Class<?>[]{Activity.class, String.class, Map.class}, new Object[]{activity, String.valueOf(event), params});
    }

    /**
     * Creates a new splash page each time. If the image fails to load, it shows a toast naming
     * kkk_splash.png and clears the field so that hideSplashPage has nothing to dismiss.
     */
    public void showSplashPage(Activity activity) {
        this.splashPage = new SplashPage(activity);
        if (this.splashPage.loadSplashImage(activity)) {
            this.splashPage.show();
        }else {
            ToastUtil.toastInfo(activity.getApplicationContext(), "找不到：kkk_splash.png");
            this.splashPage = null;
        }
    }


    /**
     * Does nothing if no splash page is showing; otherwise it dismisses the page and clears the
     * reference so a second call does nothing.
     */
    public void hideSplashPage() {
        if (this.splashPage != null) {
            this.splashPage.dismiss();
            this.splashPage = null;
        }
    }

}
