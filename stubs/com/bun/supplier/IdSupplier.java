package com.bun.supplier;

/** Stand-in for the MSA device-id SDK 1.0.13 id supplier. */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
