/*
 * Inflates a username and password form from resources looked up by name. On the go button it
 * packs the trimmed username and the untouched password into JSON and hands them with loginMode to
 * the hosting LoginActivity. A subclass sets layoutName and loginMode to reuse the form.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 账号密码登录 */
public class LoginAccountFragment extends Fragment implements View.OnClickListener {
    private EditText etUserName;
    private EditText etPassword;
    /** The register screen is this one with its own layout and login mode. */
    protected String layoutName = "kkk_login_account";
    /**
     * Passed as the first argument of startLogin on each click.
     */
    protected int loginMode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ids are resolved by name at runtime, so the layout and its views must carry exactly
        // these names.
        View view = inflater.inflate(ResUtils.getViewId(getActivity(), layoutName, "layout"), container, false);
        etUserName = (EditText) view.findViewById(ResUtils.getViewId(getActivity(), "kkk_et_username", "id"));
        etPassword = (EditText) view.findViewById(ResUtils.getViewId(getActivity(), "kkk_et_password", "id"));
        view.findViewById(ResUtils.getViewId(getActivity(), "kkk_btn_go", "id")).setOnClickListener(this);
        return view;
    }

    @Override public void onClick(View v) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", etUserName.getText().toString().trim());
            // The password is not trimmed, so leading or trailing spaces stay part of it.
            jsonObject.put("password", etPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((LoginActivity) getActivity()).startLogin(loginMode, 1, jsonObject);
    }
}
