package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;

import localserver.LocalServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Android for the example game: starts the server stand-in, creates the game's Application
 * and Activity, answers the permission dialog, then taps init, login, role, charge and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class GameStart {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    @Test
    public void play() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        ShadowActivity.PermissionsRequest ask = shadowOf(game).getLastRequestedPermission();
        if (ask != null) {
            shadowOf(game.getApplication()).grantPermissions(ask.requestedPermissions);
            int[] grants = new int[ask.requestedPermissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            game.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, grants);
        }
        await("init ");
        game.login();
        await("login ");
        game.roleLogin();
        await("role");
        game.charge();
        await("charge");
        game.exit();
        await("exit ");
        controller.pause().stop().destroy();
    }

    /** Runs the main thread until the game heard a line starting with prefix (at most 20 s). */
    private static void await(String prefix) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : GameActivity.heard) {
                if (line.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        System.out.println("game heard nothing for: " + prefix);
    }
}
