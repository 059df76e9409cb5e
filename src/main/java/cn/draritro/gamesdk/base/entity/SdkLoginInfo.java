package cn.draritro.gamesdk.base.entity;

/**
 * Passed to a channel's login and reLogin.
 */
public class SdkLoginInfo {
}
