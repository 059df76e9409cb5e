/*
 * Receives WeChat's callback intent, lets the WeChat API dispatch it to onResp, then closes
 * itself. A successful auth response brings the running LoginActivity forward with the auth code.
 * Any other response shows a toast.
 */
package cn.draritro.gamesdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.util.ToastKKK;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to the login screen's auth request: an authorised code goes to the running
 * LoginActivity (extra {@link LoginActivity#EXTRA_WX_CODE}); anything else is a toast. Finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the init config, so KKKCoreManager must already hold it;
        // LoginActivity loads it before offering any login.
        WXAPIFactory.createWXAPI(this, KKKCoreManager.getInstance().getInitKKK().wxAppId, false)
            .handleIntent(getIntent(), this);
        finish();
    }

    @Override public void onReq(BaseReq req) {
    }

    @Override public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // CLEAR_TOP with SINGLE_TOP removes screens above the existing LoginActivity and
            // delivers the code to its onNewIntent instead of creating a new instance.
            startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(LoginActivity.EXTRA_WX_CODE, ((SendAuth.Resp) resp).code));
        } else {
            // A cancelled or denied auth, or any other response type, ends here without reaching
            // the login screen.
            ToastKKK.show(this, "微信授权失败");
        }
    }
}
