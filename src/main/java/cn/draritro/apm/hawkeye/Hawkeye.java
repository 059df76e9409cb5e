/*
 * Posts JSON bodies through one shared OkHttpClient. post builds a request with the
 * application/json UTF-8 media type and enqueues it, so it returns at once and the callback runs
 * later on an OkHttp background thread. A transport failure reports the exception text. Any
 * response reports its body: to onSuccess for successful codes, and to onFailure together with the
 * status code otherwise.
 */
package cn.draritro.apm.hawkeye;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the data SDK: posts a JSON body in the background and answers the callback.
 */
public class Hawkeye {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Hawkeye instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface PostCallback {
        void onSuccess(String answer);

        void onFailure(String error);
    }

    /**
     * Creates the single instance on first call; synchronized so two first callers cannot make two
     * clients.
     */
    public static synchronized Hawkeye getInstance() {
        if (instance == null) {
            instance = new Hawkeye();
        }
        return instance;
    }

    public void post(String url, String body, final PostCallback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, so a failure carries the server's
                // text, e.g. "HTTP 500 " followed by the body; string() also closes the body.
                String answer = response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailure("HTTP " + response.code() + " " + answer);
                }
            }
        });
    }
}
