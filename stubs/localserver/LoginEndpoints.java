package localserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the login server of the SDK's own login screens: the login init config, login
 * by each mode, register, phone codes and the two agreement pages. Users, tokens and codes are
 * kept in memory. Tests may change the init config through the public fields.
 */
public class LoginEndpoints {
    public static List<String> loginTypes = new ArrayList<>(
        Arrays.asList("account", "phone_oneclick", "phone_code", "wechat"));
    public static String agreementUrl = "http://127.0.0.1:" + LocalServer.PORT + "/k3/agreement";
    public static String aliKey = "k3-oneclick-key";
    public static String wxAppId = "wx5d1e7c3a9b2f4860";

    private static class User {
        long uid;
        String username;
        String password;
        String phone = "";
    }

    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, User> TOKENS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static long nextUid = 10001;

    /** The code last sent to this phone, or null. */
    public static synchronized String codeOf(String phone) {
        return CODES.get(phone);
    }

    static void register() {
        LocalServer.register("/k3/init", r -> {
            StringBuilder types = new StringBuilder();
            for (String type : loginTypes) {
                types.append(types.length() == 0 ? "" : ",").append(q(type));
            }
            return "{\"code\":0,\"msg\":\"\",\"data\":{\"loginConfig\":{\"loginTypes\":[" + types
                + "]},\"baseUrl\":" + q(agreementUrl) + ",\"aliKey\":" + q(aliKey)
                + ",\"wxAppId\":" + q(wxAppId) + "}}";
        });
        LocalServer.register("/k3/register", r -> register(r.params.get("username"), r.params.get("password")));
        LocalServer.register("/k3/login", r -> login(r.params));
        LocalServer.register("/k3/sendCode", r -> sendCode(r.params.get("phone")));
        LocalServer.register("/k3/agreement", r -> "0".equals(r.params.get("fw_doc_type"))
            ? "<html><body><h1>用户服务协议</h1></body></html>"
            : "<html><body><h1>隐私政策</h1></body></html>");
    }

    private static synchronized String register(String username, String password) {
        if (isEmpty(username) || isEmpty(password)) {
            return fail("账号和密码不能为空");
        }
        if (USERS.containsKey(username)) {
            return fail("账号已存在");
        }
        User user = new User();
        user.uid = nextUid++;
        user.username = username;
        user.password = password;
        USERS.put(username, user);
        return ok(user);
    }

    private static synchronized String sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return "{\"code\":0,\"msg\":\"验证码已发送\"}";
    }

    private static synchronized String login(Map<String, String> p) {
        switch (String.valueOf(p.get("mode"))) {
            case "0": {
                User user = TOKENS.get(String.valueOf(p.get("access_token")));
                if (user == null || !String.valueOf(user.uid).equals(p.get("uid"))) {
                    return fail("登录已失效，请重新登录");
                }
                return ok(user);
            }
            case "1": {
                User user = USERS.get(String.valueOf(p.get("username")));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return ok(user);
            }
            case "3": {
                String phone = p.get("phone");
                String code = CODES.get(phone);
                if (code == null || !code.equals(p.get("code"))) {
                    return fail("验证码错误");
                }
                CODES.remove(phone);
                return ok(keptUser(phone, phone));
            }
            case "4": {
                // The one-click token is base64 of "phone:key"; the key must be this server's ali key.
                String[] parts = new String(Base64.getDecoder().decode(String.valueOf(p.get("token"))),
                    StandardCharsets.UTF_8).split(":", 2);
                if (parts.length != 2 || !parts[1].equals(aliKey)) {
                    return fail("一键登录校验失败");
                }
                return ok(keptUser(parts[0], parts[0]));
            }
            case "5": {
                // Plays WeChat's server too: one auth code names one WeChat user.
                String code = p.get("code");
                if (isEmpty(code)) {
                    return fail("微信授权码不能为空");
                }
                // Any non-empty code is accepted, and the same code gives the same user on every
                // call; WeChat's server instead rejects codes it did not issue and lets each code
                // be exchanged only once.
                return ok(keptUser("wx_" + code, ""));
            }
            default:
                return fail("不支持的登录方式");
        }
    }

    private static User keptUser(String username, String phone) {
        User user = USERS.get(username);
        if (user == null) {
            user = new User();
            user.uid = nextUid++;
            user.username = username;
            user.password = UUID.randomUUID().toString();
            user.phone = phone;
            USERS.put(username, user);
        }
        return user;
    }

    private static String ok(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":" + user.uid + ",\"token\":" + q(token)
            + ",\"username\":" + q(user.username) + ",\"phone\":" + q(user.phone) + "}}";
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":" + q(msg) + "}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
