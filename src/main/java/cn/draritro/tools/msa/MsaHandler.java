/*
 * Entry point for MSA identifier retrieval: it picks the 1.0.10 or 1.0.13 handler by inspecting
 * MdidSdkHelper through reflection. The retrieved identifiers are exposed as shared static
 * strings. The handlers' listeners write oadi, vaid and aaid, and until that happens the fields
 * hold empty strings.
 */
package cn.draritro.tools.msa;

import android.app.Application;

import java.lang.reflect.Field;

public class MsaHandler {

    private static MsaHandler instance;

    public static String oadi = "";
    public static String vaid = "";
    public static String aaid = "";

    public static MsaHandler getInstance() {
        if (instance == null){
            instance = new MsaHandler();
        }
        return instance;
    }

    //用于确定msa版本 是1.0.10还是1.0.13
    public static boolean isVersion13() {
        // Any exception during the lookup, such as MdidSdkHelper not being on the classpath,
        // returns true and so selects the 1.0.13 path.
        try {
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Field[] fields = helperClass.getDeclaredFields();
            for (Field field : fields) {
                if ("_OuterIsOk" == field.getName()){
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * 初始化msa sdk.
     * @param application Application
     */
    public void init(Application application, MsaInitCallback callback){
        // Both branches run JLibraryHandler.init first and then the version-specific MDID init
        // with the same callback.
        if(isVersion13()){
            JLibraryHandler.init(application);
            MdidHandler13.init(application, callback);
        } else {
            JLibraryHandler.init(application);
            MdidHandler10.init(application, callback);
        }
    }



}
