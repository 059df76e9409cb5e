package com.bun.supplier;

/** Stand-in for the MSA device-id SDK 1.0.13 listener: hears the device's ids. */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
