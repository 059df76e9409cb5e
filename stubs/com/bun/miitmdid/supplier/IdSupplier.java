package com.bun.miitmdid.supplier;

/** Stand-in for the MSA device-id SDK 1.0.10 id supplier (MdidHandler10 compiles against it). */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
