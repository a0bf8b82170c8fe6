package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import app.media.util.c_2;
import app.media.util.e_2;
import app.media.util.f_2;
import app.media.util.h;
import app.media.util.m;

public class BannerAd {

    public Activity activity;
    public boolean disabled = false;

    public interface BannerListener {
        void onAdLoaded();

        void onAdFailed(int errorCode);
    }

    public BannerListener listener;
    public h adView;

    public BannerAd(Activity activity, FrameLayout adContainer) {
        this.activity = activity;
        adView = new h(activity);

        if (!disabled) {
            adContainer.addView(adView);
            adView.setVisibility(View.GONE);
        }

    }

    public void loadBanner() {
        if (disabled) return;

        e_2 adRequest = new e_2(new e_2.a());

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        f_2 adSize = f_2
                .a(activity, adWidth);

        adView.setAdSize(adSize);
        adView.setAdListener(new c_2() {
            @Override
            public void D() {
                adView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void t(m errorCode) {
                adView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAdFailed(errorCode.a);
                }
            }
        });
        adView.a(adRequest);
    }

}
