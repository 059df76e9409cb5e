/*
 * Gets the granted and the denied permissions as separate arrays after a request.
 */
package cn.draritro.gamesdk.base.inter;

public interface IRequestPermissionCallBack {
    void checkPermission(String[] granted, String[] denied);
}
