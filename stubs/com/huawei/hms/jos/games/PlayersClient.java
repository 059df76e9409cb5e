package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the HMS game players client of a signed-in account: the current player with its
 * sign fields computed from the account, and play sessions opened by GAMEBEGIN (answering its
 * transactionId) and closed by GAMEEND with that id, kept in memory. Play sessions and the
 * real-name state are for accounts of mainland China (CN); for others events answer 7022.
 */
public class PlayersClient {
    /** Open play sessions: transactionId to start time. */
    private static final Map<String, Long> SESSIONS = new HashMap<>();

    private final AuthHuaweiId account;

    PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        String playerId = account.getOpenId();
        int level = 1;
        String ts = String.valueOf(System.currentTimeMillis());
        return Task.forResult(new Player(playerId, level, ts, IapClient.sign(playerId + level + ts)));
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        if (!"CN".equals(account.getCountryCode())) {
            return Task.forException(new ApiException(new Status(7022, null)));
        }
        synchronized (SESSIONS) {
            if ("GAMEBEGIN".equals(eventType)) {
                String transactionId = UUID.randomUUID().toString().replace("-", "");
                SESSIONS.put(transactionId, System.currentTimeMillis());
                try {
                    return Task.forResult(new JSONObject().put("transactionId", transactionId).toString());
                } catch (JSONException e) {
                    return Task.forException(e);
                }
            }
            if ("GAMEEND".equals(eventType) && SESSIONS.remove(eventId) != null) {
                return Task.forResult(eventId);
            }
        }
        return Task.forException(new ApiException(new Status(7006, null)));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Long start;
        synchronized (SESSIONS) {
            start = SESSIONS.get(transactionId);
        }
        if (start == null) {
            return Task.forException(new ApiException(new Status(7006, null)));
        }
        int minutes = (int) ((System.currentTimeMillis() - start) / 60000);
        return Task.forResult(new PlayerExtraInfo(account.getOpenId(), true, true, minutes));
    }
}
