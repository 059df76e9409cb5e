/*
 * Robolectric checks of PrivacyDisagreeDialog's size, colours and buttons, first in portrait with
 * default metadata, then in landscape with KKK_MAJIA_FLAG set. Views are found by resource name
 * through ResourceHelper.
 */
package cn.draritro.gamesdk.fuse.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDisagreeDialogTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity under its own
     * qualifiers.
     */
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    View view(PrivacyDisagreeDialog dialog, String id) {
        return dialog.findViewById(ResourceHelper.getIdentifier(act, id, "id"));
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitDialogRunsYesAndCloses() {
        PrivacyDisagreeDialog dialog = new PrivacyDisagreeDialog(act);
        boolean[] yes = {false};
        dialog.setYesClickListener(v -> yes[0] = true);
        dialog.show();
        // The width is seven eighths of the display width, with integer division first; a 1080 px
        // display gives 1080/8*7 = 945.
        assertEquals(act.getWindowManager().getDefaultDisplay().getWidth() / 8 * 7, dialog.getWindow().getAttributes().width);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(dialog, "kkk_fuse_yinsi_disagree_container").getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) view(dialog, "kkk_fuse_yinsi_disagree_tips")).getCurrentTextColor());
        // The yes button runs the listener but leaves the dialog open; only the header close
        // button dismisses it.
        view(dialog, "kkk_fuse_btn_yes").performClick();
        assertTrue(yes[0]);
        assertTrue(dialog.isShowing());
        view(dialog, "kkk_fuse_iv_header_close").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void maJiaLookInLandscape() {
        // Setting the flag in the installed package's metadata before building the dialog switches
        // it to a GradientDrawable background and black tip text.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData
                .putBoolean("KKK_MAJIA_FLAG", true);
        PrivacyDisagreeDialog dialog = new PrivacyDisagreeDialog(act);
        dialog.show();
        assertTrue(view(dialog, "kkk_fuse_yinsi_disagree_container").getBackground() instanceof GradientDrawable);
        assertEquals(Color.BLACK, ((TextView) view(dialog, "kkk_fuse_yinsi_disagree_tips")).getCurrentTextColor());
        assertTrue(dialog.isShowing());
    }
}
