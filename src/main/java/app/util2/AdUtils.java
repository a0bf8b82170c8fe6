/*
 * Static helpers for a media-player screen: an input filter that refuses path characters in typed
 * names, banner loading, binding a native ad to its layout, a running-service check and an audio
 * share chooser. The methods share no state, and each works only on its arguments.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.BannerAd;

import b.f.b.a.e.a.c3;
import b.f.b.a.e.a.d5;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import media.musicskin.equalizer.musicplayer.R;

public class AdUtils {
	/**
	 * Returning "" drops the whole inserted chunk and null keeps it, so pasting "a/b" inserts
	 * nothing.
	 */
	public static InputFilter fileNameFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			while(start < end) {
				// Only slash, backslash and colon are refused; spaces, dots and other symbols
				// pass.
				if(!Character.isLetterOrDigit(source.charAt(start)))
					if(Character.toString(source.charAt(start)).equals("/") || Character.toString(source.charAt(start)).equals("\\") || Character.toString(source.charAt(start)).equals(":"))   return "";
				start++;
			}
			return null;
		}
	};

	public static void loadBanner(Activity activity, FrameLayout bannerContainer) {
		BannerAd banner = new BannerAd(activity, bannerContainer);
		
		final String adId = activity.getString(R.string.smart_banner_ad_id);
		
		// The unit id is set on the wrapped view before loadBanner runs.
		banner.adView.setAdUnitId(adId);
		banner.loadBanner();
	}

	 /**
	  * The layout must hold these ids with the cast types (TextView headline, Button call to
	  * action, ImageView icon, RatingBar stars, TextView advertiser), or a ClassCastException is
	  * thrown.
	  */
	 public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isAdMob) {
		 adView.setVisibility(View.VISIBLE);

		 // Set media view
		 if(isAdMob) {
		 	MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
			 adView.setMediaView(mediaView);
			 mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
		 }

		 // Set other ad assets.
		 adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		 adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		 adView.setIconView(adView.findViewById(R.id.ad_icon));
		 adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		 adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		 ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		 ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		 // Hide the icon when the ad has none.
		 c3 icon = ((d5) nativeAd).c;
		 // INVISIBLE rather than GONE keeps the icon's space in the layout.
		 if (icon == null) {
			 adView.getIconView().setVisibility(View.INVISIBLE);
		 } else {
			 ((ImageView) adView.getIconView()).setImageDrawable(icon.b_4);
			 adView.getIconView().setVisibility(View.VISIBLE);
		 }

		 // Stars and advertiser share one slot: a rating shows the stars and hides the advertiser;
		 // without a rating the advertiser text shows if present.
		 if (nativeAd.getStarRating() == null) {
			 adView.getStarRatingView().setVisibility(View.GONE);
			 if(nativeAd.getAdvertiser() == null) {
				 adView.getAdvertiserView().setVisibility(View.INVISIBLE);
			 } else {
				 ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
				 adView.getAdvertiserView().setVisibility(View.VISIBLE);
			 }
		 } else {
			 ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			 adView.getStarRatingView().setVisibility(View.VISIBLE);
			 adView.getAdvertiserView().setVisibility(View.GONE);
		 }

		 // Assign native ad object to the native view.
		 adView.setNativeAd(nativeAd);
	}
	
	public static boolean isServiceRunning(Context context, Class<?> clazz) {
	    // Matches fully qualified class names; recent Android versions report only the caller's
	    // own services here.
	    for (ActivityManager.RunningServiceInfo service : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
	        if (clazz.getName().equals(service.service.getClassName())) return true;
	    }
	    return false;
	}

	public static void shareAudio(Context context, Uri uri) {
		// A null uri silently does nothing.
		if (uri == null) return;

		try {
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
			share.setType("audio/*");
			share.putExtra(Intent.EXTRA_STREAM, uri);

			context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
