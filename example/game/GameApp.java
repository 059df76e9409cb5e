package game;

import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.KKKGameSdk;

/**
 * The example game's Application: hands its start to the SDK.
 */
public class GameApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so base is already attached; the SDK gets both the Application and
        // the raw base context.
        KKKGameSdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // After super.onCreate, so the Application is fully created when the SDK starts.
        KKKGameSdk.getInstance().initApplication(this);
    }
}
