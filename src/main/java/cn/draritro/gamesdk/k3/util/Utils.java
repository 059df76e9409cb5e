package cn.draritro.gamesdk.k3.util;

import android.text.TextUtils;

import cn.draritro.gamesdk.k3.entity.UserInfo;

public class Utils {

    /** The name shown for a user: a phone user by the masked number, e.g. 138****0000. */
    public static String getUserName(UserInfo userInfo) {
        // Only an 11-character phone is masked. For example, 13812345678 becomes 138****5678; any
        // other phone falls back to userName.
        if (!TextUtils.isEmpty(userInfo.phone) && userInfo.phone.length() == 11) {
            return userInfo.phone.substring(0, 3) + "****" + userInfo.phone.substring(7);
        }
        return userInfo.userName;
    }
}
