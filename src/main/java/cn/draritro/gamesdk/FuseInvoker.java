package cn.draritro.gamesdk;

import android.content.Context;

import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.fuse.FuseManager;

import java.lang.reflect.Method;

/**
 * Keeps the fuse manager and calls its public methods by name and exact parameter types.
 */
public class FuseInvoker {
    /**
     * Replaced by each createFuseManager call; null until the first one.
     */
    private static Object fuseManager;

    public static Object createFuseManager(Context context, Config config) {
        fuseManager = new FuseManager(context, config);
        return fuseManager;
    }

    public static void invoke(String name, Class<?>[] types, Object[] args) {
        invokeForResult(name, types, args);
    }

    /** The method's result; null when there is no manager or the call failed (logged). */
    public static Object invokeForResult(String name, Class<?>[] types, Object[] args) {
        if (fuseManager == null) {
            Logger.e("FuseInvoker " + name + ": FuseManager is null");
            return null;
        }
        try {
            // getMethod finds public methods only and matches types exactly, so a method taking
            // int needs int.class, not Integer.class. Null types means a method with no arguments.
            Method method = fuseManager.getClass().getMethod(name, types == null ? new Class<?>[0] : types);
            return method.invoke(fuseManager, args);
        } catch (Exception e) {
            // A failure inside the called method arrives wrapped, so its cause is logged instead.
            Logger.e("FuseInvoker " + name + " 调用失败: " + (e.getCause() != null ? e.getCause() : e));
            return null;
        }
    }
}
