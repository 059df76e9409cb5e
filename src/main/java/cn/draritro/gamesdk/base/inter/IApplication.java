package cn.draritro.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

/**
 * Channels that hook the game's Application.
 */
public interface IApplication {
    void initGamesApi(Application application);

    void attachBaseContext(Application application, Context context);
}
