package com.jsgame.master.contacts;

/**
 * Stand-in for the JSMaster (9377) SDK's role actions that a role report names.
 */
public enum JSMasterGameAction {
    LOGIN, CREATE_ROLE, LEVEL_UP
}
