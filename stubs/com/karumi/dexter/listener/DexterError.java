// Stand-in for com.karumi.dexter.listener.DexterError.
package com.karumi.dexter.listener;

public enum DexterError {
    /**
     * Dexter also has UNEXPECTED_EXCEPTION.
     */
    REQUEST_ONGOING
}
