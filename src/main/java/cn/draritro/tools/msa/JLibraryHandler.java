package cn.draritro.tools.msa;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Calls the MSA library entry (JLibrary.InitEntry) where the MSA SDK build has one; builds
 * without it need no entry call.
 */
public class JLibraryHandler {

    public static void init(Application application) {
        try {
            // Reflection lets this build without that class. A missing class is logged, other
            // failures printed; nothing is thrown.
            Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            jLibrary.getMethod("InitEntry", Context.class).invoke(null, application);
        } catch (ClassNotFoundException e) {
            Log.d("kkk_tools", "MSA SDK 无 JLibrary 入口");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
