/*
 * Imitates the purchase flow entirely in process, and unlike HUAWEI IAP it contacts no server.
 * Owned purchases live in a static map shared by every client, so they last only as long as the
 * process. Each purchase token and order id is built from a random UUID.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the HMS in-app purchase client (HUAWEI IAP). Payments need a signed-in HUAWEI ID.
 * The payment screen is the resolution intent of createPurchaseIntentWithPrice; its answer,
 * read by parsePurchaseResultInfoFromIntent, is unpaid (60000, the user cancelled) unless a test
 * has called setPaid(true); then it is a PURCHASED record that stays owned until it is consumed.
 * Payment data and purchase records are signed SHA256withRSA with the stand-in's own key pair;
 * its public key is the last field of the shipped HUAWEI_HMS setting.
 */
public class IapClient {
    public static class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
    }

    private static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    private static final String PRIVATE_KEY = "MIIEfcOCVYHMEhnecjnN5l8OMEJAWGLJQYheyiBtClIAQmFQTNQ0Nhp934OxXHB9+45i21RpZLIeHNWe/5kxz+ak"
            + "vHBCXda/52mxusWCAwOgp+YevzY4JgT1Q8KQutpy5MSPvMLsqQ9iEJUusRNGLxaTzngEOgCtx5N6CprHpWgOBq9d"
            + "4XYrDusGSoy56hNd0haxlU9HHja+9NYsBHudIn3UpO+PAbsQkTC+40JfSvsfWB6Y9SNILwMz6flSUg8bC2lPJaHp"
            + "b2eQuqFq+p5Kr2+1UY42M1becbPyA5COTG173I5YlnjJfQCIJg3iN75+u99QNXvBu3t4mQBHF4nO6R75k7cmuuT9"
            + "02XvzGst8MjvNbBUnilAJUpnWnoBHf+iYgCkizp7VdVLZWVEpdXHKLdTwham2wVej8MnAV7iCyztyISWmRynJvEj"
            + "uG2gjSV0EJBEY5zwvwuWNulSZc4igEYABaeYTd36cw2mRspKbDOnzHrCw+lpbfZTQG5tvm3j433XXvQl/bdpDxUf"
            + "FprkB6JBLMrNjGov9hJ/pyQ0oB00/dtPGDeHUI5E8qJgd+u9PoDK1mp2I4lnJ6qokiom6AT1RefMtgpwX8Q25+ad"
            + "+81MsDJJVENx6IHTjbkOwukE2rBkY/0wfCTc2m5ZzyyMEUc8qwWYJQjkdt2HaEAcKIQKUcukbBt9j6RL4wAcvUs/"
            + "/HbAMWoXaNaIVVmT0Nhj2Y4+7+4Z+XWRqYud0trzCJDBvPD9eTUS+QNF2sIo2TFImDe+2XL2MJjwegwW+11A0VUS"
            + "Vcn5YaAq6DxtgQ3fm1KeOr2G+8uSQfO7itD+6uJdt1qDYvzBmrPGydP0JLRZuSmIQPoXqzfRAR1AXOzdl/uREp1D"
            + "rmQxMw2+dJCNnkQNh8Doe7Ea0sBk+8QXMoA0RXZexHWTsWS/JdMUYNdWKj665SWvTaNaZiqVCUGC22Eb9YMDMPg1"
            + "iyz9ngFiwRlKgG5nkx/5gXV2Tjpg4ls4cxMw9fnDwu7W50Wr7y7aaPMHPQFtxvz01iLcFhra1RbLrC3qpnr5SmSK"
            + "1EuX2VJG7gAiMg9G28PMPTiSXa8GmZbFAcxwDaCKAaYTmWTMm5e9c33xzKrYUNYt9foFJBZ6U7DjjWkHWavKqWA1"
            + "5QmCtjgOj+aR4y4RgDpQvgwgYciYy32y/pvs+QeZIKJ0sOAcVjkFZrfI00mJi/qtjUZBwed1NNh0O05RMXORpNvA"
            + "KB9ngA1sByDTRTYrqmeOUA+n/X9D6SvTWp/yZmpVcTWKaKj71WVWjjFqjhhNNPgpjaaMkPzlow9r97vRThsXDH08"
            + "Oo+XdhpicyvkgXGwIHFQeiIPje6PMEZuyS/Pm5zrCEJNyGlcUCWACQ0LqZtWezYS/tyBawUgTyMTznFXxScYo2U6"
            + "AQaoMiRpIqJN1TSXQalLizXWiNb1/fnBNZmd6Q9kIlXUYCke7saWj+Dwgl71o7Ro4wPSUG1GMlI/f6qk7x8Ib77p"
            + "TlfDOHmyjkfv7fb5l92h27SilzUwzwewQrbYOCJqgOtQsvzDpQlDnjCKL/on08Q0UaE00g1h0piVhvd6FQfyFClG"
            + "2Z/oMWrCp2VYCSUw1RY2lTEJLmcoL78JxCZJdBcJ";

    /**
     * Off by default, so every payment answers 60000 until a test calls setPaid(true); the real
     * client takes the user's answer from its payment screen.
     */
    private static boolean paid = false;
    /** Owned, unconsumed purchases: purchase token to purchase record. */
    private static final Map<String, String> OWNED = new LinkedHashMap<>();

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /** Only tests call this: the payment screen then answers paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static String sign(String content) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("utf-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (HuaweiIdAuthManager.getAuthResult() == null) {
            // 60050: no HUAWEI ID signed in; signing in resolves it.
            Intent signIn = HuaweiIdAuthManager.getService(activity,
                    HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).getSignInIntent();
            return Task.forException(new IapApiException(new Status(60050, signIn)));
        }
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        try {
            synchronized (OWNED) {
                for (String owned : OWNED.values()) {
                    if (new JSONObject(owned).optString("productId").equals(req.getProductId())) {
                        // 60051: the product is owned and not consumed yet.
                        return Task.forException(new IapApiException(new Status(60051, null)));
                    }
                }
            }
            JSONObject payment = new JSONObject();
            payment.put("productId", req.getProductId());
            payment.put("productName", req.getProductName());
            payment.put("price", req.getAmount());
            payment.put("currency", req.getCurrency());
            payment.put("country", req.getCountry());
            payment.put("kind", req.getPriceType());
            payment.put("developerPayload", req.getDeveloperPayload());
            payment.put("applicationId", activity.getPackageName());
            String data = payment.toString();
            Intent pay = new Intent(ACTION_PAY).putExtra("paymentData", data);
            return Task.forResult(new PurchaseIntentResult(new Status(0, pay), data, sign(data)));
        } catch (JSONException e) {
            return Task.forException(e);
        }
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Only the action and the paymentData extra are read. Unlike the real client, no result
        // code comes from the intent, so the answer rests on setPaid alone.
        String paymentData = ACTION_PAY.equals(data.getAction()) ? data.getStringExtra("paymentData") : null;
        if (paymentData == null || !paid) {
            return new PurchaseResultInfo(60000, null, null);
        }
        try {
            JSONObject purchase = new JSONObject(paymentData);
            String token = UUID.randomUUID().toString();
            purchase.put("orderId", "HW" + UUID.nameUUIDFromBytes(token.getBytes("utf-8")).toString().replace("-", ""));
            purchase.put("purchaseToken", token);
            purchase.put("purchaseState", InAppPurchaseData.PurchaseState.PURCHASED);
            purchase.put("purchaseTime", System.currentTimeMillis());
            String record = purchase.toString();
            synchronized (OWNED) {
                OWNED.put(token, record);
            }
            return new PurchaseResultInfo(0, record, sign(record));
        } catch (Exception e) {
            return new PurchaseResultInfo(1, null, null);
        }
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> records = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        try {
            synchronized (OWNED) {
                for (String record : OWNED.values()) {
                    if (new JSONObject(record).optInt("kind") == req.getPriceType()) {
                        records.add(record);
                        signatures.add(sign(record));
                    }
                }
            }
        } catch (JSONException e) {
            return Task.forException(e);
        }
        return Task.forResult(new OwnedPurchasesResult(records, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        String record;
        synchronized (OWNED) {
            record = OWNED.remove(req.getPurchaseToken());
        }
        if (record == null) {
            // No owned purchase has that token.
            return Task.forException(new IapApiException(new Status(60003, null)));
        }
        return Task.forResult(new ConsumeOwnedPurchaseResult());
    }
}
