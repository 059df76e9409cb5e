package com.jsgame.master.entity;

/**
 * Stand-in for the JSMaster (9377) SDK's application-start config; the SDK keeps it as given.
 */
public class JSMasterConfig {
    public boolean openAccredit;
    public boolean landscape;

    public void setOpenAccredit(boolean openAccredit) {
        this.openAccredit = openAccredit;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
