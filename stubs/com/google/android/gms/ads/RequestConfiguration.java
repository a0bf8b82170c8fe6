// Plain stand-in for the ads SDK's RequestConfiguration and its Builder.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    // tag for child-directed treatment, tag for under age of consent (-1 unset), max ad content rating, test devices
    public final int a;
    public final int b;
    public final String c;
    public final List<String> d_4;

    public RequestConfiguration(int childTag, int underAgeTag, String rating, List<String> testDevices, Object unused) {
        a = childTag;
        b = underAgeTag;
        c = rating;
        d_4 = testDevices;
    }

    /**
     * This Builder has no build() and sets only the rating, unlike the SDK's.
     */
    public static class Builder {
        public int a = -1;
        public int b = -1;
        public String c;
        public final List<String> d_4 = new ArrayList<>();

        public Builder setMaxAdContentRating(String rating) {
            c = rating;
            return this;
        }
    }
}
