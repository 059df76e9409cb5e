/*
 * Wraps one shared OkHttpClient for plain GETs, form and multipart POSTs, image loading and file
 * downloads. The public static methods all delegate to the lazily created singleton. Blocking
 * variants return the Response or body string on the caller's thread. Enqueued variants run on
 * OkHttp's threads and deliver the body string or the error to the main thread through
 * notifySuccess and notifyError. Request bodies come from buildFormRequest or
 * buildMultipartRequest, and displayImage downsamples the fetched bitmap to the ImageView before
 * posting it to the UI thread.
 */
package cn.draritro.tools.okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.draritro.tools.bitmap.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * volatile makes a fully constructed instance visible to other threads that pass the
     * unsynchronized first null check in getInstance.
     */
    private static volatile OkHttpUtil instance;

    private OkHttpClient client;

    private Handler handler;
    /**
     * Every call shares this one client: 5 s connect and read timeouts, and only HTTP/1.1 is
     * negotiated.
     */
    private OkHttpUtil() {
        client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .readTimeout(5, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        // Bound to the main looper, so every posted Runnable, whether result callbacks or
        // ImageView updates, runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }
    /**
     * Double-checked locking on a volatile instance.
     */
    private static OkHttpUtil getInstance()
    {
        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new  OkHttpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the file name's extension through the platform FileNameMap. A name the map does not
     * know yields application/octet-stream.
     */
    private String getContentType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }
    /**
     * Blocking: runs on the calling thread and hands back the open Response, whose body the caller
     * must read or close.
     */
    private Response executePostFile(String url, File file, String paramName) throws IOException {

        final Request request = buildMultipartRequest(url, new File[]{file}, new String[]{paramName}, null);
        final Call call = client.newCall(request);
        return call.execute();
    }

    private Response executePostFileWithParams(String url, File file, String paramName, Map<String, String> params) throws IOException
    {
        final Request request = buildMultipartRequest(url, new File[]{file}, new String[]{paramName}, params);
        final Call call = client.newCall(request);
        return call.execute();
    }
    private Response executePost(String url, Map<String, String> params) throws IOException
    {
        Request request = buildFormRequest(url, params);
        Call call = client.newCall(request);
        return call.execute();

    }
    private Response executePostFiles(String url, File[] files, String[] paramNames, Map<String, String> params) throws IOException {

        final Request request = buildMultipartRequest(url, files, paramNames, params);
        final Call call = client.newCall(request);
        return call.execute();
    }
    /**
     * Posting through handler lets the fallback image be set from OkHttp's callback thread.
     */
    private void showImageResource(final ImageView imageView, final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(resId);
            }
        });
    }
    /**
     * Fetches the URL asynchronously, decodes it at a reduced sample size, and posts the bitmap to
     * the view. Any failure shows resId instead, which is -1 when called from the two-argument
     * displayImage.
     */
    private void loadImage(final ImageView imageView, final String url, final int resId) {

        Request request = new Request.Builder().url(url).build();

        this.client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException exception) {
                showImageResource(imageView, resId);
            }

            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                try {
                    inputStream = new BufferedInputStream(response.body().byteStream());
                    // Reading the size consumes part of the stream, so the buffered stream is reset
                    // before the real decode.
                    final ImageUtils.ImageSize actualImageSize = ImageUtils.getImageSize(inputStream);
                    ImageUtils.ImageSize imageViewSize = ImageUtils.getImageViewSize(imageView);
                    // The sample size comes from comparing the image's real dimensions with the
                    // view's size, so a large image is decoded at a fraction of its resolution.
                    int inSampleSize = ImageUtils.calculateInSampleSize(actualImageSize, imageViewSize);
                    try
                    {
                        inputStream.reset();
                    }
                    catch (IOException resetException)
                    {
                        // 流无法重置时重新请求
                        inputStream.close();
                        // The fallback fetches the image a second time with a blocking call on
                        // OkHttp's callback thread. The new stream replaces inputStream, so the
                        // finally block closes it.
                        inputStream = getAsyn(url).body().byteStream();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This is a real decode now: the bounds were already read from the reset
                    // stream.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = inSampleSize;
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);


                    // The bitmap is set on the UI thread through handler because an ImageView must
                    // not be changed from OkHttp's thread.
                    handler.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });


                }
                catch (Exception e){
                    // Any exception, including a null body or a failed second request, falls back
                    // to the resource image.
                    showImageResource(imageView, resId);
                }finally
                {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
    }
    /**
     * Shared async path for every enqueue* method. Both outcomes are forwarded to the UI thread
     * through notifySuccess or notifyError.
     */
    private  void enqueueRequest(final ResultCallback callback, Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(call.request(), e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The HTTP status is not checked, so a non-2xx response body is also delivered
                    // through notifySuccess. string() reads the whole body into memory and closes
                    // it.
                    String string = response.body().string();
                    notifySuccess(string, callback);
                } catch (IOException e) {
                    notifyError(response.request(), e, callback);
                }
            }
        });
    }

    private void enqueueGet(String url, ResultCallback callback) {

        Request request = new Request.Builder().url(url).build();
        enqueueRequest(callback, request);
    }

    /**
     * The enqueue* builders only differ in the request they build; sending and result delivery all
     * go through enqueueRequest.
     */
    private void enqueuePostFile(String url, ResultCallback callback, File file, String paramName) {
        Request request = buildMultipartRequest(url, new File[]{file}, new String[]{paramName}, null);
        enqueueRequest(callback, request);
    }
    private void enqueuePostFileWithParams(String url, ResultCallback callback, File file, String paramName, Map<String, String> params)
    {
        Request request = buildMultipartRequest(url, new File[]{file}, new String[]{paramName}, params);
        enqueueRequest(callback, request);
    }
    private void enqueuePost(String url, ResultCallback callback, Map<String, String> params) {

        Request request = buildFormRequest(url, params);

        enqueueRequest(callback, request);

    }
    private void enqueuePostFiles(String url, ResultCallback callback, File[] files, String[] paramNames, Map<String, String> params)
    {
        Request request = buildMultipartRequest(url, files, paramNames, params);

        enqueueRequest(callback, request);
    }

    /**
     * Streams the response body into filePath/fileName in 2 KB chunks. Unlike the ResultCallback
     * paths, every DownloadFileCallback method is called directly on OkHttp's thread, not through
     * handler.
     */
    private void downloadFile(final String url, final String filePath, final String fileName, final DownloadFileCallback callback) {

        Request request = new Request.Builder().url(url).build();

        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File dir = new File(filePath);
                if (!dir.exists()) {
                    // If mkdirs fails, the FileOutputStream constructor below throws and the
                    // failure reaches onDownloadFailed.
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server gives no length; progress is then not
                    // reported.
                    long total = response.body().contentLength();
                    callback.onDownloadStart(total);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, total 4096 and sum 2048 give (2048 / 4096) * 100 = 50. The
                        // total > 0 guard also keeps the result of a division by zero from being
                        // reported.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0)
                            callback.onDownloading(progress);
                    }
                    fos.flush();
                    // Success is reported before the finally block closes the streams.
                    callback.onDownloadSuccess(file);
                } catch (Exception e) {
                    callback.onDownloadFailed(e);
                } finally {
                    // Errors while closing are swallowed, because the outcome has already been
                    // reported.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
    /**
     * The null check runs inside the posted Runnable, so a null callback silently drops the error.
     */
    private void notifyError(final Request request, final Exception e, final ResultCallback callback) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback!=null)
                    callback.onError(request, e);
            }
        });

    }

    /**
     * string() consumes and closes the body, so the Response cannot be read again afterwards.
     */
    private String executePostForString(String url, Map<String, String> params) throws IOException {
        Response response = executePost( url,  params);
        return response.body().string();
    }

    /**
     * Builds a multipart/form-data POST: one text part per param, then one part per file. The
     * files and fileKeys arrays are parallel, so fileKeys needs at least files.length entries.
     */
    private Request buildMultipartRequest(String url, File[] files, String[] fileKeys, Map<String, String> params) {

        //为空时使用空HashMap，否则遍历会报错
        if (params == null) {
            params = new HashMap<>();
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        //设置提交字符串
        for (String paramName : params.keySet()) {
            // Text parts are created with a null media type, so only the Content-Disposition
            // header describes them.
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + paramName + "\""),
                    RequestBody.create(null, params.get(paramName)));
        }

        //设置提交文件
        if (files != null && fileKeys != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String fileName = file.getName();

                // Each file's content type is guessed from its name by getContentType, and the
                // file is streamed from disk when the request is sent.
                RequestBody fileBody = RequestBody.create(MediaType.parse(getContentType(fileName)), file);
                builder.addPart(
                        Headers.of("Content-Disposition",
                                "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" + fileName + "\""),
                        fileBody);
            }
        }
        RequestBody requestBody = builder.build();

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }
    /**
     * Blocking GET on the calling thread; the caller owns the returned Response.
     */
    private Response executeGet(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        return call.execute();
    }
    /**
     * Like notifyError, a null callback is tolerated and the result is dropped.
     */
    private void notifySuccess(final String result, final ResultCallback callback) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback!=null)
                    callback.onResponse(result);
            }
        });

    }
    /**
     * Despite the name it calls, getAsyn(String) is the blocking executeGet, so this blocks the
     * caller until the whole body is read.
     */
    private String getAsStringSync(String url) throws IOException {
        Response response=getAsyn( url );
        return response.body().string();
    }
    /**
     * A null map yields an empty form body, but the request is still sent as a POST.
     */
    private Request buildFormRequest(String url, Map<String, String> params) {

        if (params == null) {
            params = new HashMap<>();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            //追加表单信息
            builder.add(key, params.get(key));
        }

        RequestBody requestBody = builder.build();

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * Passes -1 as the fallback resource, which loadImage then uses on any failure.
     */
    public static void displayImage(final ImageView imageView, final String url) {
        getInstance().loadImage(imageView, url,-1);
    }
    public static void displayImage(final ImageView imageView, final String url, final int resId) {
        getInstance().loadImage(imageView, url,resId);
    }
    /**
     * The DownloadFileCallback methods run on OkHttp's worker thread, so UI work inside them must
     * be posted to the main thread by the caller.
     */
    public static void downloadAsynFile(final String url, final String filePath, final String fileName, final DownloadFileCallback callback)
    {
        getInstance().downloadFile(url, filePath,fileName,callback);
    }
    public static String getAsString(String url) throws IOException {
        return getInstance().getAsStringSync(url);
    }
    /**
     * This overload without a callback is blocking and returns the raw Response. The overload
     * below with a ResultCallback is the asynchronous one.
     */
    public static Response getAsyn(String url) throws IOException {
        return getInstance().executeGet(url);
    }
    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().enqueueGet(url,callback);
    }
    public static Response post(String url, Map<String, String> params) throws IOException {
        return getInstance().executePost(url,params);
    }
    public static String postAsString(String url, Map<String, String> params) throws IOException {
        return getInstance().executePostForString(url, params);
    }
    /**
     * The params are sent as a URL-encoded form body, and the result reaches the callback on the
     * main thread.
     */
    public static void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        getInstance().enqueuePost(url,callback,params);
    }
    public static void postAsynFile(String url, ResultCallback callback, File file, String paramName){
        getInstance().enqueuePostFile(url,callback,file,paramName);
    }
    public static void postAsynFile(String url, ResultCallback callback, File file, String paramName, Map<String, String> params){
        getInstance().enqueuePostFileWithParams(url,callback,file,paramName, params);
    }
    /**
     * paramNames[i] names files[i]; the params become extra text parts ahead of the files.
     */
    public static void postAsynFiles(String url, ResultCallback callback, File[] files, String[] paramNames, Map<String, String> params) {
        getInstance().enqueuePostFiles(url,callback, files, paramNames, params);
    }
    public static Response postFile(String url, File file, String paramName) throws IOException {
        return getInstance().executePostFile(url, file,paramName);
    }
    public static Response postFile(String url, File file, String paramName, Map<String, String> params) throws IOException
    {
        return getInstance().executePostFileWithParams(url, file,paramName,params);
    }
    /**
     * Blocking multipart upload with the same array pairing as postAsynFiles.
     */
    public static Response postFiles(String url, File[] files, String[] paramNames, Map<String, String> params) throws IOException {
        return getInstance().executePostFiles(url, files, paramNames, params);
    }

}
