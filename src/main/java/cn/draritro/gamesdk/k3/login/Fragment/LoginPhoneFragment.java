/*
 * Inflates a phone-and-code form. The send button posts the trimmed phone to k3/sendCode through
 * KKKCoreManager and toasts the server's msg. The go button packs phone and code into JSON for the
 * hosting LoginActivity. Both buttons share one click handler, which tells them apart by comparing
 * the clicked view with btnSendCode.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.util.ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.tools.okhttp.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机验证码登录 */
public class LoginPhoneFragment extends Fragment implements View.OnClickListener {
    private EditText etPhone;
    private EditText etCode;
    /**
     * Kept so onClick can tell the send-code button from the go button.
     */
    private View btnSendCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getViewId(getActivity(), "kkk_login_phone", "layout"), container, false);
        etPhone = (EditText) view.findViewById(ResUtils.getViewId(getActivity(), "kkk_et_phone", "id"));
        etCode = (EditText) view.findViewById(ResUtils.getViewId(getActivity(), "kkk_et_code", "id"));
        btnSendCode = view.findViewById(ResUtils.getViewId(getActivity(), "kkk_btn_send_code", "id"));
        btnSendCode.setOnClickListener(this);
        view.findViewById(ResUtils.getViewId(getActivity(), "kkk_btn_go", "id")).setOnClickListener(this);
        return view;
    }

    @Override public void onClick(View v) {
        // Read once for both branches and trimmed, so surrounding spaces never reach the server.
        String phone = etPhone.getText().toString().trim();
        // An identity compare; the other registered view, the go button, falls through to the
        // login.
        if (v == btnSendCode) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            KKKCoreManager.getInstance().request(getActivity(), "k3/sendCode", params, new ResultCallback() {
                @Override public void onError(Request request, Exception e) {
                    ToastKKK.show(getActivity(), "验证码发送失败");
                }

                @Override public void onResponse(String response) {
                    // An answer that is not JSON or has no msg is handled like a failed request.
                    try {
                        ToastKKK.show(getActivity(), new JSONObject(response).getString("msg"));
                    } catch (JSONException e) {
                        // Passing a null request works because this onError never reads it.
                        onError(null, e);
                    }
                }
            });
            // Sending a code does not start a login.
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // The code is trimmed like the phone.
            jsonObject.put("code", etCode.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((LoginActivity) getActivity()).startLogin(3, 1, jsonObject);
    }
}
