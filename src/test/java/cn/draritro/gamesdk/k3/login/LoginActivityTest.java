/*
 * End-to-end Robolectric tests of LoginActivity against a LocalServer started before each test.
 * Static LoginEndpoints fields choose the offered login types, the one-click key and the agreement
 * URL. config() writes those fields and clears KKKCoreManager's init data. start() builds the
 * activity and polls until a fragment fills kkk_fl_container, whose tag names the screen. Logins
 * saved earlier in a test carry into later starts, which drives the welcome-back, switch-account
 * and history flows.
 */
package cn.draritro.gamesdk.k3.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.apm.vision.Avenger;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKSession;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.wxapi.WXEntryActivity;
import cn.draritro.tools.okhttp.OkHttpUtil;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import localserver.DataEndpoints;
import localserver.LocalServer;
import localserver.LoginEndpoints;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Toast text expected when an option is tapped while the agreement is unchecked.
     */
    private static final String AGREE = "请先阅读并同意游戏用户服务协议和隐私政策";
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreServerConfig() {
        // LoginEndpoints and KKKSession.loginBlocked are static, so without this reset a test's
        // settings would leak into the next test.
        config("k3-oneclick-key", "account", "phone_oneclick", "phone_code", "wechat");
        LoginEndpoints.agreementUrl = "http://127.0.0.1:18080/k3/agreement";
        KKKSession.loginBlocked = false;
    }

    private void config(String aliKey, String... types) {
        LoginEndpoints.loginTypes = Arrays.asList(types);
        LoginEndpoints.aliKey = aliKey;
        KKKCoreManager.getInstance().setInitKKK(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, idling the main looper and sleeping 25 ms each round (about 5 s),
        // so server replies from other threads can post back. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void later(long ms) {
        // idleFor moves the looper clock forward and runs delayed posts due within ms without real
        // waiting; the auto-login and timeout checks rely on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private LoginActivity start() throws InterruptedException {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> screen(a) != null);
        return a;
    }

    private static String screen(LoginActivity a) {
        android.app.Fragment f = a.getFragmentManager().findFragmentById(id(a, "kkk_fl_container"));
        // Null until a screen fragment has been added.
        return f == null ? null : f.getTag();
    }

    private static int id(Context c, String name) {
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    private static View v(Activity a, String name) {
        return a.findViewById(id(a, name));
    }

    private static void tap(Activity a, String name) {
        v(a, name).performClick();
        // Idling after the click runs any work the click posted before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, String name, String text) {
        ((EditText) v(a, name)).setText(text);
    }

    private static boolean shown(Activity a, String name) {
        return v(a, name).getVisibility() == View.VISIBLE;
    }

    /** Waits until the activity finished with a user and returns that user's username. */
    private static String loggedIn(LoginActivity a) throws InterruptedException {
        // Requires a finish with RESULT_OK, then reads the "username" extra from the result
        // intent.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("username");
    }

    private static void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String register(String name, String password) throws InterruptedException {
        // Account as the only type, with no key, opens the Register screen directly.
        config("", "account");
        LoginActivity a = start();
        assertEquals("Register", screen(a));
        type(a, "kkk_et_username", name);
        type(a, "kkk_et_password", password);
        tap(a, "kkk_btn_go");
        return loggedIn(a);
    }

    @Test
    public void choiceScreenShowsEnabledOptionsOrGoesStraightToTheOnlyOne() throws Exception {
        config("k3-oneclick-key", "account", "phone_code", "wechat");
        LoginActivity a = start();
        assertEquals("LoginChoose", screen(a));
        assertTrue(shown(a, "kkk_ll_account_login") && shown(a, "kkk_rl_phone_login"));
        // WeChat stays hidden although configured; the WeChat test shows it only after
        // com.tencent.mm is installed.
        assertFalse(shown(a, "kkk_ll_wx_login"));
        tap(a, "kkk_rl_phone_login");
        assertEquals("LoginPhone", screen(a));
        // With no key, phone_oneclick still shows the phone option, and account is hidden because
        // it is not configured.
        config("", "phone_oneclick", "wechat");
        a = start();
        assertFalse(shown(a, "kkk_ll_account_login"));
        assertTrue(shown(a, "kkk_rl_phone_login"));
        config("", "phone_code");
        // Phone code as the only type skips the choice screen and opens LoginPhone directly.
        assertEquals("LoginPhone", screen(start()));
        register("alice", "pw1");
    }

    @Test
    public void agreementGatesEveryOptionAndOpensServerPages() throws Exception {
        config("", "account", "phone_code");
        LoginActivity a = start();
        // The box starts checked, so this tap unchecks it. Each option then only shows the AGREE
        // toast, and the screen stays LoginChoose.
        tap(a, "kkk_iv_check");
        for (String option : new String[] {"kkk_ll_account_login", "kkk_rl_phone_login", "kkk_ll_wx_login"}) {
            ShadowToast.reset();
            tap(a, option);
            assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        }
        assertEquals("LoginChoose", screen(a));
        tap(a, "kkk_iv_check");
        // The privacy link opens K3WebWithOutX5Activity with agreementUrl plus "?fw_doc_type=1".
        // Fetching that URL from the server returns the page text checked below.
        tap(a, "kkk_tv_game_private");
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(K3WebWithOutX5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(LoginEndpoints.agreementUrl + "?fw_doc_type=1", page.getStringExtra("url"));
        assertTrue(OkHttpUtil.getAsString(page.getStringExtra("url")).contains("隐私政策"));
        tap(a, "kkk_tv_game_server");
        page = shadowOf(a).getNextStartedActivity();
        assertTrue(OkHttpUtil.getAsString(page.getStringExtra("url")).contains("用户服务协议"));

        // With an empty agreement URL, the link shows a toast and starts no activity.
        LoginEndpoints.agreementUrl = "";
        config("", "account", "phone_code");
        a = start();
        tap(a, "kkk_tv_game_server");
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void welcomeBackReplaysSessionUnlessCancelledOrRefused() throws Exception {
        register("bob", "pw2");
        config("", "account", "phone_code");
        LoginActivity a = start();
        assertEquals("欢迎回来，bob", ((TextView) v(a, "kkk_tv_login_hint")).getText().toString());
        assertFalse(shown(a, "kkk_ll_login"));
        // A saved session greets the user and hides the form. Auto login fires at 2000 ms: not
        // finishing at 1900, finished after 100 more.
        later(1900);
        assertFalse(a.isFinishing());
        later(100);
        assertEquals("bob", loggedIn(a));

        a = start();
        // Cancelling stops auto login, so even after 2500 ms the form is shown and the activity
        // keeps running.
        tap(a, "kkk_btn_cancel_auto_login");
        later(2500);
        assertTrue(shown(a, "kkk_ll_login") && !shown(a, "ll_tv_login_hint"));
        assertFalse(a.isFinishing());

        // A session holding only a username and password also logs in automatically.
        KKKSession byPassword = new KKKSession();
        byPassword.userName = "bob";
        byPassword.password = "pw2";
        KKKSession.save(app, byPassword);
        a = start();
        later(2000);
        assertEquals("bob", loggedIn(a));

        // With a revoked token the server refuses the auto login. loginBlocked gets set and the
        // form shows, and the next start shows the form without a greeting.
        KKKSession.session.access_token = "revoked";
        KKKSession.save(app, KKKSession.session);
        LoginActivity r = start();
        later(2000);
        waitFor(() -> KKKSession.loginBlocked);
        waitFor(() -> shown(r, "kkk_ll_login"));
        assertFalse(r.isFinishing());
        LoginActivity b = start();
        assertTrue(shown(b, "kkk_ll_login") && !shown(b, "ll_tv_login_hint"));
    }

    @Test
    public void formsAndSwitchAccountLogInAgainstServer() throws Exception {
        register("carol", "pw3");
        config("", "account", "phone_code");
        LoginActivity a = start();
        tap(a, "kkk_btn_cancel_auto_login");
        tap(a, "kkk_ll_account_login");
        waitFor(() -> "LoginAccount".equals(screen(a)));
        type(a, "kkk_et_username", "carol");
        type(a, "kkk_et_password", "wrong");
        tap(a, "kkk_btn_go");
        waitToast("账号或密码错误");
        type(a, "kkk_et_password", "pw3");
        tap(a, "kkk_btn_go");
        assertEquals("carol", loggedIn(a));

        LoginActivity p = start();
        tap(p, "kkk_btn_cancel_auto_login");
        tap(p, "kkk_rl_phone_login");
        waitFor(() -> "LoginPhone".equals(screen(p)));
        type(p, "kkk_et_phone", "13800138000");
        tap(p, "kkk_btn_send_code");
        waitToast("验证码已发送");
        type(p, "kkk_et_code", "x");
        tap(p, "kkk_btn_go");
        waitToast("验证码错误");
        // codeOf gives the code the local server issued for this phone number.
        type(p, "kkk_et_code", LoginEndpoints.codeOf("13800138000"));
        tap(p, "kkk_btn_go");
        assertEquals("13800138000", loggedIn(p));

        LoginActivity s = start();
        tap(s, "tv_go_switch_user");
        waitFor(() -> "LoginSwitchAccount".equals(screen(s)));
        LinearLayout users = (LinearLayout) v(s, "kkk_ll_users");
        // The list puts the latest login first with the number masked, keeping the first 3 and
        // last 4 digits. The second row is carol.
        assertEquals("138****8000", ((TextView) users.getChildAt(0)).getText().toString());
        users.getChildAt(1).performClick();
        assertEquals("carol", loggedIn(s));

        LoginActivity h = start();
        tap(h, "kkk_btn_cancel_auto_login");
        tap(h, "tv_go_login_history");
        waitFor(() -> "LoginSwitchAccount".equals(screen(h)));
        ((LinearLayout) v(h, "kkk_ll_users")).getChildAt(1).performClick();
        assertEquals("13800138000", loggedIn(h));
    }

    @Test
    public void oneClickLogsInByTokenOrFallsBackToPhone() throws Exception {
        config("k3-oneclick-key", "phone_oneclick", "phone_code");
        LoginActivity a = start();
        // With a key set, loading shows while one-click runs. With no line number available, it
        // falls back to LoginPhone within 6 s.
        assertTrue(shown(a, "kkk_pb_loading"));
        later(6000);
        assertEquals("LoginPhone", screen(a));
        assertFalse(shown(a, "kkk_pb_loading"));

        // Once the device reports a line number, one-click logs in as that number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13900139000");
        assertEquals("13900139000", loggedIn(start()));

        config("", "phone_oneclick", "account");
        a = start();
        v(a, "kkk_rl_phone_login").performLongClick();
        // Without a key, a long press on the phone option only shows a toast.
        assertEquals("未配置ali key", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the WeChat app answering the auth request; gives what the entry activity started. */
    private Intent weChatAnswers(int errCode, String code) {
        // Builds the auth response and bundles it with the WeChat token key. MMessageActV2.send
        // starts the entry activity, which is then built from that intent. Returns whatever
        // WXEntryActivity started next, or null.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void weChatAuthLogsInWithWeChatsCodeOrToasts() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is what makes the WeChat option visible below.
        shadowOf(app.getPackageManager()).installPackage(wx);
        Avenger.start(app);
        config("", "account", "wechat");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        waitFor(() -> screen(a) != null);
        assertTrue(shown(a, "kkk_ll_wx_login"));
        tap(a, "kkk_ll_wx_login");
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Waits until the server's /data/inside store holds a record containing 20104 after the
        // WeChat tap.
        waitFor(() -> DataEndpoints.stored("/data/inside").stream().anyMatch(s -> s.contains("20104")));

        // A cancelled auth starts nothing, shows a toast and leaves the choice screen in place.
        assertEquals(null, weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginChoose", screen(a));
        // The OK result reaches LoginActivity through newIntent. The server names the user "wx_"
        // plus the code and returns a positive uid and a non-empty access_token.
        c.newIntent(weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode1"));
        assertEquals("wx_wxcode1", loggedIn(a));
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(Long.parseLong(result.getStringExtra("uid")) > 0 && !result.getStringExtra("access_token").isEmpty());
    }
}
