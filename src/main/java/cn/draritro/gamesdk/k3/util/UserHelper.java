/*
 * Keeps the users logged in on this device as one JSON array string under "users" in the
 * "kkk_users" preferences. Every read parses the whole array. saveUser rebuilds it with the new
 * user first and drops any older entry with the same uid, so the list stays newest first with no
 * duplicate uids. getLocalUserLimit5 supplies the switch-account screen, and getUserInfo finds a
 * user by name.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.draritro.gamesdk.k3.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The users logged in on this device, newest first, kept in SharedPreferences. */
public class UserHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("kkk_users", Context.MODE_PRIVATE);
    }

    private static ArrayList<UserInfo> getLocalUsers(Context context) {
        ArrayList<UserInfo> users = new ArrayList<>();
        try {
            // The "[]" default gives an empty list before anything has been saved.
            JSONArray array = new JSONArray(prefs(context).getString("users", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                UserInfo user = new UserInfo();
                user.uid = o.optLong("uid");
                user.userName = o.optString("userName");
                user.token = o.optString("token");
                user.phone = o.optString("phone");
                users.add(user);
            }
        } catch (JSONException e) {
            // On corrupt data, the users parsed before the error are still returned; if the string
            // itself is unreadable, the list is empty.
            LogKKK.d("本地用户读取失败 " + e);
        }
        return users;
    }

    public static ArrayList<UserInfo> getLocalUserLimit5(Context context) {
        ArrayList<UserInfo> users = getLocalUsers(context);
        // Drops entries from the tail, which holds the oldest; seven saved users leave the five
        // newest.
        while (users.size() > 5) {
            users.remove(users.size() - 1);
        }
        return users;
    }

    public static UserInfo getUserInfo(Context context, String userName) {
        for (UserInfo user : getLocalUsers(context)) {
            // The first match wins, which is also the newest; a null userName argument matches
            // nothing.
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** Puts the user first, replacing its older entry. */
    public static void saveUser(Context context, UserInfo user) {
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject().put("uid", user.uid).put("userName", user.userName)
                .put("token", user.token).put("phone", user.phone));
            for (UserInfo old : getLocalUsers(context)) {
                // Entries with the same uid are dropped, so saving uid 3 into [7, 3, 9] gives [3,
                // 7, 9].
                if (old.uid != user.uid) {
                    array.put(new JSONObject().put("uid", old.uid).put("userName", old.userName)
                        .put("token", old.token).put("phone", old.phone));
                }
            }
        } catch (JSONException e) {
            LogKKK.d("本地用户保存失败 " + e);
        }
        // The write happens even if building failed partway, storing whatever was built; apply
        // writes in the background.
        prefs(context).edit().putString("users", array.toString()).apply();
    }
}
