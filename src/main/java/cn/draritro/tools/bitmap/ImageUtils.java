package cn.draritro.tools.bitmap;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/** Sizes for decoding an image no larger than the view that shows it. */
public class ImageUtils {

    /**
     * A plain pixel pair, used for both image and view sizes.
     */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Reads only the image bounds. Where the stream supports it, it is marked first so the caller
     * can reset it and decode the image from the start.
     */
    public static ImageSize getImageSize(InputStream inputStream) {
        // A MAX_VALUE limit keeps reset valid however many bytes the bounds read consumes. Without
        // mark support the caller must reopen the stream.
        if (inputStream.markSupported()) {
            inputStream.mark(Integer.MAX_VALUE);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // No bitmap is built. outWidth and outHeight are -1 when the stream cannot be decoded.
        BitmapFactory.decodeStream(inputStream, null, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** The view's size: measured, else its layout size, else its max size, else the screen's. */
    public static ImageSize getImageViewSize(ImageView imageView) {
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the next source.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // An unset max size reads as Integer.MAX_VALUE, hence the screen fallback.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = metrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = metrics.heightPixels;
        }
        return new ImageSize(width, height);
    }

    /** The largest power of two that keeps the decoded image at least as large as the view. */
    public static int calculateInSampleSize(ImageSize imageSize, ImageSize viewSize) {
        // Example: a 2000x1500 image for a 400x300 view takes 2, then 4 (500x375), and stops
        // before 8 (250<400). An image smaller than the view keeps 1.
        int inSampleSize = 1;
        while (imageSize.width / (inSampleSize * 2) >= viewSize.width
                && imageSize.height / (inSampleSize * 2) >= viewSize.height) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
