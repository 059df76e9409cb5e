package com.traceless.gamesdk.constant;

/**
 * Stand-in for the Traceless (99you) SDK's constants: the bundle keys of a login event.
 */
public class JConstant {
    public static final String USERKEY = "uid";
    public static final String TOKENKEY = "token";
}
