package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/** Stand-in for the MSA OAID SDK (not served): told once the identifiers are known. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
