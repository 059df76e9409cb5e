package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.UUID;

/**
 * Stand-in for the HMS HUAWEI ID sign-in. The sign-in intent opens the account screen with the
 * app, the scope and the device's region; the intent that screen returns gives the account
 * derived from them. Any other answer is a cancelled sign-in (2012).
 */
public class HuaweiIdAuthManager {
    private static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    private static AuthHuaweiId authResult;

    private final Activity activity;
    private final HuaweiIdAuthParams params;

    private HuaweiIdAuthManager(Activity activity, HuaweiIdAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public static HuaweiIdAuthManager getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthManager(activity, params);
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("scope", params.getScope());
        intent.putExtra("countryCode", activity.getResources().getConfiguration().locale.getCountry());
        return intent;
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String packageName = data.getStringExtra("packageName");
        if (!ACTION_SIGN_IN.equals(data.getAction()) || packageName == null) {
            return Task.forException(new ApiException(new Status(2012, null)));
        }
        String scope = data.getStringExtra("scope");
        String openId = UUID.nameUUIDFromBytes((packageName + "/" + scope).getBytes()).toString().replace("-", "");
        authResult = new AuthHuaweiId(openId, data.getStringExtra("countryCode"));
        return Task.forResult(authResult);
    }

    /** The account signed in last; null before any sign-in. */
    public static AuthHuaweiId getAuthResult() {
        return authResult;
    }
}
