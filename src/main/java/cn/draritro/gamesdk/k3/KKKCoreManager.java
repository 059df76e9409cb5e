package cn.draritro.gamesdk.k3;

import android.content.Context;

import cn.draritro.gamesdk.base.util.Constants;
import cn.draritro.tools.okhttp.OkHttpUtil;
import cn.draritro.tools.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Keeps the login init config from the server and sends the login screens' requests. */
public class KKKCoreManager {
    private static KKKCoreManager instance;

    /**
     * Null until setInitKKK is called.
     */
    private InitKKK initKKK;

    /** The server's login init: enabled login types, agreement page URL, ali key, WeChat app id. */
    public static class InitKKK {
        public LoginConfig loginConfig = new LoginConfig();
        public String baseUrl;
        public String aliKey;
        public String wxAppId;

        public static InitKKK fromJson(JSONObject data) {
            InitKKK init = new InitKKK();
            JSONArray types = data.optJSONObject("loginConfig").optJSONArray("loginTypes");
            // A missing loginTypes array leaves the list empty; types keep the server's order.
            for (int i = 0; types != null && i < types.length(); i++) {
                init.loginConfig.loginTypes.add(types.optString(i));
            }
            // Missing keys give "" rather than null.
            init.baseUrl = data.optString("baseUrl");
            init.aliKey = data.optString("aliKey");
            init.wxAppId = data.optString("wxAppId");
            return init;
        }
    }

    public static class LoginConfig {
        /** Any of account, phone_oneclick, phone_code, wechat. */
        public List<String> loginTypes = new ArrayList<>();
    }

    /**
     * Synchronized, so threads racing on first use still get one instance.
     */
    public static synchronized KKKCoreManager getInstance() {
        if (instance == null) {
            instance = new KKKCoreManager();
        }
        return instance;
    }

    public InitKKK getInitKKK() {
        return initKKK;
    }

    public void setInitKKK(InitKKK initKKK) {
        this.initKKK = initKKK;
    }

    /** Posts the form to the login server (Constants' server URL); the answer comes on the main thread. */
    public void request(Context context, String path, Map<String, String> params, ResultCallback callback) {
        // Each call builds a new Constants and appends path unchanged, e.g. server URL +
        // "k3/sendCode".
        OkHttpUtil.postAsyn(new Constants().getServerUrl(context) + path, callback, params);
    }
}
