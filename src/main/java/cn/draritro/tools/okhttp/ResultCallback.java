package cn.draritro.tools.okhttp;

import okhttp3.Request;

/** Answer of an asynchronous OkHttpUtil request, delivered on the main thread. */
public interface ResultCallback {

    /**
     * request can be null; LoginActivity passes null for unparsable answers.
     */
    void onError(Request request, Exception e);

    void onResponse(String response);
}
