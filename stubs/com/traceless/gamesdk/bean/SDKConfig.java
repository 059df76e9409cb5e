package com.traceless.gamesdk.bean;

/**
 * Stand-in for the Traceless (99you) SDK's init config: the game's app id.
 */
public class SDKConfig {
    public final String appId;

    public SDKConfig(String appId) {
        this.appId = appId;
    }
}
