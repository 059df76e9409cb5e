package cn.draritro.apm.datasdk;

/**
 * The inside events the project posts; the pn of each is its name in lower case.
 */
public enum DataInsideEvent {
    // heartbeats of MinuteTimerCallback and FifteenTimerCallback
    MINUTE_ALIVE,
    /**
     * Stored with pn "fifteen_alive"; MINUTE_ALIVE becomes "minute_alive".
     */
    FIFTEEN_ALIVE,
    // track records of FuseTrackManager
    TRACK,
    // the game's events (CommonEvent, through KKKGameSdk.onEvent)
    RESOURCE_UPDATE_FINISH
}
