package com.xmgame.sdk;

/**
 * Stand-in for the Xiaomi Fengxing (xmgame) SDK's product type, named only by a listener
 * method the channel leaves empty.
 */
public class XMGameProduct {
}
