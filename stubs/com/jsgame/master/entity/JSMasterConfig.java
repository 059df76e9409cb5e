package com.jsgame.master.entity;

/**
 * Stand-in for the JSMaster (9377) SDK's application-start config; it keeps the landscape flag.
 */
public class JSMasterConfig {
    public boolean landscape;

    public void setOpenAccredit(boolean openAccredit) {
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
