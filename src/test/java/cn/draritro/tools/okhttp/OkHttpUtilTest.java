/*
 * Runs OkHttpUtil's blocking, callback, multipart, download and image calls against a local mock
 * server, and judges each answer by the request line and body the server sends back. Callback
 * results gather in one shared list. await polls it while idling the main looper, so callbacks
 * posted there get a chance to run. Each test gets a fresh server and two small temp files whose
 * first letters must match the form field names the upload checks expect.
 */
package cn.draritro.tools.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job against a MockWebServer that echoes "METHOD path\nbody", serves /img and /drops. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Callback results in arrival order; onError records only the path, so a failed request shows
     * up as "error /drop".
     */
    private final List<String> heard = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        public void onError(Request request, Exception e) { heard.add("error " + request.url().encodedPath()); }
        public void onResponse(String response) { heard.add(response); }
    };
    /**
     * One form field; its urlencoded echo is "role=mage", which the POST checks compare against.
     */
    private final Map<String, String> params = new HashMap<>();
    private File a, b;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) {
                // The connection is cut once the request is read, so no response arrives and the
                // client must take its error path.
                if (r.getPath().equals("/drop")) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                // A 200 by 120 all-black PNG built in memory, larger than the 50 by 30 view it is
                // later shown in.
                if (r.getPath().equals("/img")) return new MockResponse().setBody(new Buffer().write(png(200, 120)));
                // A GET has an empty body, so its echo ends in a bare newline, as in "GET /r\n";
                // the query string stays part of the echoed path.
                return new MockResponse().setBody(r.getMethod() + " " + r.getPath() + "\n" + r.getBody().readUtf8());
            }
        });
        server.start();
        params.put("role", "mage");
        // The names start with aaa and bbb, so charAt(0) in assertMultipart gives a and b,
        // matching the field names ka and kb passed to the upload calls.
        a = File.createTempFile("aaa", ".txt");
        b = File.createTempFile("bbb", ".png");
        Files.write(a.toPath(), "alpha".getBytes());
        Files.write(b.toPath(), "beta".getBytes());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private static byte[] png(int w, int h) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tries up to 500 rounds 10 ms apart, about 5 seconds, idling the main looper each round; the
     * final assertTrue fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void blockingGetAndPost() throws Exception {
        assertEquals("GET /q?id=7\n", OkHttpUtil.getAsString(url("/q?id=7")));
        assertEquals("GET /r\n", OkHttpUtil.getAsyn(url("/r")).body().string());
        assertEquals("POST /p\nrole=mage", OkHttpUtil.post(url("/p"), params).body().string());
        assertEquals("POST /s\nrole=mage", OkHttpUtil.postAsString(url("/s"), params));
    }

    @Test
    public void asyncAnswersOnMainThread() throws Exception {
        OkHttpUtil.getAsyn(url("/g"), callback);
        OkHttpUtil.postAsyn(url("/p"), callback, params);
        OkHttpUtil.getAsyn(url("/drop"), callback);
        // The three answers may arrive in any order, so the list is checked for membership, not
        // position.
        await(() -> heard.size() == 3);
        assertTrue(heard.contains("GET /g\n"));
        assertTrue(heard.contains("POST /p\nrole=mage"));
        assertTrue(heard.toString(), heard.contains("error /drop"));
    }

    private static void assertMultipart(String body, String path, boolean withParams, File... files) throws Exception {
        assertTrue(body, body.startsWith("POST " + path));
        // The params part carries Content-Length 4, the byte length of "mage"; passing false
        // asserts that this part is absent.
        assertEquals(withParams, body.contains("name=\"role\"\r\nContent-Length: 4\r\n\r\nmage"));
        for (File f : files) {
            assertTrue(body, body.contains("name=\"k" + f.getName().charAt(0) + "\"; filename=\"" + f.getName() + "\""));
            assertTrue(body, body.contains(new String(Files.readAllBytes(f.toPath()))));
        }
    }

    @Test
    public void multipartUploads() throws Exception {
        assertMultipart(OkHttpUtil.postFile(url("/f1"), a, "ka").body().string(), "/f1", false, a);
        assertMultipart(OkHttpUtil.postFile(url("/f2"), a, "ka", params).body().string(), "/f2", true, a);
        assertMultipart(OkHttpUtil.postFiles(url("/f3"), new File[]{a, b}, new String[]{"ka", "kb"}, params).body().string(), "/f3", true, a, b);
        OkHttpUtil.postAsynFile(url("/f4"), callback, b, "kb");
        OkHttpUtil.postAsynFile(url("/f5"), callback, b, "kb", params);
        OkHttpUtil.postAsynFiles(url("/f6"), callback, new File[]{a, b}, new String[]{"ka", "kb"}, params);
        // Async uploads can finish in any order. Sorting restores a fixed order because each echo
        // starts with "POST /f4", "/f5" or "/f6".
        await(() -> heard.size() == 3);
        java.util.Collections.sort(heard);
        assertMultipart(heard.get(0), "/f4", false, b);
        assertMultipart(heard.get(1), "/f5", true, b);
        assertMultipart(heard.get(2), "/f6", true, a, b);
    }

    @Test
    public void downloadWritesFileWithProgress() throws Exception {
        // nanoTime makes the directory name unique and new, so the test passes only if the
        // download creates the missing directory.
        final File dir = new File(a.getParentFile(), "dl" + System.nanoTime());
        final File[] done = new File[1];
        // seen[0] holds the total size reported at start, and seen[1] the last progress value.
        final long[] seen = new long[2];
        OkHttpUtil.downloadAsynFile(url("/img"), dir.getPath(), "x.png", new DownloadFileCallback() {
            public void onDownloadStart(long total) { seen[0] = total; }
            public void onDownloading(int progress) { seen[1] = progress; }
            public void onDownloadSuccess(File file) { done[0] = file; }
            public void onDownloadFailed(Exception e) { }
        });
        await(() -> done[0] != null);
        assertEquals(new File(dir, "x.png"), done[0]);
        // png is called again here, so this relies on ImageIO writing identical bytes for the same
        // image.
        assertEquals(png(200, 120).length, seen[0]);
        assertEquals(100, seen[1]);
        assertTrue(java.util.Arrays.equals(png(200, 120), Files.readAllBytes(done[0].toPath())));
    }

    @Test
    public void displayImageSampledOrFallback() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The 50 by 30 layout size is the target; the 200 by 120 image must come back at exactly
        // that size.
        view.setLayoutParams(new ViewGroup.LayoutParams(50, 30));
        OkHttpUtil.displayImage(view, url("/img"));
        await(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(50, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // Measuring and decoding must share a single request to the server.
        assertEquals(1, server.getRequestCount());

        final ImageView failed = new ImageView(RuntimeEnvironment.getApplication());
        // With a dropped connection, the view must end up showing the fallback resource.
        OkHttpUtil.displayImage(failed, url("/drop"), android.R.drawable.ic_delete);
        await(() -> failed.getDrawable() != null);
        // Two loads of the same resource give different Drawable objects, so the check compares
        // their constant states.
        assertEquals(failed.getContext().getDrawable(android.R.drawable.ic_delete).getConstantState(),
                failed.getDrawable().getConstantState());
    }
}
