package cn.draritro.gamesdk.base.entity;

/**
 * A server answer: code 0 is success, data is the answer's data as JSON text.
 */
public class ResultInfo {
    /**
     * A failed request answers -1, per IRequestCallback.
     */
    public int code;
    public String data;
    public String msg;
}
