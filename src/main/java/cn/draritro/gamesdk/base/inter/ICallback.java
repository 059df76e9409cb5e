/*
 * Channel-side result callback: a result string on success, or a message and code on failure.
 */
package cn.draritro.gamesdk.base.inter;

public interface ICallback {
    void onSuccess(String result);

    void onFailure(String message, int code);
}
