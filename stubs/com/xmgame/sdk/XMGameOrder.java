package com.xmgame.sdk;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's order type, named only by listener methods
 * the channel leaves empty.
 */
public class XMGameOrder {
}
