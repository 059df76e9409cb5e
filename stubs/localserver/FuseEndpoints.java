package localserver;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the fuse server: checks a channel's login (channel id + channel user or token
 * mapped to a fuse user id it keeps, with whether that user bound a phone), makes orders for known users (for platform_api_version 3
 * with a game_sign over the order fields) and takes delivery notices for known, undelivered
 * orders (named by order_id, or by the purchase's developerPayload = the order's callback_info);
 * a Huawei purchase ({data, signature}) must carry the HMS stand-in's signature and is delivered
 * once per purchase token.
 * Answers are {"code", "msg", "data"}; code 0 is success.
 */
public class FuseEndpoints {
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** Order id to its fields; "delivered" is set once a notice took it. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    /** Public key of the HMS IAP stand-in's signatures (the HUAWEI_HMS setting's last field). */
    private static final String HUAWEI_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuBnoN99VJBQU9vuNLPPTKiQB8BAWK/9qc5fscrxwQgcZP++8pZc1GBZEY6vlsK6DNUKDfReQmIK4LuSih20knpE9KzEjWp2UECo4jcJq2A7QY5txNyqJ2bQ3hQZuseF2K0qIgkcaOfG2MPXmr6zNwg5LfuVicEjsXAWtRMUvhyMqgKgmfvODZx26K0FfVei1RBaDK9ZMyAK/LhPbBTIDGm9nkG4FmvotmHdvvEketkvX7IWlrz92DF1fdO1ewbKXl5hQAwZdLAt+PoPeEzip1puXOnWAg0dHzey/O3Os68mwdtNl73QsWuBbcS8FloH2xygK5RsL1zJfmjIFGsM4OwIDAQAB";
    /** Purchase tokens of the Huawei purchases already delivered. */
    private static final Set<String> HUAWEI_TOKENS = ConcurrentHashMap.newKeySet();

    public static void register() {
        LocalServer.register("/fuse/login/check", FuseEndpoints::loginCheck);
        LocalServer.register("/fuse/order", FuseEndpoints::order);
        LocalServer.register("/fuse/order/notice", FuseEndpoints::notice);
    }

    private static String loginCheck(LocalServer.Request request) {
        Map<String, String> p = request.params;
        String extra = p.containsKey("extra") ? p.get("extra") : "{}";
        String token = first(p.get("token"), field(extra, "token"), field(extra, "tokenkey"),
                field(extra, "access_token"), field(extra, "playerSign"));
        if (token == null) {
            return answer(1, "token missing", null);
        }
        String uid = first(p.get("uid"), field(extra, "uid"), field(extra, "userID"), field(extra, "playerId"));
        String key = p.get("channel_id") + "|" + (uid != null ? uid : token);
        String userId = USERS.computeIfAbsent(key, k -> String.valueOf(10000 + NEXT.getAndIncrement()));
        return answer(0, "ok", "{\"user_id\":\"" + userId + "\",\"bind_phone\":" + PageEndpoints.phoneBound(userId) + "}");
    }

    private static String order(LocalServer.Request request) throws Exception {
        Map<String, String> p = new TreeMap<>(request.params);
        if (!USERS.containsValue(String.valueOf(p.get("user_id")))) {
            return answer(2, "user not logged in", null);
        }
        long amount = Long.parseLong(p.containsKey("amount") ? p.get("amount") : "0");
        if (amount <= 0) {
            return answer(3, "bad amount", null);
        }
        String orderId = "F" + System.currentTimeMillis() + NEXT.getAndIncrement();
        p.put("order_id", orderId);
        ORDERS.put(orderId, new ConcurrentHashMap<>(p));
        String sign = "3".equals(p.get("platform_api_version"))
                ? ",\"ext_channel_resp\":{\"game_sign\":\"" + gameSign(p) + "\"}" : "";
        return answer(0, "ok", "{\"order_id\":\"" + orderId + "\"" + sign + "}");
    }

    private static String notice(LocalServer.Request request) {
        String signature = request.params.get("signature");
        String token = signature == null ? null : field(String.valueOf(request.params.get("data")), "purchaseToken");
        if (signature != null && !huaweiSigned(request.params.get("data"), signature)) {
            return answer(5, "bad signature", null);
        }
        if (token != null && HUAWEI_TOKENS.contains(token)) {
            return answer(4, "already delivered", null);
        }
        Map<String, String> order = ORDERS.get(String.valueOf(request.params.get("order_id")));
        // a purchase re-sent later names its order only by its payload, the order's callback_info
        String payload = field(String.valueOf(request.params.get("data")), "developerPayload");
        for (Map<String, String> known : ORDERS.values()) {
            if (order == null && payload != null && payload.equals(known.get("callback_info")) && !known.containsKey("delivered")) {
                order = known;
            }
        }
        if (order == null || order.containsKey("delivered")) {
            return answer(4, order == null ? "unknown order" : "already delivered", null);
        }
        order.put("delivered", "1");
        if (token != null) {
            HUAWEI_TOKENS.add(token);
        }
        return answer(0, "delivered", null);
    }

    private static boolean huaweiSigned(String data, String signature) {
        try {
            Signature check = Signature.getInstance("SHA256withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(HUAWEI_PUBLIC_KEY))));
            check.update(String.valueOf(data).getBytes("UTF-8"));
            return check.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /** md5 of the sorted "key=value" pairs of the order's X7 fields, joined with '&'. */
    public static String gameSign(Map<String, String> order) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"game_area", "game_guid", "game_price", "order_id", "subject"}) {
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(order.get(key));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String first(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    /** A string field of a flat JSON object (the channel's extra). */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** data is JSON text or null; msg is plain text. */
    private static String answer(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}";
    }
}
