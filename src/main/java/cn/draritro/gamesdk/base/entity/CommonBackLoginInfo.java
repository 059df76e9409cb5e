package cn.draritro.gamesdk.base.entity;

/**
 * The fuse user of the current login, set from the server's login check.
 */
public class CommonBackLoginInfo {
    private static CommonBackLoginInfo instance;
    public String userId;

    /**
     * Created on first use. userId is null until a login check sets it.
     */
    public static synchronized CommonBackLoginInfo getInstance() {
        if (instance == null) {
            instance = new CommonBackLoginInfo();
        }
        return instance;
    }
}
