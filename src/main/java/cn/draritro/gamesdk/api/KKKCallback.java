/*
 * Callback for the game: a result string on success, or a message and numeric code on failure.
 */
package cn.draritro.gamesdk.api;

public interface KKKCallback {
    void onSuccess(String result);

    void onFailure(String message, int code);
}
