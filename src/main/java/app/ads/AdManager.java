/*
 * Lazily creates one shared holder on the first getInstance call. Callers then add to and read its
 * nativeAds list directly.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the native ads MainActivity has loaded, for the lists and screens that show them.
 */
public class AdManager {
    private static AdManager instance;

    public final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls cannot create two holders.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
