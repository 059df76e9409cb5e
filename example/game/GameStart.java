package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.smwl.smsdk.app.SMPlatformManager;

import java.util.Arrays;
import java.util.concurrent.Callable;

import localserver.DataEndpoints;
import localserver.LocalServer;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays Android (and the player) for the example game: starts the server stand-in, creates the
 * game's Application and Activity, answers the permission dialog, then taps init, login, role,
 * charge and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class GameStart {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before the test method, so the server answers before Robolectric creates GameApp
        // and the SDK makes its first request.
        LocalServer.start();
    }

    @Test
    public void play() throws Exception {
        // setup() drives create, start and resume, so init and the lifecycle forwards have already
        // run here.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Null when the SDK asked for nothing; otherwise every permission it asked for is granted
        // and the result is replayed to the SDK.
        ShadowActivity.PermissionsRequest ask = shadowOf(game).getLastRequestedPermission();
        if (ask != null) {
            shadowOf(game.getApplication()).grantPermissions(ask.requestedPermissions);
            int[] grants = new int[ask.requestedPermissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            game.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, grants);
        }
        // Each prefix ends in a space so that it matches only the callback's own line, e.g. "init
        // 0 ...".
        heard("init ");
        SMPlatformManager.signInAs("player1"); // the account the player picks on the X7 login page
        game.login();
        heard("login ");
        game.roleLogin();
        // roleLogin answers the game nothing; the role's record at the data server shows it went through
        waitFor(() -> {
            // The data server holds records as JSON rows; the role record is recognised by a
            // "role" key inside its extra field.
            for (String row : DataEndpoints.stored("/data/inside")) {
                String record = new JSONObject(row).optString("extra");
                if (record.contains("\"role\"")) {
                    System.out.println("data server took: " + record);
                    return true;
                }
            }
            return false;
        });
        game.charge();
        heard("sdk log 回调了");
        game.exit();
        // Null when the SDK showed no dialog; the positive button stands for the player's choice
        // to exit.
        AlertDialog exitDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (exitDialog != null) {
            System.out.println("player taps 退出 on: " + shadowOf(exitDialog).getMessage());
            exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        heard("exit ");
        // Drives the remaining lifecycle forwards, ending with the SDK's onDestroy.
        controller.pause().stop().destroy();
    }

    private static void heard(String prefix) throws Exception {
        // A missing answer is only printed and never fails the test, so later steps still run.
        if (!waitFor(() -> GameActivity.heard.stream().anyMatch(line -> line.startsWith(prefix)))) {
            System.out.println("game heard nothing for: " + prefix);
        }
    }

    /** Runs the main thread until done (at most 20 s). */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        // 400 passes of 50 ms is the 20 s limit; the first check runs without waiting.
        for (int i = 0; i < 400; i++, Thread.sleep(50)) {
            // Posted main-thread work, SDK callbacks included, runs only when the looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
        }
        return false;
    }
}
