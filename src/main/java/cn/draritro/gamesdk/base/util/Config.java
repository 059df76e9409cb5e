package cn.draritro.gamesdk.base.util;

/**
 * What KKKGameSdk hands to the fuse manager when it creates it.
 */
public class Config {
    public Constants constants;
}
