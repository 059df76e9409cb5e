/*
 * Drives the SDK from one Activity: onCreate installs a main-looper log handler and calls init
 * with a callback object, and each of its answers, like each log message, goes through hear into
 * the shared heard list and standard output. login, roleLogin, charge and exit each build their
 * request and pass this Activity to the SDK. The lifecycle, focus, result, intent, configuration
 * and permission overrides each call super first and then pass the event on. heard is static, so
 * code outside the Activity can poll it while callbacks keep appending lines.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's one screen: starts the SDK, has a call per button (login, role, charge,
 * exit), prints what it hears and forwards every callback the SDK needs.
 */
public class GameActivity extends Activity {
    /**
     * Static so it can be read without holding the Activity; CopyOnWriteArrayList lets a reader
     * iterate over the lines while callbacks add new ones.
     */
    static final List<String> heard = new CopyOnWriteArrayList<>();
    private final KKKGameSdk sdk = KKKGameSdk.getInstance();

    /**
     * Each line goes both into heard, where waiting code matches lines by prefix such as "init ",
     * and to standard output.
     */
    static void hear(String line) {
        heard.add(line);
        System.out.println("game heard: " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper, so msg.obj is recorded only when that looper
        // processes the message; it is installed before init is called.
        sdk.logHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                hear("sdk log " + msg.obj);
            }
        });
        // Each callback method turns its code and text into a line whose first word (init, login,
        // relogin, charge, exit) is the prefix that waiting code looks for.
        sdk.init(this, new KKKGameInitInfo(), new KKKGameCallBack() {
            public void initOnFinish(int code, String msg) {
                hear("init " + code + " " + msg);
            }

            public void loginOnFinish(int code, String userId) {
                hear("login " + code + " userId=" + userId);
            }

            public void reloginOnFinish(int code, String msg) {
                hear("relogin " + code + " " + msg);
            }

            // The charge result carries only a code, so the line is just "charge " plus that
            // number.
            public void chargeOnFinish(int code) {
                hear("charge " + code);
            }

            public void exitViewOnFinish(int code, String msg) {
                hear("exit " + code + " " + msg);
            }
        });
    }

    void login() {
        sdk.login(this);
    }

    void roleLogin() {
        // Every role field is a String, including the level and ids; charge repeats the same role
        // id, name, level and server values, so the order names this role.
        KKKGameRoleData role = new KKKGameRoleData();
        role.setRoleId("1001");
        role.setRoleName("hero");
        role.setRoleLevel("1");
        role.setServerId("1");
        role.setServerName("s1");
        sdk.roleLogin(this, role);
    }

    void charge() {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setAmount(648);
        info.setProductName("60 gems");
        info.setProductId("gems60");
        info.setRoleId("1001");
        info.setRoleName("hero");
        info.setRoleLevel("1");
        info.setServerId("1");
        info.setServerName("s1");
        info.setCallBackInfo("cp-order-1");
        sdk.charge(this, info);
    }

    void exit() {
        // The answer is only recorded; showExitView is called whether it is true or false.
        boolean channelView = sdk.hasExitView(this);
        hear("hasExitView " + channelView);
        sdk.showExitView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every lifecycle override calls super first and then the SDK method of the same name with
        // this Activity, so the SDK sees the events in the order Android delivers them.
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The SDK method takes no arguments, so hasFocus is not passed on.
        sdk.onWindowFocusChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result, intent, configuration and permission callbacks pass their arguments through
        // unchanged; the permission result is how a runtime grant reaches the SDK.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
