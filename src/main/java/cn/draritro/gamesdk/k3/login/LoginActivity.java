/*
 * Runs the SDK login flow. It first makes sure the server's init config is in KKKCoreManager,
 * fetching k3/init if needed, and then sets up one-click phone login and shows the choice screen.
 * Fragments, the WeChat callback and the one-click callback all end in startLogin. That method
 * flattens its params into a form, adds the mode and posts to k3/login or k3/register. A success
 * saves the session and the local user list and finishes with the result extras. A failure toasts
 * and, for replays from the choice screen, blocks further replays.
 */
package cn.draritro.gamesdk.k3.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKSession;
import cn.draritro.gamesdk.k3.entity.UserInfo;
import cn.draritro.gamesdk.k3.login.Fragment.LoginAccountFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginChooseFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginPhoneFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginSwitchAccountFragment;
import cn.draritro.gamesdk.k3.login.Fragment.RegisterFragment;
import cn.draritro.gamesdk.k3.util.AliAuthUtils;
import cn.draritro.gamesdk.k3.util.ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.UserHelper;
import cn.draritro.tools.okhttp.ResultCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own login screen. The game starts it for a result; it finishes with RESULT_OK and
 * the user's uid, access_token and username as extras.
 */
public class LoginActivity extends Activity {
    /** WeChat's auth code, handed over by the WXEntryActivity. */
    public static final String EXTRA_WX_CODE = "wx_code";
    /**
     * Written by AliAuthUtils: false when a one-click token is requested, true once the token
     * arrives.
     */
    public boolean isGetAliLoginCallback;

    /**
     * Resource id of the fragment container, resolved by name in onCreate before any fragment
     * switch uses it.
     */
    private int containerId;
    private View loadingView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getViewId(this, "kkk_activity_login", "layout"));
        // Ids are looked up by name at run time, so the layout must contain views under exactly
        // these names.
        containerId = ResUtils.getViewId(this, "kkk_fl_container", "id");
        loadingView = findViewById(ResUtils.getViewId(this, "kkk_pb_loading", "id"));
        // The init config is kept in KKKCoreManager, so reopening this screen skips the k3/init
        // request.
        if (KKKCoreManager.getInstance().getInitKKK() != null) {
            onInitReady();
            return;
        }
        showLoading();
        KKKCoreManager.getInstance().request(this, "k3/init", new HashMap<String, String>(),
            new ResultCallback() {
                @Override public void onError(Request request, Exception e) {
                    hideLoading();
                    // onInitReady and getAliKey both read the init config, so without it the
                    // screen cannot continue and closes.
                    ToastKKK.show(LoginActivity.this, "初始化失败");
                    finish();
                }

                @Override public void onResponse(String response) {
                    hideLoading();
                    try {
                        // Stored before onInitReady because that method reads the config back from
                        // KKKCoreManager.
                        KKKCoreManager.getInstance().setInitKKK(KKKCoreManager.InitKKK
                            .fromJson(new JSONObject(response).getJSONObject("data")));
                        onInitReady();
                    } catch (JSONException e) {
                        // A malformed response or one without a data object is handled like a
                        // network error: toast and finish.
                        onError(null, e);
                    }
                }
            });
    }

    /** One-click gets its helper only when the server enables it. */
    private void onInitReady() {
        // When loginTypes lacks phone_oneclick, init gets null and AliAuthUtils builds no helper.
        AliAuthUtils.init(this, KKKCoreManager.getInstance().getInitKKK().loginConfig.loginTypes
            .contains("phone_oneclick") ? getAliKey() : null);
        // On the first call no LoginChoose fragment exists yet, so this switch is not put on the
        // back stack.
        switchFragment("LoginChoose");
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WXEntryActivity relaunches this activity with CLEAR_TOP and SINGLE_TOP, so the WeChat
        // code arrives here on the running instance, not in onCreate.
        String code = intent.getStringExtra(EXTRA_WX_CODE);
        if (code != null) {
            // WeChat login is mode 5; from 1 means a failure only shows the toast.
            startLogin(5, 1, new JSONObject(Collections.singletonMap("code", code)));
        }
    }

    public String getAliKey() {
        return KKKCoreManager.getInstance().getInitKKK().aliKey;
    }

    public String getWxAppId() {
        return KKKCoreManager.getInstance().getInitKKK().wxAppId;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** LoginChoose is the bottom screen; the others go on the back stack above it. */
    public void switchFragment(String name) {
        FragmentManager fm = getFragmentManager();
        // Looked up before the new transaction commits. It is null only while the choice screen
        // has never been added, so every later switch goes on the back stack and Back returns to
        // the previous screen.
        Fragment choose = fm.findFragmentByTag("LoginChoose");
        Fragment fragment;
        if ("LoginChoose".equals(name)) {
            fragment = new LoginChooseFragment();
        } else if ("LoginAccount".equals(name)) {
            fragment = new LoginAccountFragment();
        } else if ("Register".equals(name)) {
            fragment = new RegisterFragment();
        } else if ("LoginPhone".equals(name)) {
            fragment = new LoginPhoneFragment();
        } else {
            // Any other name, including an unknown one, opens the switch-account screen.
            fragment = new LoginSwitchAccountFragment();
        }
        // The tag is the screen's name; onLoginFailed finds the choice screen by the tag
        // "LoginChoose".
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment, name);
        if (choose != null) {
            ft.addToBackStack(name);
        }
        // Switches can come from network callbacks after state was saved; allowing state loss
        // avoids an exception there, but such a commit may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Modes: 0 uid + access_token, 1 username + password, 2 register (username + password),
     * 3 phone + code, 4 one-click token, 5 WeChat code. from 0 is the choice screen's replay: a refusal blocks
     * the replay and shows the choices; otherwise the server's message is shown.
     */
    public void startLogin(int mode, final int from, final JSONObject params) {
        // Every value goes into the form as a string via optString, so numbers and nested objects
        // are sent as their text.
        Map<String, String> form = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            form.put(key, params.optString(key));
        }
        // Put after the params, so a "mode" key in params is overwritten.
        form.put("mode", String.valueOf(mode));
        showLoading();
        // Only mode 2 goes to k3/register; every other mode shares k3/login and is told apart by
        // the mode field.
        KKKCoreManager.getInstance().request(this, mode == 2 ? "k3/register" : "k3/login", form,
            new ResultCallback() {
                @Override public void onError(Request request, Exception e) {
                    onLoginFailed(from, "网络异常，请稍后再试");
                }

                @Override public void onResponse(String response) {
                    try {
                        JSONObject answer = new JSONObject(response);
                        // A missing code counts as -1, so only an explicit 0 is a success.
                        if (answer.optInt("code", -1) != 0) {
                            onLoginFailed(from, answer.optString("msg"));
                        } else {
                            // Only the password param is passed on; modes without one store a null
                            // password in the session.
                            onLoginSuccess(answer.getJSONObject("data"), params.optString("password", null));
                        }
                    } catch (JSONException e) {
                        // Catches unparsable text, and also a success whose data lacks uid, token
                        // or username, since onLoginSuccess throws JSONException for those.
                        onLoginFailed(from, "数据异常");
                    }
                }
            });
    }

    private void onLoginSuccess(JSONObject data, String password) throws JSONException {
        hideLoading();
        KKKSession session = new KKKSession();
        // uid, token and username are required; phone below is optional, and optString yields an
        // empty string when it is absent.
        session.sessionId = data.getLong("uid");
        session.access_token = data.getString("token");
        session.userName = data.getString("username");
        session.password = password;
        KKKSession.save(this, session);
        // A successful login lifts any block that a refused replay had set.
        KKKSession.loginBlocked = false;
        UserInfo user = new UserInfo();
        user.uid = session.sessionId;
        user.token = session.access_token;
        user.userName = session.userName;
        user.phone = data.optString("phone");
        // saveUser puts this user first, so the switch-account list shows it at the top next time.
        UserHelper.saveUser(this, user);
        // The uid is returned as a string extra, not a long.
        setResult(RESULT_OK, new Intent().putExtra("uid", String.valueOf(user.uid))
            .putExtra("access_token", user.token).putExtra("username", user.userName));
        finish();
    }

    private void onLoginFailed(int from, String msg) {
        hideLoading();
        ToastKKK.show(this, msg);
        LoginChooseFragment choose = (LoginChooseFragment) getFragmentManager().findFragmentByTag("LoginChoose");
        // Only choice-screen replays (from 0) set the block, and only while that screen is still
        // present. Other failures just toast and stay on the current screen.
        if (from == 0 && choose != null) {
            KKKSession.loginBlocked = true;
            choose.showLoginChoices();
        }
    }
}
