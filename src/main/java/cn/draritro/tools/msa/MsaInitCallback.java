package cn.draritro.tools.msa;

/** Outcome of MsaHandler.init: success, or an MSA error code with its message. */
public interface MsaInitCallback {

    void success(String msg);

    /**
     * Called instead of success when init does not complete.
     */
    void error(int code, String msg);
}
