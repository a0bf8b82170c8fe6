// Plain stand-in for the ads SDK's AdRequest and its Builder; no request is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    public AdRequest(Builder builder) {
    }

    /**
     * Has no build() or other setters, unlike the SDK's AdRequest.Builder.
     */
    public static class Builder {
    }
}
