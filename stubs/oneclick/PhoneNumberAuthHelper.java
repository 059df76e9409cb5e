package oneclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Stand-in for the carrier one-click phone sign-in SDK behind AliAuthUtils. Its environment is
 * usable while the SIM is ready; a token request answers with a token naming the device's own
 * phone number (the login server stand-in reads the number back from it). While the SIM gives
 * no number the helper never answers, like the real helper when its page fails to load.
 */
public class PhoneNumberAuthHelper {

    /** Receives the helper's answer on the main thread. */
    public interface TokenResultListener {
        void onTokenSuccess(String token);
    }

    private final Context context;
    private final TokenResultListener listener;
    private String secret;

    public PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    public boolean checkEnvAvailable() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void getLoginToken() {
        new Thread(new Runnable() {
            @Override public void run() {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final String number = tm.getLine1Number();
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        // The real helper's token is opaque, resolved by its service; this one is
                        // plain base64 of number and secret.
                        listener.onTokenSuccess(Base64.encodeToString(
                            (number + ":" + secret).getBytes(), Base64.NO_WRAP));
                    }
                });
            }
        }).start();
    }
}
