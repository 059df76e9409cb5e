package cn.draritro.gamesdk.entry;

/**
 * The game events that KKKGameSdk.onEvent accepts; sent on by name.
 */
public enum CommonEvent {
}
