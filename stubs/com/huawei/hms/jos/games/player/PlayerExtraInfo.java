/*
 * Immutable holder that returns the player id, the real-name and adult flags and the duration
 * exactly as given.
 */
package com.huawei.hms.jos.games.player;

/** Stand-in for the HMS player's real-name state in an open play session. */
public class PlayerExtraInfo {
    private final String playerId;
    private final boolean isRealName;
    private final boolean isAdult;
    private final int playerDuration;

    public PlayerExtraInfo(String playerId, boolean isRealName, boolean isAdult, int playerDuration) {
        this.playerId = playerId;
        this.isRealName = isRealName;
        this.isAdult = isAdult;
        this.playerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return isRealName;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
