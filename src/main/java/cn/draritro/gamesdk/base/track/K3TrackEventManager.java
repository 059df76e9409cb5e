/*
 * Passes login-screen track events on to FuseTrackManager, filling only value1.
 */
package cn.draritro.gamesdk.base.track;

import android.content.Context;

/**
 * Track events of the login screens, posted as fuse track records.
 */
public class K3TrackEventManager {
    private static final K3TrackEventManager instance = new K3TrackEventManager();

    public static K3TrackEventManager getInstance() {
        return instance;
    }

    public void invokeTrackEvent(Context context, int type, int eventId) {
        // Gives an empty value1 when the caller has no value.
        invokeTrackEvent(context, type, eventId, "");
    }

    public void invokeTrackEvent(Context context, int type, int eventId, String value) {
        // value2 to value4 are always empty strings here.
        FuseTrackManager.getInstance().invokeTrackEvent(context, type, eventId, value, "", "", "");
    }
}
