package cn.draritro.gamesdk.entry;

/**
 * The game events that KKKGameSdk.onEvent accepts; sent on by name, each posted as the
 * DataInsideEvent of the same name.
 */
public enum CommonEvent {
    // the game's resource download begins / ends
    RESOURCE_UPDATE_START,
    RESOURCE_UPDATE_FINISH,
    // the player finished the tutorial
    TUTORIAL_FINISH
}
