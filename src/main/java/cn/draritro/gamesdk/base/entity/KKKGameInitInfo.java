package cn.draritro.gamesdk.base.entity;

/**
 * What the game hands to init; KKKGameSdk stamps its own shell version into it.
 */
public class KKKGameInitInfo {
    public String shell_version;
}
