/*
 * Wraps an adaptive anchored banner. The constructor puts a hidden AdView into the given
 * container, and loadBanner sizes it to the screen width, loads it and shows it only once an ad
 * arrives. Load results are passed on to the optional BannerListener, which can be set any time
 * before the SDK reports back.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAd {

    public Activity activity;
    public boolean disabled = false;

    public interface BannerListener {
        void onAdLoaded();

        void onAdFailed(int errorCode);
    }

    public BannerListener listener;
    public AdView adView;

    public BannerAd(Activity activity, FrameLayout adContainer) {
        this.activity = activity;
        adView = new AdView(activity);

        if (!disabled) {
            adContainer.addView(adView);
            // Starts GONE so the container takes no space until onAdLoaded makes the view visible.
            adView.setVisibility(View.GONE);
        }

    }

    public void loadBanner() {
        if (disabled) return;

        AdRequest adRequest = new AdRequest(new AdRequest.Builder());

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The adaptive size wants the width in dp: for example 1080 px at density 2.625 gives
        // 411.43, truncated to 411.
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize = AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

        adView.setAdSize(adSize);
        // The listener is installed before loadAd so no result is missed; a failure sets the view
        // back to GONE and forwards only the numeric error code.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                adView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAdFailed(errorCode.getCode());
                }
            }
        });
        adView.loadAd(adRequest);
    }

}
