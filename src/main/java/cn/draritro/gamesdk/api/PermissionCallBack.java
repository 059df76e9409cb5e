/*
 * Returns permission checks as two arrays: the permissions granted and the permissions denied.
 */
package cn.draritro.gamesdk.api;

public interface PermissionCallBack {
    void checkPermissionResult(String[] granted, String[] denied);
}
