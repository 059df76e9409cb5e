/*
 * Lists up to five users saved on this device as tappable rows, and logs the tapped one back in by
 * replaying its saved uid and token. Each row is inflated from a layout looked up by name and
 * labelled with the user's display name. Its click builds a JSON object and hands it to
 * LoginActivity.startLogin as mode 0 with from set to 1. With from 1, a refused replay only toasts
 * the server's message and does not block later replays.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.k3.entity.UserInfo;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.util.ResUtils;
import cn.draritro.gamesdk.k3.util.UserHelper;
import cn.draritro.gamesdk.k3.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/** 切换账号: the saved users; one tap logs that user in by its token. */
public class LoginSwitchAccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getViewId(getActivity(), "kkk_login_switch_account", "layout"), container, false);
        LinearLayout llUsers = (LinearLayout) view.findViewById(ResUtils.getViewId(getActivity(), "kkk_ll_users", "id"));
        // The users come from UserHelper newest first, capped at five; with no saved users the
        // container simply stays empty.
        for (final UserInfo user : UserHelper.getLocalUserLimit5(getActivity())) {
            TextView item = (TextView) inflater.inflate(
                ResUtils.getViewId(getActivity(), "kkk_item_user", "layout"), llUsers, false);
            // Phone users show a masked 11-digit number, others their user name.
            item.setText(Utils.getUserName(user));
            item.setOnClickListener(new View.OnClickListener() {
                // getActivity() is cast to LoginActivity, so this fragment only works when hosted
                // by that activity.
                @Override public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The uid becomes a string here; startLogin reads every param back with
                        // optString, so the form value is the same.
                        jsonObject.put("uid", user.uid + "");
                        jsonObject.put("access_token", user.token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((LoginActivity) getActivity()).startLogin(0, 1, jsonObject);
                }
            });
            llUsers.addView(item);
        }
        return view;
    }
}
