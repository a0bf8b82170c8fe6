// Plain stand-in for the ads SDK's LoadAdError: it carries the error code.
package com.google.android.gms.ads;

/**
 * Holds only a code; the SDK's error also gives a message and domain.
 */
public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
