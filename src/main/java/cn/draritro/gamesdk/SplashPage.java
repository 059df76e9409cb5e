/*
 * Shows the splash image from assets in a full-screen dialog that cannot be cancelled: load the
 * image first, then show it, and dismiss it when done.
 */
package cn.draritro.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The game's splash image (assets/kkk_splash.png) shown full screen.
 */
public class SplashPage {
    private final Dialog dialog;
    private Bitmap bitmap;

    public SplashPage(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        // Back does not close the splash, so only dismiss removes it.
        dialog.setCancelable(false);
    }

    /** False when the image is missing or unreadable. */
    public boolean loadSplashImage(Activity activity) {
        // Any failure while opening or decoding leaves bitmap null, and the method then returns
        // false.
        try {
            InputStream in = activity.getAssets().open("kkk_splash.png");
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap != null;
    }

    /**
     * Shows whatever bitmap the last load left, so loadSplashImage must be called first for an
     * image to appear.
     */
    public void show() {
        ImageView imageView = new ImageView(dialog.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        dialog.setContentView(imageView);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
