package cn.draritro.gamesdk.entry;

/**
 * The game events that KKKGameSdk.onEvent accepts; sent on by name, each posted as the
 * DataInsideEvent of the same name.
 */
public enum CommonEvent {
    // the game's resource download ended
    RESOURCE_UPDATE_FINISH
}
