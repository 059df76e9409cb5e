package cn.draritro.tools.okhttp;

import java.io.File;

/** Progress of OkHttpUtil.downloadAsynFile, called on the OkHttp thread. */
public interface DownloadFileCallback {

    /**
     * Calls arrive on the OkHttp thread, so UI work must be posted.
     */
    void onDownloadStart(long total);

    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFailed(Exception e);
}
