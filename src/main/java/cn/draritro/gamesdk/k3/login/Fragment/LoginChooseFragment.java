/*
 * Shows the first login screen and picks how the user gets in. The layout is inflated once and
 * only the login options enabled in the init config are shown. A saved session either triggers
 * auto login after a two-second "welcome back" hint or, when one login type fits, sends the user
 * straight to that screen. A Handler carries the delayed steps: 201 and 202 start login with a
 * token or with username and password, 203 restores the choice UI, and 301 falls back to phone
 * login if one-click login never answers. The autoLoginCancelled flag is shared by clicks,
 * lifecycle callbacks and the Handler. Once set, it makes pending auto-login messages do nothing.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.K3TrackEventManager;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKSession;
import cn.draritro.gamesdk.k3.entity.UserInfo;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.util.AliAuthUtils;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.gamesdk.k3.util.ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.UserHelper;
import cn.draritro.gamesdk.k3.util.Utils;
import cn.draritro.tools.AppUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * login choice界面
 * 
 */
public class LoginChooseFragment extends Fragment implements View.OnClickListener {
    /**
     * Created only when LoginActivity returns a non-empty WeChat app id. Otherwise it stays null,
     * and a WeChat click then only sends the tracking event.
     */
    private IWXAPI wxApi;

    /**
     * Kept across view recreation: onCreateView inflates and runs setup and auto navigation only
     * while this is null, so that work happens once per fragment instance.
     */
    private View rootView;

    private Button btnCancelAutoLogin;

    private LinearLayout llAccountLogin;
    private RelativeLayout rlPhoneLogin;
    private LinearLayout llWxLogin;
    private TextView tvGameServer;
    private TextView tvGamePrivate;
    private TextView tvLoginHint;
    private TextView tvGoSwitchUser;
    private LinearLayout llLoginHint;

    private LinearLayout llLogin;
    private LinearLayout llAgreement;
    private ImageView ivCheck;
    private TextView tvGoLoginHistory;

    /**
     * Starts true in initViews and is flipped by toggleAgreement. Account, phone and WeChat clicks
     * only proceed while it is true; otherwise they show a toast.
     */
    private boolean agreed;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private LoginActivity loginActivity;

    /**
     * Set by the cancel button, the switch-user link and onDestroyView. Handler messages 201 and
     * 202 check it when they fire, so a pending auto login is dropped. onResume uses it to show
     * the choices again.
     */
    private boolean autoLoginCancelled;
    /**
     * Set by showWelcomeBack. While true, autoNavigate does nothing, and showLoginChoices with
     * account-only config opens account login first.
     */
    private boolean welcomeBack;

    /**
     * Reads the system dimen resource "status_bar_height" in pixels. It is used as the top margin
     * of the hint bar because the window draws under the status bar.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void initViews(View view) {
        // On API 21 and above, content is laid out full screen beneath a transparent status bar.
        // The margin set below keeps the hint bar from being covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getActivity().getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        llAccountLogin = (LinearLayout) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_ll_account_login", "id"));
        rlPhoneLogin = (RelativeLayout) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_rl_phone_login", "id"));
        llWxLogin = (LinearLayout) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_ll_wx_login", "id"));
        tvGameServer = (TextView) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_tv_game_server", "id"));
        tvGamePrivate = (TextView) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_tv_game_private", "id"));
        tvLoginHint = (TextView) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_tv_login_hint", "id"));
        llLoginHint = (LinearLayout)view
            .findViewById(ResUtils.getViewId(getActivity(), "ll_tv_login_hint", "id"));
        RelativeLayout.LayoutParams lp
            = (RelativeLayout.LayoutParams)llLoginHint.getLayoutParams();
        lp.setMargins(0, getStatusBarHeight(getActivity()), 0, 0);
        llLoginHint.setLayoutParams(lp);
        tvGoSwitchUser = (TextView) view.findViewById(ResUtils.getViewId(getActivity(),
            "tv_go_switch_user", "id"));
        btnCancelAutoLogin = (Button) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_btn_cancel_auto_login", "id"));

        llLogin = (LinearLayout)view
            .findViewById(ResUtils.getViewId(getActivity(), "kkk_ll_login", "id"));
        llAgreement = (LinearLayout) view.findViewById(ResUtils.getViewId(getActivity(),
            "kkk_ll_xieyi", "id"));

        ivCheck = (ImageView)view
            .findViewById(ResUtils.getViewId(getActivity(), "kkk_iv_check", "id"));

        tvGoLoginHistory = (TextView) view.findViewById(ResUtils.getViewId(getActivity(),
            "tv_go_login_history", "id"));
        checkedDrawable = getResources().getDrawable(
            ResUtils.getViewId(getActivity(), "kkk_icon_checked", "drawable"));
        uncheckedDrawable = getResources().getDrawable(
            ResUtils.getViewId(getActivity(), "kkk_icon_check", "drawable"));
        // The checkbox image and agreed start out in the checked state together; toggleAgreement
        // must keep both in step.
        ivCheck.setImageDrawable(checkedDrawable);
        agreed = true;
        llAccountLogin.setOnClickListener(this);
        rlPhoneLogin.setOnClickListener(this);
        llWxLogin.setOnClickListener(this);
        tvGameServer.setOnClickListener(this);
        tvGamePrivate.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        btnCancelAutoLogin.setOnClickListener(this);
        tvGoSwitchUser.setOnClickListener(this);
        // The hint bar and cancel button stay hidden until showWelcomeBack makes them visible.
        llLoginHint.setVisibility(View.GONE);
        btnCancelAutoLogin.setVisibility(View.GONE);
        // Returning false leaves the long press unconsumed, so Android still delivers the normal
        // click on release and the usual phone-login path runs after the toast.
        rlPhoneLogin.setOnLongClickListener(new View.OnLongClickListener() {
            // 长按时提示一键登录已开启但未配置ali key
            @Override public boolean onLongClick(View v) {
                if (isLoginTypeEnabled(1) && TextUtils.isEmpty(loginActivity.getAliKey())) {
                    ToastUtil.toastInfo(getActivity(), "未配置ali key");
                }
                return false;
            }
        });
        updateHistoryView();
    }

    /**
     * Shows the history link and the switch-user link only when UserHelper returns at least one
     * local user. For null or an empty list both are hidden. The click listener and underline are
     * set each time the list is non-empty.
     */
    private void updateHistoryView() {
        ArrayList<UserInfo> userInfoArrayList = UserHelper.getLocalUserLimit5(getContext());
        if (userInfoArrayList == null || userInfoArrayList.size() == 0) {
            tvGoLoginHistory.setVisibility(View.GONE);
            tvGoSwitchUser.setVisibility(View.GONE);
        } else {
            tvGoLoginHistory.setVisibility(View.VISIBLE);
            tvGoSwitchUser.setVisibility(View.VISIBLE);
            tvGoLoginHistory.setOnClickListener(this);
            tvGoLoginHistory.setText("最近登录账号");
            tvGoLoginHistory.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Created without an explicit Looper, so it handles messages on the thread that constructs the
     * fragment. Every message is sent with a delay or posted from this fragment.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            // 201: token auto login. The numeric sessionId is turned into a string for "uid" and
            // passed with login type 0 to LoginActivity.startLogin.
            if (msg.what == 201) {
                if (autoLoginCancelled) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", KKKSession.session.sessionId + "");
                    jsonObject.put("access_token", KKKSession.session.access_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginActivity.startLogin(0, 0, jsonObject);
            } else if (msg.what == 202) {
                if (autoLoginCancelled) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("username", KKKSession.session.userName);
                    jsonObject.put("password", KKKSession.session.password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginActivity.startLogin(1, 0, jsonObject);
            } else if (msg.what == 301) {
                // 一键登录超时未回调时改用手机号登录
                if (loginActivity == null) {
                    return;
                }
                // After the 6000 ms armed in startOneClickLogin, a flag still false means
                // one-click login never answered. The spinner is hidden and the SMS phone login
                // screen is opened instead.
                if (!loginActivity.isGetAliLoginCallback) {
                    LogKKK.d("未收到阿里登录回调，说明功能加载异常，跳转手机号登录");
                    loginActivity.hideLoading();
                    loginActivity.switchFragment("LoginPhone");
                }
            } else if (msg.what == 203) {
                llLoginHint.setVisibility(View.GONE);
                btnCancelAutoLogin.setVisibility(View.GONE);

                llLogin.setVisibility(View.VISIBLE);
                llAgreement.setVisibility(View.VISIBLE);
                updateHistoryView();
            }
        }
    };

    /**
     * Maps 0 to 3 onto the config strings "account", "phone_oneclick", "phone_code" and "wechat",
     * then searches the configured list. An unknown code leaves type null, and equals(null) is
     * false, so the result is false. Example: with loginTypes ["account","wechat"], code 3 returns
     * true and code 1 returns false.
     */
    private boolean isLoginTypeEnabled(int loginType) {
        String type = null;
        switch (loginType) {
            case 0:
                type = "account";
                break;
            case 1:
                type = "phone_oneclick";
                break;
            case 2:
                type = "phone_code";
                break;
            case 3:
                type = "wechat";
                break;
            default:
                break;
        }
        List<String> supportedLoginTypes = KKKCoreManager.getInstance().getInitKKK().loginConfig.loginTypes;
        for (String supportedLoginType : supportedLoginTypes) {
            if (supportedLoginType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only hides views, so anything enabled keeps its layout visibility. The phone row stays if
     * either one-click or SMS code is enabled. WeChat is hidden if it is disabled, if the WeChat
     * package is not installed, or if there is no app id.
     */
    private void updateLoginOptions() {
        if (!isLoginTypeEnabled(0)) {
            llAccountLogin.setVisibility(View.GONE);
        }
        if (!isLoginTypeEnabled(1) && !isLoginTypeEnabled(2)) {
            rlPhoneLogin.setVisibility(View.GONE);
        }
        if (!isLoginTypeEnabled(3)) {
            llWxLogin.setVisibility(View.GONE);
        } else if (!AppUtils.isPackageInstalled(getActivity(), "com.tencent.mm")) {
            llWxLogin.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(loginActivity.getWxAppId())) {
            llWxLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing after a welcome-back hint or while login is blocked. Otherwise the checks run
     * in this order. With a sole "account" type, it goes to register when there is no session and
     * to account login when there is one. Next it tries one-click login, and last it opens phone
     * login when "phone_code" is the only type.
     */
    private void autoNavigate() {
        if (!welcomeBack && !KKKSession.loginBlocked) {
            if (isOnlyAccountLogin()) {
                if (KKKSession.session == null) {
                    goRegister();
                } else {
                    goAccountLogin();
                }
            } else if (isPhoneOneClickAvailable()) {
                startOneClickLogin();
            } else if (isOnlyPhoneCodeLogin()) {
                goPhoneLogin();
            }
        }
    }

    //阿里 & 短信都可用的情况下显示阿里选项,仅短信时直接进入不显示选项
    private boolean isOnlyPhoneCodeLogin() {
        // True only for a list with exactly one entry equal to "phone_code"; an empty list gives
        // false.
        return KKKCoreManager.getInstance().getInitKKK().loginConfig.loginTypes.size() == 1
            && KKKCoreManager.getInstance()
            .getInitKKK().loginConfig.loginTypes.get(0).equals("phone_code");
    }

    /**
     * True only for a list with exactly one entry equal to "account".
     */
    private boolean isOnlyAccountLogin() {
        return KKKCoreManager.getInstance().getInitKKK().loginConfig.loginTypes.size() == 1
            && KKKCoreManager.getInstance()
            .getInitKKK().loginConfig.loginTypes.get(0).equals("account");
    }

    /**
     * True for exactly ["phone_oneclick"], or for a two-entry list that holds both
     * "phone_oneclick" and "phone_code" in either order. Example: ["phone_code","phone_oneclick"]
     * gives true. ["phone_oneclick","wechat"] gives false. Any list of three or more gives false.
     */
    private boolean isPhoneOneClickAvailable() {
        boolean available = false;
        if (KKKCoreManager.getInstance().getInitKKK().loginConfig.loginTypes.size() == 1) {
            available = KKKCoreManager.getInstance()
                .getInitKKK().loginConfig.loginTypes.get(0).equals("phone_oneclick");
        } else if (KKKCoreManager.getInstance().getInitKKK().loginConfig.loginTypes.size() == 2) {
            boolean ali = false;
            boolean code = false;
            List<String> types = KKKCoreManager.getInstance().getInitKKK().loginConfig.loginTypes;
            for (String type : types) {
                if (type.equals("phone_oneclick")) {
                    ali = true;
                } else if (type.equals("phone_code")) {
                    code = true;
                }
            }
            if (ali && code) {
                available = true;
            }
        }
        return available;
    }

    /**
     * Flips agreed and swaps the checkbox image to match.
     */
    private void toggleAgreement() {
        if (agreed) {
            agreed = false;
            ivCheck.setImageDrawable(uncheckedDrawable);
        } else {
            agreed = true;
            ivCheck.setImageDrawable(checkedDrawable);
        }
    }

    /**
     * Creates the WeChat API with the app id and registers that id. wxApi stays null when the id
     * is empty.
     */
    private void registerWxApi() {
        if (!TextUtils.isEmpty(loginActivity.getWxAppId())) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), loginActivity.getWxAppId(), false);
            wxApi.registerApp(loginActivity.getWxAppId());
        }
    }

    private void goRegister() {
        loginActivity.switchFragment("Register");
    }

    /**
     * Opens the account screen and sends tracking event 20102 in category 2.
     */
    private void goAccountLogin() {
        loginActivity.switchFragment("LoginAccount");
        K3TrackEventManager.getInstance()
            .invokeTrackEvent(getActivity(), 2, 20102);
    }

    /**
     * Opens the SMS phone screen and sends tracking event 20103.
     */
    private void goPhoneLogin() {
        loginActivity.switchFragment("LoginPhone");
        K3TrackEventManager.getInstance()
            .invokeTrackEvent(getActivity(), 2, 20103);
    }

    /**
     * Returns silently when there is no auth helper or the SIM check failed, so a call from
     * autoNavigate then just leaves the choice screen up. Otherwise it shows loading, requests a
     * token, sends events 20103 and 20401, and arms the 301 fallback.
     */
    private void startOneClickLogin() {
        if (AliAuthUtils.getPhoneNumberAuthHelper() == null || !AliAuthUtils.isGetSIMOK) return;
        loginActivity.showLoading();
        AliAuthUtils.getLoginToken(getActivity());
        K3TrackEventManager.getInstance()
            .invokeTrackEvent(getActivity(), 2, 20103);
        K3TrackEventManager.getInstance()
            .invokeTrackEvent(getActivity(), 2, 20401);
        handler.sendEmptyMessageDelayed(301, 6000L);
    }

    /**
     * After a cancel with account-only config, it restores the options after 200 ms. During a
     * welcome back with account-only config, it opens account login at once and still restores the
     * options after 200 ms. In every other case it posts 203 immediately.
     */
    public void showLoginChoices() {
        if (autoLoginCancelled && isOnlyAccountLogin()) {
            handler.sendEmptyMessageDelayed(203, 200);
        } else if ((welcomeBack && isOnlyAccountLogin())) {
            //本地登录框都不显示，直接显示账号密码选择/登录，然后显示通知发消息显示登录选项页面
            goAccountLogin();
            handler.sendEmptyMessageDelayed(203, 200);
        } else {
            handler.sendEmptyMessage(203);
        }
    }

    /**
     * Reads KKKSession.session without a null check, so the caller must have a session. The
     * greeting uses the stored user's display name and falls back to the raw session user name.
     * After 2000 ms, type 0 sends token login (201) and any other value sends password login
     * (202).
     */
    public void showWelcomeBack(int loginHintType) {
        welcomeBack = true;
        UserInfo userInfo = UserHelper.getUserInfo(getActivity(), KKKSession.session.userName);
        if (userInfo != null) {
            String name = Utils.getUserName(userInfo);
            tvLoginHint.setText("欢迎回来，" + name);
        } else {
            tvLoginHint.setText("欢迎回来，" +KKKSession.session.userName );
        }
        tvGoLoginHistory.setVisibility(View.GONE);
        llLoginHint.setVisibility(View.VISIBLE);
        btnCancelAutoLogin.setVisibility(View.VISIBLE);
        llLogin.setVisibility(View.GONE);
        llAgreement.setVisibility(View.GONE);
        if (loginHintType == 0) {
            handler.sendEmptyMessageDelayed(201, 2000);
        } else {
            handler.sendEmptyMessageDelayed(202, 2000);
        }
    }

    /**
     * Clicks are matched by view identity. The three login entries are gated by the agreement
     * flag; the document links, checkbox and history links are not.
     */
    @Override public void onClick(View v) {
        if (v == llAccountLogin) {
            //判断选择就是账号密码
            if (!agreed) {
                ToastKKK.show(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
            } else {
                goAccountLogin();
            }
        } else if (v == rlPhoneLogin) {
            if (!agreed) {
                ToastKKK.show(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
            } else {
                // Uses one-click login only when the auth helper exists and the SIM check passed;
                // otherwise it goes to SMS code login.
                if (AliAuthUtils.getPhoneNumberAuthHelper() == null
                    || !AliAuthUtils.isGetSIMOK) {
                    goPhoneLogin();
                } else {
                    startOneClickLogin();
                }
            }
        } else if (v == llWxLogin) {
            if (!agreed) {
                ToastKKK.show(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
            } else {
                if (wxApi != null) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                    req.state = "none";
                    wxApi.sendReq(req);
                }
                K3TrackEventManager.getInstance()
                    .invokeTrackEvent(getActivity(), 2, 20104);
            }
        } else if (v == tvGameServer) {
            // Both document links open baseUrl with fw_doc_type 0 for this view and 1 for the
            // private view, and show a toast when baseUrl is empty.
            if (TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().baseUrl)) {
                ToastKKK.show(getActivity(), "地址为空");
            } else {
                K3WebWithOutX5Activity.start(getActivity(),
                    KKKCoreManager.getInstance().getInitKKK().baseUrl + "?fw_doc_type=" + 0);
            }
        } else if (v == tvGamePrivate) {
            if (TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().baseUrl)) {
                ToastKKK.show(getActivity(), "地址为空");
            } else {
                K3WebWithOutX5Activity.start(getActivity(),
                    KKKCoreManager.getInstance().getInitKKK().baseUrl + "?fw_doc_type=" + 1);
            }
        } else if (v == btnCancelAutoLogin) {
            // Setting the flag first makes a pending 201 or 202 return without logging in, then
            // the choices are shown.
            autoLoginCancelled = true;
            showLoginChoices();
        } else if (v == ivCheck) {
            toggleAgreement();
        } else if (v == tvGoLoginHistory) {
            loginActivity.switchFragment("LoginSwitchAccount");
        } else if (v == tvGoSwitchUser) {
            // Also cancels any pending auto login before opening account switching, so the delayed
            // message cannot log in the old session.
            autoLoginCancelled = true;
            loginActivity.switchFragment("LoginSwitchAccount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires this fragment to be hosted by LoginActivity; any other host throws
        // ClassCastException here.
        this.loginActivity = (LoginActivity)getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(
                ResUtils.getViewId(getActivity(), "kkk_login_choose", "layout"), container, false);
            initViews(rootView);
            updateLoginOptions();
            registerWxApi();
            // The session is initialised from the application context before it is read below.
            KKKSession.init(getActivity().getApplicationContext());
            if (KKKSession.session != null) {
                LogKKK.d("KKKCoreSession.mSession != null " + KKKSession.session.toString());
                // A token session, meaning a non-zero id and an access token, takes priority over
                // a saved username and password.
                if (KKKSession.session.sessionId != 0
                    && !TextUtils.isEmpty(KKKSession.session.access_token)) {
                    if (!KKKSession.loginBlocked) {
                        //间隔2秒触发自动登录
                        showWelcomeBack(0);
                        // This call changes nothing because showWelcomeBack has just set
                        // welcomeBack; the early return skips the entry tracking event.
                        autoNavigate();
                        return rootView;
                    }
                } else if (!TextUtils.isEmpty(KKKSession.session.userName)
                    && !TextUtils.isEmpty(KKKSession.session.password)) {
                    if (!KKKSession.loginBlocked) {//间隔2s触发自动登录
                        showWelcomeBack(1);
                        autoNavigate();
                        return rootView;
                    }
                }
            }
            // Reached when there is no usable session or login is blocked. Event 20101 carries "2"
            // when blocked and "0" otherwise.
            autoNavigate();
            if (KKKSession.loginBlocked) {
                K3TrackEventManager.getInstance()
                    .invokeTrackEvent(getActivity(),
                        2,
                        20101,
                        "2");
            } else {
                K3TrackEventManager.getInstance()
                    .invokeTrackEvent(getActivity(), 2, 20101,
                        "0");
            }
        }
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cancels delayed auto-login messages so they do not start a login after the view is gone.
        autoLoginCancelled = true;
    }

    @Override public void onResume() {
        super.onResume();
        // When auto login was cancelled earlier, for example before leaving for another screen,
        // returning here shows the login choices again.
        if (autoLoginCancelled) {
            showLoginChoices();
        }
    }
}
