package cn.draritro.gamesdk.base.inter;

/**
 * What the game hears; code 0 is success.
 */
public interface KKKGameCallBack {
    void initOnFinish(int code, String msg);

    /** userId is the fuse user id on success, null otherwise. */
    void loginOnFinish(int code, String userId);

    void reloginOnFinish(int code, String msg);

    /**
     * No message comes with a charge result; the code alone tells success (0).
     */
    void chargeOnFinish(int code);

    void exitViewOnFinish(int code, String msg);
}
