// Plain stand-in for the ads SDK's RequestConfiguration and its builder a.
package app.media.util;

import java.util.ArrayList;
import java.util.List;

public class q {
    // tag for child-directed treatment, tag for under age of consent (-1 unset), max ad content rating, test devices
    public final int a;
    public final int b;
    public final String c;
    public final List<String> d_4;

    public q(int childTag, int underAgeTag, String rating, List<String> testDevices, Object unused) {
        a = childTag;
        b = underAgeTag;
        c = rating;
        d_4 = testDevices;
    }

    public static class a {
        public int a = -1;
        public int b = -1;
        public String c;
        public final List<String> d_4 = new ArrayList<>();

        // setMaxAdContentRating
        public a a(String rating) {
            c = rating;
            return this;
        }
    }
}
